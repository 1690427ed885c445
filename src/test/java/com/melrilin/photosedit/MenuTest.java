/*
 * Robolectric tests of the editor's menus: the drawer's quote categories, saving and viewing the
 * picture, the share and rating intents, the back-button rules and grabImage. The PlatformMedia
 * shadow applies to every test in the class.
 */
package com.melrilin.photosedit;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.kwote.utils.UtilsText;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MenuTest.PlatformMedia.class)
public class MenuTest {
	/** Robolectric's MediaStore answers a blank bitmap; this hands on to the platform's own code. */
	@Implements(MediaStore.Images.Media.class)
	public static class PlatformMedia {
		@Implementation
		protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
			// The reflector calls the real method behind the shadow; @Direct skips the shadow, so
			// it does not call itself.
			return reflector(Platform.class).getBitmap(resolver, uri);
		}

		@ForType(MediaStore.Images.Media.class)
		interface Platform {
			@Static
			@Direct
			Bitmap getBitmap(ContentResolver resolver, Uri uri);
		}
	}

	MainQwtActivity a = Editor.start();

	void menu(int id) {
		// The handler is called directly with a fake item, as a tap on that menu entry would call
		// it.
		a.onOptionsItemSelected(new RoboMenuItem(id));
		Editor.idle();
	}

	Intent started() {
		// Takes the request off the queue, so each call returns the next started activity.
		return shadowOf(a).getNextStartedActivity();
	}

	File save() {
		menu(R.id.action_bar_buttonEffectApply);
		// a.path names the file the save just wrote.
		return new File(a.path);
	}

	@Test
	public void drawerCategoryListsQuotesAndTheTappedOneIsShown() {
		menu(android.R.id.home);
		Editor.frames(a);
		assertTrue(a.mDrawerLayout.isDrawerOpen(GravityCompat.START));
		assertEquals("Categories", a.getSupportActionBar().getTitle());
		a.mDrawerList.performItemClick(null, 4, 4);
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(QwotesSubCategoryActivity.class.getName(), request.getComponent().getClassName());
		// Position 4 is sent as Category_pos 5, one higher, together with the category's name.
		assertEquals(5, request.getIntExtra("Category_pos", 0));
		assertEquals("Life", request.getStringExtra("Category_name"));

		// The quote screen is built from the editor's own request, so it reads the same name
		// extra.
		QwotesSubCategoryActivity quotes = Robolectric.buildActivity(QwotesSubCategoryActivity.class, request).setup().get();
		ListView list = (ListView) quotes.findViewById(R.id.quotes_list);
		String quote = (String) list.getItemAtPosition(1);
		list.performItemClick(null, 1, 1);
		assertTrue(quotes.isFinishing());
		assertEquals(quote, UtilsText.TextUpdate);
		// Hands the quote screen's result back; the editor then shows the quote from UtilsText,
		// since that result holds no data.
		shadowOf(a).receiveResult(request, shadowOf(quotes).getResultCode(), shadowOf(quotes).getResultIntent());
		assertEquals(quote, a.text1.getText().toString());
	}

	@Test
	public void saveWritesPngScansItShowsItAndRefreshesOnReturn() {
		File saved = save();
		File folder = new File(Environment.getExternalStorageDirectory(), a.getString(R.string.app_name));
		assertEquals(folder, saved.getParentFile());
		// The name is digits after a fixed prefix, saved as PNG in a folder named after the app.
		assertTrue(saved.getName().matches("KwoteSnap_\\d+\\.png"));
		Bitmap png = BitmapFactory.decodeFile(saved.getPath());
		// The PNG is the editor frame flEditor drawn at its own width.
		assertEquals(a.flEditor.getWidth(), png.getWidth());
		// The scan shows as the first broadcast, whose data is the saved file's URI.
		assertEquals(Uri.fromFile(saved), shadowOf(a.getApplication()).getBroadcastIntents().get(0).getData());

		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(saved.getPath(), request.getStringExtra("path"));
		ImageViewActivity viewer = Robolectric.buildActivity(ImageViewActivity.class, request).setup().get();
		assertTrue(((ImageView) viewer.findViewById(R.id.ivSavedImage)).getDrawable() != null);
		viewer.finish();
		assertEquals(RESULT_OK, shadowOf(viewer).getResultCode());
		// Clearing the view first proves the return itself puts croppedImage back.
		a.ivPhotoImages.setImageBitmap(null);
		shadowOf(a).receiveResult(request, RESULT_OK, null);
		assertSame(a.croppedImage, Editor.shown(a));
	}

	@Test
	public void moreAppsTellAFriendAndRateUsBuildTheirIntents() {
		menu(R.id.BtnMore);
		Intent more = started();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		// Only the shape of each link is checked: the developer page, a details link in the shared
		// text and a market URI.
		assertTrue(more.getData().toString().contains("developer?id="));
		menu(R.id.action_help);
		Intent tell = started();
		assertEquals(Intent.ACTION_SEND, tell.getAction());
		assertTrue(tell.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.melrilin.photosedit"));
		menu(R.id.action_bar_root);
		assertEquals("market://details?id=com.melrilin.photosedit", started().getData().toString());
	}

	@Test
	public void rateUsFallsBackToHttpWithoutAMarketApp() {
		// checkActivities makes starting an intent that no activity resolves throw, and only the
		// http link gets a browser, so the market attempt fails and the fallback is taken.
		shadowOf(a.getApplication()).checkActivities(true);
		Intent http = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.melrilin.photosedit"));
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "browser";
		browser.activityInfo.name = "Browser";
		shadowOf(a.getPackageManager()).addResolveInfoForIntent(http, browser);
		menu(R.id.action_bar_root);
		assertEquals(http.getData(), started().getData());
	}

	@Test
	public void backClosesPanelsAndOnlyTwoPressesWithinTwoSecondsLeave() {
		Editor.click(a, R.id.ib_Background);
		// The first back only closes the open background panel.
		a.onBackPressed();
		assertEquals(android.view.View.GONE, a.ll_pop_background.getVisibility());
		assertFalse(a.isFinishing());
		// Waiting past 2 seconds makes the next press the first of a new pair.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		a.onBackPressed();
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void rateUsPopupListsBothAndFiresTheirIntents() {
		Button button = new Button(a);
		// The popup needs an attached anchor; the idle lets the new button reach the window.
		a.flEditor.addView(button);
		Editor.idle();
		a.openPopupMenu(a, button);
		PopupWindow popup = shadowOf(a.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView list = (ListView) popup.getContentView().findViewById(R.id.listView1);
		assertEquals("Tell Your Friend", list.getItemAtPosition(0));
		assertEquals("Rate Us", list.getItemAtPosition(1));
		list.performItemClick(null, 0, 0);
		Intent chooser = started();
		// Tell Your Friend opens a chooser around the SEND intent and dismisses the popup.
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertFalse(popup.isShowing());
		// A fresh popup is opened because the first one closed on its tap.
		a.openPopupMenu(a, button);
		((ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView1))
				.performItemClick(null, 1, 1);
		assertEquals("market://details?id=com.melrilin.photosedit", started().getData().toString());
	}

	@Test
	public void grabImageReadsTheSavedPictureOrToastsFailure() {
		File saved = save();
		Bitmap grabbed = a.grabImage();
		assertEquals(BitmapFactory.decodeFile(saved.getPath()).getWidth(), grabbed.getWidth());
		assertTrue(saved.delete());
		// With the file gone, grabImage returns null and shows a toast instead of throwing.
		assertNull(a.grabImage());
		assertEquals("Failed to load", ShadowToast.getTextOfLatestToast());
	}
}
