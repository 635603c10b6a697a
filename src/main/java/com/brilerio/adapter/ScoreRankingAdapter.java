/*
 * Fills one scoreranking_item row per ranked entry with a rank label, a user photo, phone text,
 * the score with a points suffix and a yyyy-MM-dd date. The photo is loaded through an
 * ImageFetcher that uses the cache from ImageCache.getInstance, with the launcher icon resource
 * passed along. Ranks 1 to 3 show a trophy image in place of the rank text and tint the phone,
 * score and date red, orange and green in turn. Every other rank hides the trophy, shows the rank
 * text and uses grey.
 */
package com.brilerio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilerio.img.ImageCache;
import com.brilerio.img.ImageFetcher;
import com.brilerio.img.ImageWorker;
import com.brilerio.teacherexam.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ScoreRankingAdapter extends CommonAdapter<ScoreRankingBean> {
    private ImageWorker mImageLoader;    //图片加载
    private final String TAG = "ScoreRankingAdapter";
    public ScoreRankingAdapter(Context mContext, List<ScoreRankingBean> mDatas) {
        super(mContext, mDatas, R.layout.scoreranking_item);
        // The loader is created once in the constructor, so every row of this adapter shares the
        // same loader and cache.
        mImageLoader = new ImageFetcher(mContext);
        mImageLoader.setImageCache(ImageCache.getInstance(mContext));
    }
    @Override
    public void convert(ViewHolder holder, final ScoreRankingBean bean) {
        ImageView trophy_iv = holder.getView(R.id.trophy_iv);
        TextView ranking_tv = holder.getView(R.id.ranking_tv);
        // The label is set for every rank, including 1 to 3, where the switch below then hides it.
        ranking_tv.setText("第" + bean.getRanking() + "名");
        ImageView userphoto_iv = holder.getView(R.id.userphoto_iv);
        // The bean's photo value is appended directly to a fixed server prefix, with no separator
        // or encoding added.
        mImageLoader.loadImage("http://exam-server.example/" + bean.getUserphoto(), userphoto_iv, R.mipmap.ic_launcher);
        TextView userphone_tv = holder.getView(R.id.userphone_tv);
        // Concatenation turns the value into a String, so a numeric phone value is shown as digits
        // instead of going to setText(int), which expects a resource id.
        userphone_tv.setText(bean.getUserphone() + "");

        TextView score_tv = holder.getView(R.id.score_tv);
        score_tv.setText(bean.getScore() + "分");

        TextView time_tv = holder.getView(R.id.time_tv);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        long seconds = Long.valueOf(bean.getTime());
        // Seconds are multiplied by 1000 for Date. For example, 86400 becomes 86400000 ms, and the
        // result is printed in Shanghai time so it does not depend on the device's zone.
        String date = sdf.format(new Date(seconds * 1000L));
        time_tv.setText(date);

        // Every branch sets the trophy visibility, the rank text visibility and all three colors,
        // so a row reused for another rank never keeps the earlier look. For example, a row first
        // bound to rank 1 and then to rank 7 gets its trophy hidden and grey text again.
        switch (bean.getRanking()) {
            case 1:
                trophy_iv.setVisibility(View.VISIBLE);
                trophy_iv.setBackgroundResource(R.mipmap.trophy_one_img);
                ranking_tv.setVisibility(View.GONE);
                userphone_tv.setTextColor(Color.parseColor("#d81e06"));
                score_tv.setTextColor(Color.parseColor("#d81e06"));
                time_tv.setTextColor(Color.parseColor("#d81e06"));
                break;
            case 2:
                trophy_iv.setVisibility(View.VISIBLE);
                trophy_iv.setBackgroundResource(R.mipmap.trophy_two_img);
                ranking_tv.setVisibility(View.GONE);
                userphone_tv.setTextColor(Color.parseColor("#ea8010"));
                score_tv.setTextColor(Color.parseColor("#ea8010"));
                time_tv.setTextColor(Color.parseColor("#ea8010"));
                break;
            case 3:
                trophy_iv.setVisibility(View.VISIBLE);
                trophy_iv.setBackgroundResource(R.mipmap.trophy_three_img);
                ranking_tv.setVisibility(View.GONE);
                userphone_tv.setTextColor(Color.parseColor("#00bb9c"));
                score_tv.setTextColor(Color.parseColor("#00bb9c"));
                time_tv.setTextColor(Color.parseColor("#00bb9c"));
                break;
            default:
                trophy_iv.setVisibility(View.GONE);
                ranking_tv.setVisibility(View.VISIBLE);
                userphone_tv.setTextColor(Color.parseColor("#FF737373"));
                score_tv.setTextColor(Color.parseColor("#FF737373"));
                time_tv.setTextColor(Color.parseColor("#FF737373"));
                break;
        }

    }

}
