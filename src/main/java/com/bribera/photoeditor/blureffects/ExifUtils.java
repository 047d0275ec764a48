package com.bribera.photoeditor.blureffects;

import android.graphics.Bitmap;

public class ExifUtils {

	/**
	 * The simple blur: a box blur of the given radius, run twice across and down on a copy
	 * scaled down by scale, and returned at the source's size.
	 */
	public static Bitmap fastblur(Bitmap source, int scale, int radius) {
		int width = Math.max(1, source.getWidth() / scale);
		int height = Math.max(1, source.getHeight() / scale);
		int[] pixels = new int[width * height];
		int[] across = new int[width * height];
		Bitmap.createScaledBitmap(source, width, height, true).getPixels(pixels, 0, width, 0, 0, width, height);
		boxBlur(pixels, across, width, height, radius, 1, width);
		boxBlur(across, pixels, height, width, radius, width, 1);
		Bitmap blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		blurred.setPixels(pixels, 0, width, 0, 0, width, height);
		return Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
	}

	/**
	 * Averages each pixel with the radius pixels on each side along its line, the edges repeated.
	 * A line has length pixels step apart; lines follow each other lineStep apart.
	 */
	private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int lineStep) {
		int window = 2 * radius + 1;
		for (int line = 0; line < lines; line++) {
			int start = line * lineStep;
			long[] sum = new long[4];
			for (int i = -radius; i <= radius; i++) {
				add(sum, in[start + Math.min(Math.max(i, 0), length - 1) * step], 1);
			}
			for (int i = 0; i < length; i++) {
				out[start + i * step] = (int) (sum[0] / window) << 24 | (int) (sum[1] / window) << 16
						| (int) (sum[2] / window) << 8 | (int) (sum[3] / window);
				add(sum, in[start + Math.min(i + radius + 1, length - 1) * step], 1);
				add(sum, in[start + Math.max(i - radius, 0) * step], -1);
			}
		}
	}

	private static void add(long[] sum, int color, int sign) {
		sum[0] += sign * (color >>> 24);
		sum[1] += sign * ((color >> 16) & 0xff);
		sum[2] += sign * ((color >> 8) & 0xff);
		sum[3] += sign * (color & 0xff);
	}
}
