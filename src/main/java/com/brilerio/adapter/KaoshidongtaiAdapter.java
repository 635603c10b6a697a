/*
 * Binds each KaoshidongtaiBean to a main_kaoshidongtai_item row with a title, a summary and a full
 * date-time. The time string is parsed as epoch seconds, multiplied by 1000 for Date, and printed
 * as yyyy-MM-dd HH:mm:ss in Shanghai time, so every device shows the same value.
 */
package com.brilerio.adapter;

import android.content.Context;
import android.widget.TextView;

import com.brilerio.teacherexam.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 考试动态适配
 *
 */
public class KaoshidongtaiAdapter extends CommonAdapter<KaoshidongtaiBean> {
    public KaoshidongtaiAdapter(Context mContext, List<KaoshidongtaiBean> mDatas) {
        super(mContext, mDatas, R.layout.main_kaoshidongtai_item);
    }

    @Override
    public void convert(ViewHolder holder, KaoshidongtaiBean bean) {
        TextView title = holder.getView(R.id.title);
        title.setText(bean.getTitle());
        TextView summary = holder.getView(R.id.summary);
        // Two full-width spaces are prefixed to indent the first line of the summary, as in
        // Chinese paragraph layout.
        summary.setText("　　"+bean.getSummary());
        //格式化时间
        TextView time = holder.getView(R.id.time);
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        long seconds = Long.valueOf(bean.getTime());
        String date = format.format(new Date(seconds * 1000L));
        time.setText(date);
    }
}
