/*
 * Static fields shared by the editor classes; LightenEffect reads tempbitmap as the source of
 * every adjustment.
 */
package com.kwote.utils;

import android.graphics.Bitmap;

/**
 * Shared image state of the editor. tempbitmap is the working copy that previews change; height
 * is read by the thumbnail strips and is never set.
 */
public class ImageUtill {
	public static Bitmap tempbitmap;
	public static int height;
}
