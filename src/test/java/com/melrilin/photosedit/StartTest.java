/*
 * Checks the first screen after Editor.start(). The bitmap from Editor.shown must have a pixel
 * taken from the wallpapers/w30.png asset and measure a.w by a.h. The first text view must hold
 * UtilsText.TextUpdate, and the action bar must show the app name with the drawer indicator on.
 */
package com.melrilin.photosedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.kwote.utils.UtilsText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void startShowsWallpaper31TheQuoteAndTheActionBar() throws Exception {
		MainQwtActivity a = Editor.start();
		Bitmap shown = Editor.shown(a);
		Bitmap wallpaper = BitmapFactory.decodeStream(a.getAssets().open("wallpapers/w30.png"));
		// Compares one pixel only: the asset's top-left corner against a point just inside the
		// shown picture. So this tells wallpapers apart by that colour alone.
		assertEquals(wallpaper.getPixel(0, 0), shown.getPixel(5, 5));
		assertEquals(a.w, shown.getWidth());
		assertEquals(a.h, shown.getHeight());
		assertEquals(UtilsText.TextUpdate, ((TextView) a.findViewById(R.id.txt_ed1)).getText().toString());
		assertEquals(a.getString(R.string.app_name), a.getSupportActionBar().getTitle());
		assertTrue(a.mDrawerToggle.isDrawerIndicatorEnabled());
	}
}
