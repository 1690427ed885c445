/*
 * Robolectric tests of the effect tools on a known pattern picture: the filter strip, whose taps
 * change the shown picture until OK commits or cancel restores, and the slider tools, which
 * preview on release and commit on apply.
 */
package com.melrilin.photosedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.kwote.utils.AndroidUtils;
import com.kwote.utils.BitmapUtils;
import com.kwote.utils.ImageUtill;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EffectsTest {
	MainQwtActivity a = Editor.start();
	/**
	 * Field initialisers run in order, so the editor exists before the pattern becomes its
	 * committed picture.
	 */
	Bitmap picture = Editor.usePattern(a);

	static boolean same(Bitmap x, Bitmap y) {
		return x.getWidth() == y.getWidth() && x.getHeight() == y.getHeight()
				&& Arrays.equals(AndroidUtils.bitmapToIntArray(x), AndroidUtils.bitmapToIntArray(y));
	}

	/** Opens a tool and releases its slider at progress. */
	Bitmap tool(int button, int progress) {
		Editor.click(a, button);
		a.utility_seekbar.setProgress(progress);
		// setProgress alone does not end a touch, so the listener is called directly; the tools
		// apply on release.
		a.Utility_Seekbar_ChangeListner.onStopTrackingTouch(a.utility_seekbar);
		Editor.idle();
		return Editor.shown(a);
	}

	@Test
	public void filterTapAppliesAtFullSizeOkCommitsCancelRestores() {
		Editor.click(a, R.id.ib_Effects, R.id.ib_ll_pop_Filter);
		assertEquals(View.VISIBLE, a.Include_Effect_Filter.getVisibility());
		// 17 entries; the next test uses entry 0's preview as the reference the other 16 must
		// differ from.
		assertEquals(17, a.ll_filter_hv.getChildCount());
		Editor.tapThumb(a, R.id.filterlayout, 8);
		Bitmap negative = Editor.shown(a);
		assertEquals(a.w, negative.getWidth());
		// Entry 8 inverts colours: the RGB part equals 0xFFFFFF minus the original's.
		assertEquals(0xFFFFFF - (picture.getPixel(3, 3) & 0xFFFFFF), negative.getPixel(3, 3) & 0xFFFFFF);
		Editor.click(a, R.id.ib_filter_cancel);
		assertSame(picture, Editor.shown(a));
		assertEquals(View.GONE, a.Include_Effect_Filter.getVisibility());

		Editor.click(a, R.id.ib_ll_pop_Filter);
		Editor.tapThumb(a, R.id.filterlayout, 8);
		Editor.click(a, R.id.ib_filter_OK);
		assertNotSame(picture, a.croppedImage);
		// Row 1 of the pattern has almost no green, so green above 200 shows the inverted picture
		// was committed.
		assertTrue(Color.green(a.croppedImage.getPixel(a.croppedImage.getWidth() / 2, 1)) > 200);
	}

	@Test
	public void everyFilterPreviewAndFullSizeFilterChangesThePixels() {
		Editor.click(a, R.id.ib_Effects, R.id.ib_ll_pop_Filter);
		Bitmap thumb = Editor.bitmapOf(Editor.thumb(a, R.id.filterlayout, 0));
		for (int i = 1; i < 17; i++) {
			// Each preview must differ from entry 0's, and each full-size result from the picture
			// while keeping its width.
			assertFalse("preview " + i, same(thumb, Editor.bitmapOf(Editor.thumb(a, R.id.filterlayout, i))));
			Editor.tapThumb(a, R.id.filterlayout, i);
			Bitmap full = Editor.shown(a);
			assertEquals("filter " + i, picture.getWidth(), full.getWidth());
			assertFalse("filter " + i, same(picture, full));
		}
	}

	@Test
	public void filterTapsReplaceInsteadOfStacking() {
		Editor.click(a, R.id.ib_Effects, R.id.ib_ll_pop_Filter);
		Editor.tapThumb(a, R.id.filterlayout, 8);
		Bitmap once = Editor.shown(a);
		Editor.tapThumb(a, R.id.filterlayout, 8);
		// Inverting twice would restore the picture, so equal results show each tap starts from
		// the committed picture.
		assertTrue(same(once, Editor.shown(a)));
	}

	@Test
	public void brightnessRunsOnReleaseApplyCommitsCloseRestores() {
		Bitmap brighter = tool(R.id.ib_ll_pop_Brightness, 40);
		assertEquals(View.VISIBLE, a.Include_utility.getVisibility());
		assertEquals(100, a.utility_seekbar.getMax());
		// Green is 40 above the pattern, clipped at 255, while croppedImage stays the pattern
		// until apply.
		assertEquals(Math.min(255, Color.green(picture.getPixel(5, 5)) + 40), Color.green(brighter.getPixel(5, 5)));
		assertSame(picture, a.croppedImage);
		Editor.click(a, R.id.ib_utility_apply);
		assertEquals(View.GONE, a.Include_utility.getVisibility());
		Bitmap c = a.croppedImage;
		// Centre is compared with centre within 6 levels, since each is read at its own width and
		// height.
		assertEquals(Color.green(brighter.getPixel(a.w / 2, a.h / 2)), Color.green(c.getPixel(c.getWidth() / 2, c.getHeight() / 2)), 6);
		assertSame(a.croppedImage, BitmapUtils.tempBitmap);

		Bitmap committed = a.croppedImage;
		tool(R.id.ib_ll_pop_Brightness, 80);
		Editor.click(a, R.id.ib_utility_close);
		// Close brings back the committed picture object, not a fresh render.
		assertSame(committed, Editor.shown(a));
	}

	@Test
	public void saturationOneLeavesColoursAndZeroMakesGrey() {
		// Progress 256, the middle of 0 to 512, leaves every pixel equal.
		Bitmap unchanged = tool(R.id.ib_ll_pop_Saturation, 256);
		assertEquals(512, a.utility_seekbar.getMax());
		assertTrue(same(picture, unchanged));
		Editor.click(a, R.id.ib_utility_close);
		int grey = tool(R.id.ib_ll_pop_Saturation, 0).getPixel(200, 40);
		// At 0 the three channels agree within 1, which is grey.
		assertEquals(Color.red(grey), Color.green(grey), 1);
		assertEquals(Color.green(grey), Color.blue(grey), 1);
	}

	@Test
	public void contrastVignetteAndBlurChangeTheCommittedPicture() {
		Bitmap contrast = tool(R.id.ib_ll_pop_Contrast, 50);
		// Contrast 50 pushes the high red at the right edge further up.
		assertTrue(Color.red(contrast.getPixel(a.w - 1, 0)) > Color.red(picture.getPixel(a.w - 1, 0)));
		Editor.click(a, R.id.ib_utility_close);

		Bitmap vignette = tool(R.id.ib_ll_pop_Vignette, 140);
		assertEquals(280, a.utility_seekbar.getMax());
		// The vignette keeps the centre and darkens the bottom-right corner below a quarter of its
		// red.
		assertEquals(picture.getPixel(a.w / 2, a.h / 2), vignette.getPixel(a.w / 2, a.h / 2));
		assertTrue(Color.red(vignette.getPixel(a.w - 1, a.h - 1)) < Color.red(picture.getPixel(a.w - 1, a.h - 1)) / 4);
		Editor.click(a, R.id.ib_utility_close);

		Bitmap blurred = tool(R.id.ib_ll_pop_Blur, 9);
		assertEquals(50, a.utility_seekbar.getMax());
		assertFalse(same(picture, blurred));
		// Blur lands in ImageUtill.tempbitmap as a preview and leaves croppedImage alone.
		assertSame(blurred, ImageUtill.tempbitmap);
		assertSame(picture, a.croppedImage);
	}
}
