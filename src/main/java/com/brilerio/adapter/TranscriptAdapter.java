/*
 * Fills each transcript_item row from a TranscriptBean. A row shows a user photo fetched by
 * relative path, the phone text, the score with a 分 suffix, and styling based on rank. Ranks 1 to
 * 3 show a trophy image and a rank color in place of the rank number. Any other rank shows the
 * number itself in gray.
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

import java.util.List;

public class TranscriptAdapter extends CommonAdapter<TranscriptBean> {
	private ImageWorker mImageLoader;

	public TranscriptAdapter(Context mContext, List<TranscriptBean> mDatas) {
		super(mContext, mDatas, R.layout.transcript_item);
		mImageLoader = new ImageFetcher(mContext);
		mImageLoader.setImageCache(ImageCache.getInstance(mContext));
	}

	@Override
	public void convert(ViewHolder holder, TranscriptBean bean) {
		ImageView trophy = holder.getView(R.id.trophy);
		TextView ranking = holder.getView(R.id.ranking);
		ImageView userphoto = holder.getView(R.id.userphoto);
		// The bean's photo path is appended to a fixed prefix that already ends in a slash, so a
		// path that starts with a slash would give a double slash.
		mImageLoader.loadImage("http://ks.exam-portal.example/"
				+ bean.getUserphoto(), userphoto, R.mipmap.ic_launcher);
		TextView userphone = holder.getView(R.id.userphone);
		// Concatenating with "" turns a null phone into the text "null".
		userphone.setText(bean.getUserphone() + "");
		TextView score = holder.getView(R.id.score);
		score.setText(bean.getScore() + "分");
		// Every branch sets the visibility of both the trophy and the ranking view and the color
		// of both texts. So if these views are bound again, no styling from an earlier rank
		// carries over.
		switch (bean.getRanking()) {
		case 1:
			trophy.setVisibility(View.VISIBLE);
			trophy.setBackgroundResource(R.mipmap.trophy_one_img);
			ranking.setVisibility(View.GONE);
			userphone.setTextColor(Color.parseColor("#d81e06"));
			score.setTextColor(Color.parseColor("#d81e06"));
			break;
		case 2:
			trophy.setVisibility(View.VISIBLE);
			trophy.setBackgroundResource(R.mipmap.trophy_two_img);
			ranking.setVisibility(View.GONE);
			userphone.setTextColor(Color.parseColor("#ea8010"));
			score.setTextColor(Color.parseColor("#ea8010"));
			break;
		case 3:
			trophy.setVisibility(View.VISIBLE);
			trophy.setBackgroundResource(R.mipmap.trophy_three_img);
			ranking.setVisibility(View.GONE);
			userphone.setTextColor(Color.parseColor("#00bb9c"));
			score.setTextColor(Color.parseColor("#00bb9c"));
			break;
		// Catches ranks above 3 and also 0 or negative values, which are printed unchanged.
		default:
			trophy.setVisibility(View.GONE);
			ranking.setVisibility(View.VISIBLE);
			ranking.setText(bean.getRanking() + "");
			userphone.setTextColor(Color.parseColor("#FF737373"));
			score.setTextColor(Color.parseColor("#FF737373"));
			break;
		}
	}

}
