package com.bribera.photoeditor.blureffects;

import android.graphics.Bitmap;

public class RadialBlur {
	private static final int SAMPLES = 10;

	/**
	 * The line blur: each pixel is the average of SAMPLES points on the line from it towards the
	 * centre, spread over amount of its distance per sample, so the farther a pixel lies, the more
	 * it is blurred; the centre stays sharp.
	 */
	public static Bitmap doRadialBlur(Bitmap source, int centerX, int centerY, float amount) {
		int width = source.getWidth(), height = source.getHeight();
		int[] in = new int[width * height];
		int[] out = new int[width * height];
		source.getPixels(in, 0, width, 0, 0, width, height);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				long a = 0, r = 0, g = 0, b = 0;
				for (int k = 0; k < SAMPLES; k++) {
					float f = 1 - amount * k;
					int sx = Math.min(width - 1, Math.max(0, Math.round(centerX + (x - centerX) * f)));
					int sy = Math.min(height - 1, Math.max(0, Math.round(centerY + (y - centerY) * f)));
					int color = in[sy * width + sx];
					a += color >>> 24;
					r += (color >> 16) & 0xff;
					g += (color >> 8) & 0xff;
					b += color & 0xff;
				}
				out[y * width + x] = (int) (a / SAMPLES) << 24 | (int) (r / SAMPLES) << 16
						| (int) (g / SAMPLES) << 8 | (int) (b / SAMPLES);
			}
		}
		Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		blurred.setPixels(out, 0, width, 0, 0, width, height);
		return blurred;
	}
}
