/*
 * Process-wide LRU memory cache of bitmaps keyed by URL, created lazily by a synchronized
 * getInstance.
 */
package com.brilerio.img;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.brilerio.img.util.CacheConfig;

/**
 * 全局共享的内存图片缓存，以 URL 为键
 */
public class ImageCache {
	private static ImageCache sInstance;
	private final LruCache<String, Bitmap> mMemoryCache;

	private ImageCache() {
		// Capacity is in KB: max heap divided by the shrink factor. For example, a 64 MB heap and
		// a factor of 8 give 65536 / 8 = 8192 KB.
		int cacheSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / CacheConfig.Image.MEMORY_SHRINK_FACTOR);
		mMemoryCache = new LruCache<String, Bitmap>(cacheSizeKb) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Measured in KB to match the capacity unit; a bitmap under 1 KB counts as 0.
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ImageCache();
		}
		return sInstance;
	}

	public Bitmap get(String url) {
		return mMemoryCache.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		mMemoryCache.put(url, bitmap);
	}
}
