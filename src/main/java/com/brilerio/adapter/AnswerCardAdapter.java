/*
 * Binds each answer-card entry to one answercard_item cell that shows the entry's id. The cell's
 * background and text color switch between two looks, depending on whether the entry is marked as
 * answered.
 */
package com.brilerio.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.brilerio.teacherexam.R;

import java.util.List;

/**
 * 习题答题卡适配器
 *
 */
public class AnswerCardAdapter extends CommonAdapter<AnswerCardBean> {

    public AnswerCardAdapter(Context mContext, List<AnswerCardBean> mDatas) {
        super(mContext, mDatas, R.layout.answercard_item);
    }

    @Override
    public void convert(ViewHolder holder, AnswerCardBean bean) {
        TextView position_tv = holder.getView(R.id.position_tv);
        // getId returns an int, and concatenating it makes a String. Without that, setText(int)
        // would look the number up as a string resource id.
        position_tv.setText(bean.getId() + "");
        if (bean.isanswer()) {
            position_tv.setBackgroundResource(R.mipmap.answercard_yesanswer_img);
            //状态
             position_tv.setTextColor(Color.parseColor("#ffffff"));
        } else {
            position_tv.setBackgroundResource(R.mipmap.answercard_noanswer_img);
            position_tv.setTextColor(Color.parseColor("#ea8010"));
        }
    }
}
