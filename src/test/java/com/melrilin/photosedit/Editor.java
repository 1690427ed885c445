/*
 * Test helpers that drive MainQwtActivity under Robolectric's paused main looper: every action is
 * followed by idle so posted work finishes, and AsyncTasks run on the calling thread, so each
 * helper returns with the editor settled. They also write pattern JPEGs and answer
 * started-for-result requests the way Android would, which is how the tests feed in pictures and
 * crops.
 */
package com.melrilin.photosedit;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts MainQwtActivity as Android does and drives it; AsyncTasks run inline. */
final class Editor {
	static MainQwtActivity start() {
		// The executor runs each task inline, so background work finishes inside the click that
		// starts it; it must be set before the activity is built.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return Robolectric.buildActivity(MainQwtActivity.class).setup().get();
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	static void click(MainQwtActivity a, int... ids) {
		for (int id : ids) {
			// Idling after each id lets a panel opened by one click exist before the next id is
			// looked up.
			a.findViewById(id).performClick();
			idle();
		}
	}

	/** Lets the drawer animate: it moves only when frames are drawn. */
	static void frames(MainQwtActivity a) {
		View decor = a.getWindow().getDecorView();
		// The decor must already have a size, since createBitmap rejects a zero width or height.
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(canvas);
		}
		idle();
	}

	static Bitmap bitmapOf(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static Bitmap shown(MainQwtActivity a) {
		return bitmapOf((ImageView) a.findViewById(R.id.ivPhotoImage));
	}

	/** Thumbnail i of a strip: each sits in a layout of its own. */
	static ImageView thumb(MainQwtActivity a, int stripId, int i) {
		return (ImageView) ((LinearLayout) ((LinearLayout) a.findViewById(stripId)).getChildAt(i)).getChildAt(0);
	}

	static void tapThumb(MainQwtActivity a, int stripId, int i) {
		thumb(a, stripId, i).performClick();
		idle();
	}

	/** A picture with something in every pixel: red across, green down, a blue checkerboard. */
	static Bitmap pattern(int width, int height) {
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int x = i % width, y = i / width;
			// Blue is 220 when x / 8 + y / 8 is odd and 20 when even: x 10, y 3 gives 1, so 220;
			// Color.rgb makes every pixel opaque.
			pixels[i] = Color.rgb(x * 255 / width, y * 255 / height, (x / 8 + y / 8) % 2 * 200 + 20);
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}

	/** Makes the pattern the committed, shown picture, as a picked photo would be. */
	static Bitmap usePattern(MainQwtActivity a) {
		a.croppedImage = pattern(a.w, a.h);
		a.ivPhotoImages.setImageBitmap(a.croppedImage);
		return a.croppedImage;
	}

	/** Writes the pattern as a JPEG, with an EXIF orientation unless it is 0. */
	static File jpeg(File file, int width, int height, int orientation) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		// JPEG is lossy, so callers compare sizes or thresholds rather than exact pixels of
		// decoded files.
		pattern(width, height).compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		// The orientation tag is written into the finished file; 0 leaves the file without it.
		if (orientation != 0) {
			ExifInterface exif = new ExifInterface(file.getPath());
			exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + orientation);
			exif.saveAttributes();
		}
		return file;
	}

	/** Writes bytes that no image decoder reads. */
	static File unreadable(File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write("not a picture".getBytes());
		out.close();
		return file;
	}

	/** Answers the activity's latest request as Android would, and returns that request. */
	static Intent answer(Activity a, int resultCode, Intent data) {
		// Taking the request removes it from the queue, so the next answer finds a newer one;
		// receiveResult hands it to onActivityResult with its own request code.
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(request, resultCode, data);
		idle();
		return request;
	}

	/** Runs the crop screen that the editor started and hands its result back. */
	static Intent crop(MainQwtActivity a) {
		// peek leaves the request queued for answer to take; a request for anything but CropImage
		// fails the test here.
		Intent request = shadowOf(a).peekNextStartedActivityForResult().intent;
		if (!CropImage.class.getName().equals(request.getComponent().getClassName()))
			throw new AssertionError("no crop screen: " + request);
		// The crop screen runs with the editor's own intent, and whatever result it set while
		// starting is passed back.
		Activity crop = Robolectric.buildActivity(CropImage.class, request).setup().get();
		return answer(a, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}
}
