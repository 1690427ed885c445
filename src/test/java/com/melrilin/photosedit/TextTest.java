/*
 * Drives the editor's text-style panels through Editor.click and Editor.tapThumb, then checks what
 * each control does to the main text view, text1. The controls are font thumbnails, the colour
 * dialog, the alignment buttons, and the size and opacity sliders. Fonts can't be read back by
 * name, so they are told apart by how wide a sample sentence measures. The size and opacity
 * sliders also write their progress into static UtilsText fields, and the tests check those too.
 */
package com.melrilin.photosedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.AlertDialog;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.SeekBar;

import com.kwote.utils.UtilsText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class TextTest {
	/**
	 * JUnit makes a new TextTest instance for every test method, so each test gets its own freshly
	 * started activity.
	 */
	MainQwtActivity a = Editor.start();

	/**
	 * Measures a fixed sentence with a copy of text1's paint, changing only the typeface. Two
	 * fonts can then be compared by rendered width at the same size and settings.
	 */
	float width(Typeface typeface) {
		Paint paint = new Paint(a.text1.getPaint());
		paint.setTypeface(typeface);
		return paint.measureText("Every picture tells a story");
	}

	@Test
	public void fontThumbnailSetsItsCaseTypeface() {
		Editor.click(a, R.id.ib_Text_Style, R.id.ib_ll_pop_font);
		assertEquals(View.VISIBLE, a.findViewById(R.id.font_style_sliderview).getVisibility());
		assertEquals(14, a.font_ll_hv.getChildCount());
		float before = width(a.text1.getTypeface());
		Editor.tapThumb(a, R.id.fontlayout, 7);
		float bold = width(Typeface.createFromAsset(a.getAssets(), "fonts/Roboto B.ttf"));
		assertEquals(bold, width(a.text1.getTypeface()), 0.01f);
		// Makes the check above meaningful: the bold face measures differently from the starting
		// face, so matching widths show the typeface really changed.
		assertNotEquals(before, bold, 0.01f);
		Editor.tapThumb(a, R.id.fontlayout, 12);
		assertEquals(width(Typeface.createFromAsset(a.getAssets(), "fonts/Roboto T.ttf")), width(a.text1.getTypeface()), 0.01f);
		Editor.click(a, R.id.ib_font_OK);
		assertEquals(View.GONE, a.findViewById(R.id.font_style_sliderview).getVisibility());
	}

	@Test
	public void textColourDialogOkSetsTheColour() {
		Editor.click(a, R.id.ib_Text_Style, R.id.ib_ll_pop_textColor);
		// Presses OK without moving any slider, so the colour applied is the one the dialog opened
		// with.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Editor.idle();
		// The RGB value is combined with full alpha because getCurrentTextColor returns ARGB and
		// the dialog hands back an opaque colour built by Color.rgb.
		assertEquals(0xFF000000 | 835031, a.text1.getCurrentTextColor());
	}

	@Test
	public void alignmentButtonsSetGravityAndOkCloses() {
		Editor.click(a, R.id.ib_Text_Style, R.id.ib_ll_pop_Alinement);
		View panel = a.findViewById(R.id.text_alient_sliderview);
		assertEquals(View.VISIBLE, panel.getVisibility());
		Editor.click(a, R.id.ib_text_left);
		// Masking keeps only the horizontal part, so any vertical gravity on the view doesn't
		// affect the comparison.
		assertEquals(Gravity.LEFT, a.text1.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		Editor.click(a, R.id.ib_text_right);
		assertEquals(Gravity.RIGHT, a.text1.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		Editor.click(a, R.id.ib_text_center);
		assertEquals(Gravity.CENTER_HORIZONTAL, a.text1.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		Editor.click(a, R.id.ib_text_OK);
		assertEquals(View.GONE, panel.getVisibility());
	}

	@Test
	public void sizeSliderSetsSpLabelsAndKeptValue() {
		Editor.click(a, R.id.ib_Text_Style, R.id.ib_ll_pop_Textsize);
		assertEquals(View.VISIBLE, a.findViewById(R.id.sliderview).getVisibility());
		assertEquals(UtilsText.TextSizeProgsVal, a.slider_view_seek_bar.getProgress());
		a.slider_view_seek_bar.setProgress(50);
		// getTextSize is in pixels, so progress 50 taken as sp gives 50 times the scaled density,
		// for example 100 px at a scaled density of 2.
		assertEquals(50 * a.scaledDensity, a.text1.getTextSize(), 0.01f);
		assertEquals("+70%", a.Txt_size_seek_max.getText().toString());
		assertEquals("-70%", a.Txt_size_seek_min.getText().toString());
		// The slider keeps its new progress in UtilsText.TextSizeProgsVal, the same value it was
		// checked to open at.
		assertEquals(50, UtilsText.TextSizeProgsVal);
	}

	@Test
	public void opacitySliderSetsAlphaLabelsAndKeptValue() {
		Editor.click(a, R.id.ib_Text_Style, R.id.ib_ll_pop_TextOpacity);
		SeekBar slider = a.TextOpacity_seek_bar;
		assertEquals(9, slider.getMax());
		slider.setProgress(4);
		// Progress 4 gives alpha 0.4, a tenth of the progress.
		assertEquals(0.4f, a.text1.getAlpha(), 0.001f);
		assertEquals("+1.0%", a.Txt_opa_seek_max.getText().toString());
		// The minimum label follows the chosen alpha, while the maximum label stays at +1.0%.
		assertEquals("-0.4%", a.Txt_opa_seek_min.getText().toString());
		assertEquals(4, UtilsText.TextOpaProgsVal);
		Editor.click(a, R.id.ib_opacityText_reject);
		assertEquals(View.GONE, a.findViewById(R.id.textOpacitysliderview).getVisibility());
	}
}
