/*
 * Robolectric tests of three bitmap helpers on made-up images: fastblur across a single
 * black-to-white edge, doRadialBlur on one-pixel stripes about the centre, and resizeBitmap
 * fitting a box while keeping the ratio.
 */
package com.bribera.photoeditor.blureffects;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BlurRulesTest {

	/** Black columns where column % period is below half the period, white elsewhere. */
	private static Bitmap columns(int width, int height, int period) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// With width and period 40, columns 0 to 19 are black and 20 to 39 white; with
				// period 2 the columns alternate one pixel each.
				bitmap.setPixel(x, y, x % period < period / 2 ? 0xff000000 : 0xffffffff);
			}
		}
		return bitmap;
	}

	private static boolean isGrey(int color) {
		// Red alone is enough because every source pixel is black or white, so a value strictly
		// between 0 and 255 means the two were mixed.
		int red = (color >> 16) & 0xff;
		return red > 0 && red < 255;
	}

	@Test
	public void fastblurMixesAnEdgeAndKeepsAFlatAreaFlat() {
		Bitmap blurred = ExifUtils.fastblur(columns(40, 10, 40), 1, 3);
		// Columns 2 and 37 lie far from the edge and keep their pure colour; 19 and 20 straddle it
		// and turn grey.
		assertEquals(0xff000000, blurred.getPixel(2, 5));
		assertEquals(0xffffffff, blurred.getPixel(37, 5));
		assertTrue(isGrey(blurred.getPixel(19, 5)));
		assertTrue(isGrey(blurred.getPixel(20, 5)));
	}

	@Test
	public void radialBlurKeepsTheCentreAndBlursTheRim() {
		Bitmap source = columns(41, 41, 2);
		Bitmap blurred = RadialBlur.doRadialBlur(source, 20, 20, 0.02f);
		assertEquals(source.getPixel(20, 20), blurred.getPixel(20, 20));
		assertTrue(isGrey(blurred.getPixel(0, 20)));
	}

	@Test
	public void resizeFitsInsideAndKeepsTheRatio() {
		// 200 x 100 into 50 x 50 scales by 0.25 to 50 x 25; 100 x 200 into 300 x 300 scales up by
		// 1.5 to 150 x 300.
		Bitmap wide = ImageUtils.resizeBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), 50, 50);
		assertEquals(50, wide.getWidth());
		assertEquals(25, wide.getHeight());
		Bitmap tall = ImageUtils.resizeBitmap(Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888), 300, 300);
		assertEquals(150, tall.getWidth());
		assertEquals(300, tall.getHeight());
	}
}
