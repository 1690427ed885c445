// Stand-in for the Android port of the JH Labs DiffuseFilter (no registry serves it): hands the
// pixels on to com.jhlabs.image.DiffuseFilter through a BufferedImage.
package com.jabistudio.androidjhlabs.filter;

import java.awt.image.BufferedImage;

public class DiffuseFilter {

	private final com.jhlabs.image.DiffuseFilter filter = new com.jhlabs.image.DiffuseFilter();

	public void setScale(float scale) {
		filter.setScale(scale);
	}

	/**
	 * The diffused ARGB pixels of a width x height picture given row by row.
	 */
	public int[] filter(int[] src, int width, int height) {
		BufferedImage in = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		in.setRGB(0, 0, width, height, src, 0, width);
		return filter.filter(in, null).getRGB(0, 0, width, height, null, 0, width);
	}
}
