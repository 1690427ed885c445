/*
 * Decodes the file named by the path extra straight into one image view.
 */
package com.melrilin.photosedit;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the picture saved at the "path" extra. Leaving returns RESULT_OK, so the editor re-shows
 * its picture and text.
 */
public class ImageViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_view);
		ImageView saved = findViewById(R.id.ivSavedImage);
		// decodeFile gives null for a missing or unreadable file, which leaves the view empty
		// instead of failing.
		saved.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
		setResult(RESULT_OK);
	}
}
