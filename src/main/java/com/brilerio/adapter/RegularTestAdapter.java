/*
 * Binds each RegularTestBean to an activity_test_item row showing its title, registered count,
 * total count and start time, plus a Score_rank button. The two counts are ints, so String.valueOf
 * turns them into text; setText(int) would otherwise read them as resource ids. The time comes
 * from getUptime, read as epoch seconds and printed as yyyy-MM-dd HH:mm:ss in Shanghai time.
 */
package com.brilerio.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brilerio.teacherexam.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 正式考试适配器
 *
 */
public class RegularTestAdapter extends CommonAdapter<RegularTestBean> {
    public RegularTestAdapter(Context mContext, List<RegularTestBean> mDatas) {

        super(mContext, mDatas, R.layout.activity_test_item);
    }

    @Override
    public void convert(final ViewHolder holder, RegularTestBean bean) {
        TextView title_name = holder.getView(R.id.test_title);
        title_name.setText(bean.getTitle_name());
        TextView registerNum = holder.getView(R.id.registerNum);
        registerNum.setText(String.valueOf(bean.getRegistrNum()));
        TextView allNum = holder.getView(R.id.allNum);
        allNum.setText(String.valueOf(bean.getAllNum()));
        TextView testTime = holder.getView(R.id.testTime);
        //格式化时间
        SimpleDateFormat sdf = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        // Throws NumberFormatException if uptime is null or not a whole number, which stops the
        // row from being bound.
        long seconds = Long.valueOf(bean.getUptime());
        String date = sdf.format(new Date(seconds * 1000L));

        testTime.setText(date);
        Button Score_rank = holder.getView(R.id.Score_rank);
        Score_rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }
}
