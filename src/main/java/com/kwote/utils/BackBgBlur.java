/*
 * Blurs a picture in two passes over plain pixel arrays: blurLines first averages along every row
 * into a scratch array, then along every column back into the first array, and fastblur wraps that
 * array in a new bitmap.
 */
package com.kwote.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

/**
 * Box blur: each pixel becomes the mean of the pixels within radius, across then down.
 */
public class BackBgBlur {

	public BackBgBlur(Context context) {
	}

	/**
	 * Returns a blurred copy of src; src is left as it was.
	 */
	public Bitmap fastblur(Bitmap src, int radius) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] pixels = AndroidUtils.bitmapToIntArray(src);
		int[] across = new int[pixels.length];
		blurLines(pixels, across, width, height, radius, 1, width);
		// Swapping length with lines and step with lineStep turns rows into columns; the first
		// array can take the output because its values are no longer read.
		blurLines(across, pixels, height, width, radius, width, 1);
		return Bitmap.createBitmap(pixels, width, height, Config.ARGB_8888);
	}

	/**
	 * Averages each of lines runs of length pixels; step is the distance between neighbours in a
	 * run, lineStep the distance between the starts of two runs.
	 */
	private static void blurLines(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				// The window is clamped to the run, so pixels near the ends average fewer
				// neighbours: with radius 2, pixel 0 averages pixels 0 to 2 and n is 3, and radius
				// 0 copies each pixel.
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
					int c = in[start + k * step];
					a += c >>> 24;
					r += (c >> 16) & 0xFF;
					g += (c >> 8) & 0xFF;
					b += c & 0xFF;
					n++;
				}
				out[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
