/*
 * Static fields that carry the quote and the slider values between screens, such as the quote list
 * writing TextUpdate for the editor to show.
 */
package com.kwote.utils;

/**
 * The quote the editor shows and the last values of the text size and opacity sliders.
 */
public class UtilsText {
	public static String TextUpdate = "Every picture tells a story.";
	public static int TextSizeProgsVal = 30;
	public static int TextOpaProgsVal = 9;
}
