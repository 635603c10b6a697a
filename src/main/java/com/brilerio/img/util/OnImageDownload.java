/*
 * Callback that receives a downloaded bitmap with its source URL and target ImageView.
 */
package com.brilerio.img.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface OnImageDownload {

	public void onDownloadSucceed(Bitmap resultBitmap, String imageUrl, ImageView imageView);
	

}
