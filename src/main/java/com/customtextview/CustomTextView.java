/*
 * Lets a TextView take one equal margin on every side by editing the layout params it already has.
 */
package com.customtextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.TextView;

/**
 * The quote view of the editor.
 */
public class CustomTextView extends TextView {

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the same margin on all four sides.
	 */
	public void TextMargineAllSide(int margin) {
		// Needs margin-type params already given by the parent layout: null params make setMargins
		// throw, and params of another type fail the cast.
		MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
		params.setMargins(margin, margin, margin, margin);
		setLayoutParams(params);
	}
}
