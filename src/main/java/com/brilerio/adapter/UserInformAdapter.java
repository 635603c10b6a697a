/*
 * Lists UserInfomBean messages in userinfo_item rows, each with a title and a full timestamp to
 * the second, and lets callers delete a row by its position.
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

public class UserInformAdapter extends CommonAdapter<UserInfomBean> {

	public UserInformAdapter(Context mContext, List<UserInfomBean> mDatas) {
		super(mContext, mDatas, R.layout.userinfo_item);
	}

	/**
	 * The position indexes mDatas; an out-of-range value throws IndexOutOfBoundsException before
	 * any refresh. notifyDataSetChanged must follow so the list redraws without the removed row.
	 */
	public void remove(int position) {
		mDatas.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public void convert(ViewHolder holder,  UserInfomBean bean) {
		TextView title = holder.getView(R.id.title);
		title.setText(bean.getTitle());
		TextView time = holder.getView(R.id.time);
		// Like the periodical dates, this uses the Asia/Shanghai zone. The time string is parsed
		// as seconds and multiplied by 1000, and a non-numeric string throws
		// NumberFormatException.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		formatter.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		long seconds = Long.valueOf(bean.getTime());
		String date = formatter.format(new Date(seconds * 1000L));
		time.setText(date);
	}
}
