/*
 * Builds one ColorMatrix per adjustment and passes it to draw, which paints the source into a
 * fresh bitmap through a ColorMatrixColorFilter. The three public methods always read
 * ImageUtill.tempbitmap, so it must be set first; BitmapUtils calls draw with its own source.
 */
package com.kwote.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Brightness, contrast and saturation of ImageUtill.tempbitmap. Each returns a new bitmap.
 */
public class LightenEffect {

	public LightenEffect(Context context) {
	}

	/**
	 * Adds progress (0-100) to each colour channel.
	 */
	public Bitmap doBrightness(int progress) {
		// Results clip at 255: green 230 with progress 40 gives 255.
		return draw(ImageUtill.tempbitmap, new ColorMatrix(new float[] {
				1, 0, 0, 0, progress,
				0, 1, 0, 0, progress,
				0, 0, 1, 0, progress,
				0, 0, 0, 1, 0 }));
	}

	/**
	 * Scales each channel about mid-grey by 1 + progress/100; progress 0 leaves the picture.
	 */
	public Bitmap adjustedContrast(int progress) {
		// 100f keeps the division in float; progress 50 gives scale 1.5 and shift -64, so 200
		// becomes 236 while 128 stays, and -100 flattens every channel to 128.
		float scale = 1 + progress / 100f;
		float shift = 128 * (1 - scale);
		return draw(ImageUtill.tempbitmap, new ColorMatrix(new float[] {
				scale, 0, 0, 0, shift,
				0, scale, 0, 0, shift,
				0, 0, scale, 0, shift,
				0, 0, 0, 1, 0 }));
	}

	/**
	 * 1.0 leaves colours as they are, 0 makes them grey, 2.0 doubles them.
	 */
	public Bitmap setSaturation(float sat) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(sat);
		return draw(ImageUtill.tempbitmap, matrix);
	}

	/**
	 * A new bitmap of src drawn through the colour matrix.
	 */
	static Bitmap draw(Bitmap src, ColorMatrix matrix) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Config.ARGB_8888);
		Paint paint = new Paint();
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		new Canvas(out).drawBitmap(src, 0, 0, paint);
		return out;
	}
}
