/*
 * Robolectric tests of the editor's background tools: gallery and camera pictures, with and
 * without EXIF rotation or a crop, plus the colour dialog, the gradient strip and the wallpaper
 * strip. The nested Gallery provider answers the picked content URI from a file on disk, so the
 * editor reads real JPEGs written by Editor.jpeg.
 */
package com.melrilin.photosedit;

import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;

import com.kwote.utils.BitmapUtils;

import java.io.File;
import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {
	/**
	 * Its authority is media, the one Gallery is registered under in the tests that pick, so
	 * resolving it reaches Gallery.
	 */
	static final Uri PICKED = Uri.parse("content://media/external/images/media/7");

	/** Stands in for the media store: the picked picture is Gallery.picture. */
	public static class Gallery extends ContentProvider {
		static File picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// One DATA row holding the file's path answers any query, so the editor can find the
			// file by path as well as through openFile.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.MediaColumns.DATA });
			cursor.addRow(new Object[] { picture.getPath() });
			return cursor;
		}

		@Override
		public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
			return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * JUnit builds a new instance per test, so every test starts from a freshly set-up editor.
	 */
	MainQwtActivity a = Editor.start();

	Intent pick(File picture) {
		Editor.click(a, R.id.ib_ll_pop_gallery);
		// Set before answer, which hands PICKED to the editor and so leads it to the provider.
		Gallery.picture = picture;
		return Editor.answer(a, RESULT_OK, new Intent().setData(PICKED));
	}

	Intent shoot() {
		Editor.click(a, R.id.ib_ll_pop_camera);
		// A camera answer carries no data; the shot is whatever the test wrote to mFileTemp
		// beforehand.
		return Editor.answer(a, RESULT_OK, null);
	}

	@Test
	public void galleryShowsSmallPortraitAndCropsLargerCopy() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "media");
		Editor.click(a, R.id.ib_Background);
		// A 100 by 200 portrait with no EXIF turn is shown directly, scaled to the editor width
		// a.w.
		assertEquals(Intent.ACTION_PICK, pick(Editor.jpeg(new File(a.getCacheDir(), "small.jpg"), 100, 200, 0)).getAction());
		Bitmap shown = Editor.shown(a);
		assertSame(a.croppedImage, shown);
		assertEquals(a.w, shown.getWidth());
		// The pattern's red rises to the right, so strong red near the top-right corner shows the
		// picture was neither mirrored nor turned.
		assertTrue(Color.red(shown.getPixel(a.w - 2, 2)) > 200);
		// Sharing the object with tempBitmap makes the picked picture the base that entry 0 of the
		// strips gives back.
		assertSame(shown, BitmapUtils.tempBitmap);

		pick(Editor.jpeg(new File(a.getCacheDir(), "big.jpg"), 400, 300, 0));
		File copy = new File(Environment.getExternalStorageDirectory(), "temp/photo987654.jpg");
		// A 400 by 300 picture is landscape, so it goes to the crop screen, which is handed a copy
		// under external storage rather than the picked file.
		assertEquals(copy.getAbsolutePath(), Editor.crop(a).getStringExtra("image-path"));
		// The crop is square at the picture's height, 300 by 300.
		assertEquals(300, Editor.shown(a).getWidth());
		assertEquals(300, Editor.shown(a).getHeight());
		assertEquals(300, BitmapFactory.decodeFile(copy.getPath()).getWidth());

		Bitmap before = a.croppedImage;
		// A file no decoder reads must leave the committed and the shown picture as they were.
		pick(Editor.unreadable(new File(a.getCacheDir(), "broken.jpg")));
		assertSame(before, a.croppedImage);
		assertSame(before, Editor.shown(a));
	}

	@Test
	public void galleryRotatedOrTallPicturesGoThroughCrop() throws Exception {
		Robolectric.setupContentProvider(Gallery.class, "media");
		// EXIF orientation 6 turns the 100 by 200 file into 200 by 100, so it needs a crop and the
		// square result is 100 wide.
		pick(Editor.jpeg(new File(a.getCacheDir(), "rotated.jpg"), 100, 200, 6));
		Editor.crop(a);
		assertEquals(100, Editor.shown(a).getWidth());
		// A 100 by 300 picture also goes to the crop screen, here cut to height 100.
		pick(Editor.jpeg(new File(a.getCacheDir(), "tall.jpg"), 100, 300, 0));
		Editor.crop(a);
		assertEquals(100, Editor.shown(a).getHeight());
	}

	@Test
	public void cameraShowsPortraitShotAndCropsLandscapeOrRotatedOne() throws Exception {
		// The test writes the camera's output itself, to the file the capture intent names as
		// EXTRA_OUTPUT.
		Editor.jpeg(a.mFileTemp, 200, 400, 0);
		Intent capture = shoot();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		assertEquals(Uri.fromFile(a.mFileTemp), capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// 200 by 400 is shown at exactly the editor's a.w by a.h without a crop.
		assertEquals(a.w, Editor.shown(a).getWidth());
		assertEquals(a.h, Editor.shown(a).getHeight());

		Editor.jpeg(a.mFileTemp, 400, 200, 0);
		shoot();
		Editor.crop(a);
		assertEquals(200, Editor.shown(a).getWidth());

		Editor.jpeg(a.mFileTemp, 200, 400, 6);
		shoot();
		// Unlike the gallery path, the crop screen gets mFileTemp itself rather than a copy.
		assertEquals(a.mFileTemp.getAbsolutePath(), Editor.crop(a).getStringExtra("image-path"));
		assertEquals(200, Editor.shown(a).getHeight());

		Bitmap before = a.croppedImage;
		Editor.unreadable(a.mFileTemp);
		shoot();
		assertSame(before, a.croppedImage);
		assertSame(before, Editor.shown(a));
	}

	@Test
	public void cropWithNoPathLeavesThePictureAndUnreadableFileHasNoRotation() {
		Bitmap before = Editor.shown(a);
		// A crop result without an image-path extra is ignored.
		a.onActivityResult(a.REQ_CROP_IMAGE, RESULT_OK, new Intent());
		assertSame(before, Editor.shown(a));
		assertEquals(0, MainQwtActivity.getImageOrientation("/no/such/file.jpg"));
	}

	@Test
	public void colourDialogOkFillsThePictureAndCancelResetsTheButton() {
		Editor.click(a, R.id.ib_ll_pop_colors);
		// The button stays pressed while the dialog is open and is released on both OK and cancel.
		assertTrue(a.ib_pop_Colors.isPressed());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Editor.idle();
		Bitmap shown = Editor.shown(a);
		// OK paints the picture with the dialog's current colour, checked at the centre, and the
		// result becomes the base in tempBitmap.
		assertEquals(-9171736, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		assertSame(shown, BitmapUtils.tempBitmap);
		assertFalse(a.ib_pop_Colors.isPressed());

		Editor.click(a, R.id.ib_ll_pop_colors);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Editor.idle();
		assertFalse(a.ib_pop_Colors.isPressed());
		assertSame(shown, Editor.shown(a));
	}

	@Test
	public void gradientTapShowsItAndEntryZeroRestoresTheBasePicture() throws Exception {
		Bitmap base = BitmapUtils.tempBitmap;
		Editor.click(a, R.id.ib_Background, R.id.ib_ll_pop_Gradient);
		View strip = a.findViewById(R.id.gradient_colors_sliderview);
		assertEquals(View.VISIBLE, strip.getVisibility());
		assertEquals(a.getAssets().list("gradients").length, a.ll_hv.getChildCount());
		Editor.tapThumb(a, R.id.gallerylayout, 2);
		int gradient = BitmapFactory.decodeStream(a.getAssets().open("gradients/g2.png")).getPixel(0, 0);
		// Entry 2 shows gradients/g2.png, and it is committed at once as croppedImage.
		assertEquals(gradient, Editor.shown(a).getPixel(1, 1));
		assertSame(a.croppedImage, Editor.shown(a));
		Editor.tapThumb(a, R.id.gallerylayout, 0);
		// Entry 0 gives back the base object itself, not a copy.
		assertSame(base, Editor.shown(a));
		Editor.click(a, R.id.ib_gradient_OK);
		assertEquals(View.GONE, strip.getVisibility());
	}

	@Test
	public void wallpaperTapShowsItAndItsOwnButtonsCloseTheStrip() throws Exception {
		View strip = a.findViewById(R.id.Include_wallpaper_bg_sliderview);
		Editor.click(a, R.id.ib_WallPaper);
		assertEquals(View.VISIBLE, strip.getVisibility());
		// Wallpaper file names carry two digits, so entry 3 shows wallpapers/w03.png.
		Editor.tapThumb(a, R.id.wallpaperLayout, 3);
		int wallpaper = BitmapFactory.decodeStream(a.getAssets().open("wallpapers/w03.png")).getPixel(0, 0);
		assertEquals(wallpaper, Editor.shown(a).getPixel(1, 1));
		Editor.click(a, R.id.ib_wallpaper_OK);
		assertEquals(View.GONE, strip.getVisibility());
		Editor.click(a, R.id.ib_WallPaper);
		assertEquals(View.VISIBLE, strip.getVisibility());
		Editor.click(a, R.id.ib_wallpaper_cancel);
		assertEquals(View.GONE, strip.getVisibility());
	}
}
