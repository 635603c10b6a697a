/*
 * Writes a bitmap as a full-quality JPEG into the app's folder on external storage and returns the
 * file's absolute path.
 */
package com.brilerio.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.brilerio.adapter.StaticClass;

public class BitmapSaveUtil {

	public static String saveFile(Context context, String fileName, Bitmap bitmap) {
		File dir = new File(Environment.getExternalStorageDirectory() + StaticClass.sdDir);
		dir.mkdirs();
		File file = new File(dir, fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file.getAbsolutePath();
	}
}
