/*
 * Downloads a URL over HttpURLConnection on the worker thread and decodes the body into a Bitmap.
 * Any IOException returns null, so ImageWorker skips the image.
 */
package com.brilerio.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.brilerio.adapter.StaticClass;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通过 HTTP 获取图片
 */
public class ImageFetcher extends ImageWorker {

	public ImageFetcher(Context context) {
	}

	@Override
	protected Bitmap processBitmap(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(StaticClass.TIMEOUT);
			conn.setReadTimeout(StaticClass.TIMEOUT);
			InputStream in = conn.getInputStream();
			try {
				// decodeStream also returns null for data it cannot decode, which the caller
				// handles the same way as a failed download.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
