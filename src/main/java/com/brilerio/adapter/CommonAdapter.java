/*
 * Base list adapter that serves items from a list the caller passes in and leaves row binding to
 * subclasses. getView gets a recycled or newly inflated row through ViewHolder, then hands that
 * holder and the item at the position to convert.
 */
package com.brilerio.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器：每行由 layoutId 生成，子类在 convert 中填充
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	private Context mContext;
	/**
	 * The list is kept by reference, not copied, so changes the caller makes to it show up here.
	 */
	protected List<T> mDatas;
	private int mLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int layoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an item's id changes whenever items before it are added or
		// removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T bean);
}
