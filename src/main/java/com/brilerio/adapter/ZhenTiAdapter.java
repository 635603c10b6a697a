/*
 * Shows each ZhenTiBean as one line of the collection_item layout, with its section text in the
 * title view.
 */
package com.brilerio.adapter;

import android.content.Context;
import android.widget.TextView;

import com.brilerio.teacherexam.R;

import java.util.List;

public class ZhenTiAdapter extends CommonAdapter<ZhenTiBean> {

	public ZhenTiAdapter(Context mContext, List<ZhenTiBean> mDatas) {
		super(mContext, mDatas, R.layout.collection_item);
	}

	@Override
	public void convert(ViewHolder holder, ZhenTiBean bean) {
		TextView section = holder.getView(R.id.title);
		section.setText(bean.getSection());
	}

}
