/*
 * Helpers to turn dp into pixels with the display density, and to fit a bitmap into a box.
 */
package com.bribera.photoeditor.blureffects;

import android.content.Context;
import android.graphics.Bitmap;

public class ImageUtils {

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Scales the bitmap to fit inside maxWidth x maxHeight, keeping its aspect ratio.
	 */
	public static Bitmap resizeBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
		// The smaller ratio wins: 800x400 into 400x400 gives 0.5, so 400x200.
		float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
		int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
