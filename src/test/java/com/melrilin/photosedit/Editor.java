package com.melrilin.photosedit;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Starts MainQwtActivity as Android does and drives it; AsyncTasks run inline. */
final class Editor {
	static MainQwtActivity start() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return Robolectric.buildActivity(MainQwtActivity.class).setup().get();
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	static void click(MainQwtActivity a, int... ids) {
		for (int id : ids) {
			a.findViewById(id).performClick();
			idle();
		}
	}

	/** Lets the drawer animate: it moves only when frames are drawn. */
	static void frames(MainQwtActivity a) {
		View decor = a.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 60; i++) {
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
			decor.draw(canvas);
		}
		idle();
	}

	static Bitmap shown(MainQwtActivity a) {
		return ((BitmapDrawable) ((ImageView) a.findViewById(R.id.ivPhotoImage)).getDrawable()).getBitmap();
	}

	/** Taps thumbnail i of a strip. */
	static void tapThumb(MainQwtActivity a, int stripId, int i) {
		((LinearLayout) ((LinearLayout) a.findViewById(stripId)).getChildAt(i)).getChildAt(0).performClick();
		idle();
	}
}
