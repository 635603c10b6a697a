/*
 * Fills each main_tushujiaocai_item row from a TushujiaocaiBean with its title, summary, current
 * price and old price. No image is loaded into the row.
 */
package com.brilerio.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilerio.teacherexam.R;

import java.util.List;

/**
 * 书城教材教辅列表
 */
public class TushujiaocaiAdapter extends CommonAdapter<TushujiaocaiBean> {
	public TushujiaocaiAdapter(Context mContext, List<TushujiaocaiBean> mlist) {
		super(mContext, mlist, R.layout.main_tushujiaocai_item);
	}

	@Override
	public void convert(ViewHolder holder, TushujiaocaiBean bean) {
		ImageView book_img = holder.getView(R.id.book_img);
		// The image view is tagged with itself. No image is set here, so it keeps whatever the
		// layout or an earlier bind gave it.
		book_img.setTag(book_img);
		final TextView book_name = holder.getView(R.id.book_name);
		book_name.setText(bean.getTitle());
		final TextView book_summary = holder.getView(R.id.book_summary);
		book_summary.setText(bean.getSummary());

		final TextView book_price = holder.getView(R.id.book_price);
		// Both price strings are passed straight to setText, with no formatting or currency text
		// added.
		book_price.setText(bean.getPrice());
		final TextView book_price_old = holder.getView(R.id.book_price_old);
		book_price_old.setText(bean.getOldPrice());

	}
}
