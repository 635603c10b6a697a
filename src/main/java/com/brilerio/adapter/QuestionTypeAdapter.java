/*
 * Binds each QuestionTypeBean to a zhangjie_questiontype_item row showing the type name and a
 * count label. The label wraps the count in the Chinese words for total and questions, so a count
 * of 12 becomes 共12题.
 */
package com.brilerio.adapter;

import android.content.Context;
import android.widget.TextView;

import com.brilerio.teacherexam.R;

import java.util.List;

/**
 *
 * 题型适配器
 *
 */
public class QuestionTypeAdapter extends CommonAdapter<QuestionTypeBean> {

    public QuestionTypeAdapter(Context mContext, List<QuestionTypeBean> mDatas) {
        super(mContext, mDatas, R.layout.zhangjie_questiontype_item);
    }

    @Override
    public void convert(ViewHolder holder, QuestionTypeBean bean) {
        TextView typename =holder.getView(R.id.type_name);
        typename.setText(bean.getTypeName());
        TextView questioncount = holder.getView(R.id.question_count);
        questioncount.setText("共"+bean.getQuestionCount()+"题");
    }
}
