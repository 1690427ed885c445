/*
 * Copies a bitmap's pixels into one gap-free int array, so pixel (x, y) sits at index y * width +
 * x.
 */
package com.kwote.utils;

import android.graphics.Bitmap;

public class AndroidUtils {

	/**
	 * The ARGB pixels of the bitmap, row by row.
	 */
	public static int[] bitmapToIntArray(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		return pixels;
	}
}
