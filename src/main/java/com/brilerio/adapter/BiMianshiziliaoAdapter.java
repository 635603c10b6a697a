/*
 * Fills one main_bimianshiziliao_item row per entry with its title, a date, a permission label and
 * a summary. The date comes from the entry's time string, read as seconds since the epoch and
 * printed as yyyy-MM-dd. The permission label reads free when the value is zero, and otherwise
 * shows the value followed by the points suffix.
 */
package com.brilerio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.brilerio.teacherexam.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 笔面试资料适配器
 *
 */
public class BiMianshiziliaoAdapter extends CommonAdapter<BiMianshiziliaoBean> {

    public BiMianshiziliaoAdapter(Context mContext, List<BiMianshiziliaoBean> mDatas) {
        super(mContext, mDatas, R.layout.main_bimianshiziliao_item);
    }

    @Override
    public void convert(ViewHolder holder, BiMianshiziliaoBean bean) {
        TextView title_tv = holder.getView(R.id.title_tv);
        title_tv.setText(bean.getTitle());
        TextView time_tv = holder.getView(R.id.time_tv);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // Fixing the zone makes every device print the same calendar day for a given timestamp,
        // whatever the device's own zone is.
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        // Long.valueOf throws NumberFormatException if the time is null or not a whole number.
        // Multiplying by 1000 turns seconds into the milliseconds Date expects, so 86400 becomes
        // 86400000.
        long seconds = Long.valueOf(bean.getTime());
        String date = sdf.format(new Date(seconds * 1000L));
        time_tv.setText(date);

        TextView permission_tv = holder.getView(R.id.permission_tv);
        if (bean.getPermission() == 0) {
            permission_tv.setText("权限：免费");
            permission_tv.setTextColor(Color.parseColor("#00bb9c"));
        } else {
            permission_tv.setText("权限：" + bean.getPermission() + "积分");
            permission_tv.setTextColor(Color.parseColor("#ea8010"));
        }

        TextView summary_tv = holder.getView(R.id.summary_tv);
        summary_tv.setText(bean.getSummary());

    }
}
