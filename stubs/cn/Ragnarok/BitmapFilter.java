// Stand-in for the Ragnarok BitmapFilter library (no registry serves it): each style number that
// the editor uses is a real filter, handed on to com.jhlabs:filters where one fits.
package cn.Ragnarok;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

import com.jhlabs.image.BlockFilter;
import com.jhlabs.image.BoxBlurFilter;
import com.jhlabs.image.EmbossFilter;
import com.jhlabs.image.GrayscaleFilter;
import com.jhlabs.image.InvertFilter;
import com.jhlabs.image.OilFilter;
import com.jhlabs.image.PosterizeFilter;
import com.jhlabs.image.SolarizeFilter;
import com.jhlabs.image.TritoneFilter;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;

public class BitmapFilter {

	/**
	 * Returns a new bitmap of the same size in the given style; option is the style's strength.
	 * The source is left as it was.
	 */
	public static Bitmap changeStyle(Bitmap bitmap, int styleNo, double option) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BufferedImageOp op = null;
		switch (styleNo) {
		case 2:
			op = new GrayscaleFilter();
			break;
		case 4:
			// oil paint, option is the brush range
			OilFilter oil = new OilFilter();
			oil.setRange((int) option);
			op = oil;
			break;
		case 5:
			op = new EmbossFilter();
			break;
		case 6:
			op = new InvertFilter();
			break;
		case 7:
			// posterize, option is the number of levels a channel
			PosterizeFilter posterize = new PosterizeFilter();
			posterize.setNumLevels((int) option);
			op = posterize;
			break;
		case 9:
			op = new SolarizeFilter();
			break;
		case 11:
			// pixelate, option is the block size
			op = new BlockFilter((int) option);
			break;
		case 13:
			vignette(pixels, width, height, option);
			break;
		case 17:
			// soft focus, option is the blur radius
			op = new BoxBlurFilter((float) option, (float) option, 1);
			break;
		case 19:
			// old photo: the brightness mapped onto brown tones
			TritoneFilter old = new TritoneFilter();
			old.setShadowColor(0xFF2B1B0E);
			old.setMidColor(0xFF9C7A54);
			old.setHighColor(0xFFF3E5C8);
			op = old;
			break;
		}
		if (op != null) {
			BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			image.setRGB(0, 0, width, height, pixels, 0, width);
			op.filter(image, null).getRGB(0, 0, width, height, pixels, 0, width);
		}
		return Bitmap.createBitmap(pixels, width, height, Config.ARGB_8888);
	}

	/**
	 * Darkens towards the corners. Within option/280 of the half-diagonal from the centre the
	 * picture stays as it is; beyond that the light falls off to black at the corners.
	 */
	private static void vignette(int[] pixels, int width, int height, double option) {
		double clear = Math.min(1, option / 280);
		double centreX = width / 2.0;
		double centreY = height / 2.0;
		double halfDiagonal = Math.hypot(centreX, centreY);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				double distance = Math.hypot(x + 0.5 - centreX, y + 0.5 - centreY) / halfDiagonal;
				if (distance <= clear)
					continue;
				double light = Math.max(0, 1 - (distance - clear) / (1 - clear));
				int c = pixels[y * width + x];
				pixels[y * width + x] = (c & 0xFF000000) | (int) (((c >> 16) & 0xFF) * light) << 16
						| (int) (((c >> 8) & 0xFF) * light) << 8 | (int) ((c & 0xFF) * light);
			}
		}
	}
}
