/*
 * Whole-picture effects built three ways: colour matrices run through LightenEffect.draw, direct
 * edits of the pixel array from AndroidUtils, and BitmapFilter styles with a resource texture
 * painted over them. Each method returns a new bitmap; tempBitmap is static state that this class
 * only holds for others.
 */
package com.kwote.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.Paint;
import android.graphics.Rect;

import cn.Ragnarok.BitmapFilter;

import com.melrilin.photosedit.R;

import java.util.Random;

/**
 * Full-size artistic filters. Each returns a new bitmap the size of its input. tempBitmap is the
 * base picture that entry 0 of the gradient and wallpaper strips restores.
 */
public class BitmapUtils {
	public static Bitmap tempBitmap;

	/**
	 * Warm tint: red lifted, blue lowered.
	 */
	public Bitmap applySunsetEffect(Context context, Bitmap src) {
		// Matrix rows are red, green, blue and alpha, with offsets in the last column: a pixel of
		// 200, 100, 200 becomes 250, 110, 150, and results clip at 255.
		return LightenEffect.draw(src, new ColorMatrix(new float[] {
				1.1f, 0, 0, 0, 30,
				0, 1, 0, 0, 10,
				0, 0, 0.75f, 0, 0,
				0, 0, 0, 1, 0 }));
	}

	/**
	 * Shifts each pixel along sine waves, across and down.
	 */
	public Bitmap applyWaterRippleEffect(Context context, Bitmap src) {
		int width = src.getWidth();
		int height = src.getHeight();
		int[] in = AndroidUtils.bitmapToIntArray(src);
		int[] out = new int[in.length];
		// Amplitude and period grow with the shorter side: 300 by 600 gives a 10 pixel shift and a
		// 50 pixel period, and small pictures keep at least 2 and 8.
		int amplitude = Math.max(2, Math.min(width, height) / 30);
		double wave = 2 * Math.PI / Math.max(8, Math.min(width, height) / 6);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// x shifts with the sine of y and y with the sine of x; clamping to the edges
				// keeps every read inside the array.
				int sx = Math.min(width - 1, Math.max(0, x + (int) (amplitude * Math.sin(y * wave))));
				int sy = Math.min(height - 1, Math.max(0, y + (int) (amplitude * Math.sin(x * wave))));
				out[y * width + x] = in[sy * width + sx];
			}
		}
		return Bitmap.createBitmap(out, width, height, Config.ARGB_8888);
	}

	/**
	 * Scatters light grey specks over about one pixel in twenty.
	 */
	public Bitmap applyFleaEffect(Bitmap src) {
		int[] pixels = AndroidUtils.bitmapToIntArray(src);
		Random random = new Random();
		for (int i = 0; i < pixels.length; i++) {
			// Each pixel is tested on its own, so the speck count changes from call to call; every
			// speck is opaque grey of 128 to 255.
			if (random.nextInt(20) == 0) {
				int grey = 128 + random.nextInt(128);
				pixels[i] = 0xFF000000 | grey << 16 | grey << 8 | grey;
			}
		}
		return Bitmap.createBitmap(pixels, src.getWidth(), src.getHeight(), Config.ARGB_8888);
	}

	/**
	 * The four paint effects share one shape: a BitmapFilter style first, then a resource texture
	 * laid over it at alpha 150 or 200 of 255.
	 */
	public Bitmap applyMudEffect(Context context, Bitmap src) {
		return overlay(context, BitmapFilter.changeStyle(src, 17, 5), R.drawable.mud, 200);
	}

	public Bitmap applyBrushPaintEffect(Context context, Bitmap src) {
		return overlay(context, BitmapFilter.changeStyle(src, 4, 3), R.drawable.brush_paint, 200);
	}

	public Bitmap applyBrushSeriousPaintEffect(Context context, Bitmap src) {
		return overlay(context, BitmapFilter.changeStyle(src, 17, 2), R.drawable.brush_dotted, 150);
	}

	public Bitmap applyBrushOilyPaintEffect(Context context, Bitmap src) {
		return overlay(context, BitmapFilter.changeStyle(src, 17, 5), R.drawable.brush_oily, 150);
	}

	/**
	 * Draws the texture scaled over the whole filtered picture at the given alpha.
	 */
	private Bitmap overlay(Context context, Bitmap filtered, int texture, int alpha) {
		// A mutable copy is needed because a Canvas draws only into mutable bitmaps.
		Bitmap out = filtered.copy(Config.ARGB_8888, true);
		Paint paint = new Paint();
		paint.setAlpha(alpha);
		Bitmap textureBitmap = BitmapFactory.decodeResource(context.getResources(), texture);
		// A null source rect takes the whole texture, and the destination rect stretches it over
		// the picture whatever its size or aspect.
		new Canvas(out).drawBitmap(textureBitmap, null, new Rect(0, 0, out.getWidth(), out.getHeight()), paint);
		return out;
	}
}
