/*
 * Shows each ZhentiListBean's title in a zhenti_item row. The bean's score, time used, submit flag
 * and selection are not displayed by this adapter.
 */
package com.brilerio.adapter;

import android.content.Context;
import android.widget.TextView;

import com.brilerio.teacherexam.R;

import java.util.List;

public class ZhentiListAdapter extends CommonAdapter<ZhentiListBean> {

	public ZhentiListAdapter(Context mContext, List<ZhentiListBean> mDatas) {
		super(mContext, mDatas, R.layout.zhenti_item);
	}

	@Override
	public void convert(ViewHolder holder, ZhentiListBean bean) {
		TextView title_tv = holder.getView(R.id.title_tv);
		title_tv.setText(bean.getTitle());
	}

}
