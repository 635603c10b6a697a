package com.brilerio.img;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片：先查缓存，未命中时显示默认图并在后台获取
 */
public abstract class ImageWorker {
	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);
	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
	private ImageCache mImageCache;

	public void setImageCache(ImageCache imageCache) {
		mImageCache = imageCache;
	}

	public void loadImage(final String url, final ImageView imageView, int defaultResId) {
		// The tag marks the URL the view waits for, so a recycled row ignores an older fetch.
		imageView.setTag(url);
		Bitmap cached = mImageCache == null ? null : mImageCache.get(url);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		imageView.setImageResource(defaultResId);
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = processBitmap(url);
				if (bitmap == null) {
					return;
				}
				if (mImageCache != null) {
					mImageCache.put(url, bitmap);
				}
				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Runs on a background thread; returns null when the image cannot be fetched.
	 */
	protected abstract Bitmap processBitmap(String url);
}
