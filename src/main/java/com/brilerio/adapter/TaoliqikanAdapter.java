/*
 * Binds Taoliqikan items to rows of the periodical_item layout. Each row gets a thumbnail, a
 * title, a description and a date. The thumbnail is loaded through an ImageFetcher backed by the
 * shared ImageCache. The date comes from the bean's time string, read as seconds since the epoch.
 */
package com.brilerio.adapter;

import android.content.Context;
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

public class TaoliqikanAdapter extends CommonAdapter<Taoliqikan> {
	/**
	 * Created once in the constructor and reused for every row this adapter binds.
	 */
	private ImageWorker mImageLoader;

	public TaoliqikanAdapter(Context mContext, List<Taoliqikan> mDatas) {
		super(mContext, mDatas, R.layout.periodical_item);
		mImageLoader = new ImageFetcher(mContext);
		mImageLoader.setImageCache(ImageCache.getInstance(mContext));
	}

	@Override
	public void convert(ViewHolder holder,  Taoliqikan bean) {
		ImageView imageView = holder.getView(R.id.periodical_img);
		mImageLoader.loadImage(bean.getThumb(), imageView,R.drawable.default_img);
		TextView title = holder.getView(R.id.book_name);
		title.setText(bean.getTitle());
		TextView description = holder.getView(R.id.book_summary);
		description.setText(bean.getDescription());
		TextView time = holder.getView(R.id.time);
		// A new formatter is built for each row. The locale follows the device, but the time zone
		// is fixed to Asia/Shanghai whatever the device zone is.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault());
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
		// Long.valueOf throws NumberFormatException on a null or non-numeric string. For example,
		// "1500000000" becomes 1500000000000 ms after the multiply, which is the unit Date
		// expects.
		long seconds = Long.valueOf(bean.getTime());
		String date = sdf.format(new Date(seconds * 1000L));
		time.setText(date);
	}

}
