/*
 * Shows each collected ExamBean as one collection_item row. Only the title view is filled, and it
 * is set to the question text; the answer, options and explanation are not displayed here.
 */
package com.brilerio.adapter;

import android.content.Context;
import android.widget.TextView;

import com.brilerio.teacherexam.R;

import java.util.List;

/**
 *
 * 收藏适配器
 *
 */
public class CollectionAdapter extends CommonAdapter<ExamBean> {
    public CollectionAdapter(Context mContext, List<ExamBean> mDatas) {
        super(mContext, mDatas, R.layout.collection_item);
    }

    @Override
    public void convert(ViewHolder holder, ExamBean bean) {
        TextView title = holder.getView(R.id.title);
        title.setText(bean.getQuestion());

    }
}
