/*
 * Resizes a whole bitmap to an exact width and height, stretching it when the ratios differ.
 */
package com.lanvorix.framework.ui.up_image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 把图片缩放到给定的宽高。
 */
public class ZoomBitmap {

	public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		// The factors are per axis: 200x100 to 100x100 gives 0.5 and 1.0.
		matrix.postScale((float) newWidth / width, (float) newHeight / height);
		return Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
	}
}
