package com.bribera.photoeditor.blureffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The blur eraser: the eraser on the sharp photo laid over the blur, so erasing paints the blur
 * in. Its image is always the photo that setImageBitmap gives.
 */
public class DrawerBlurEraserView extends DrawerEraserView {

	public DrawerBlurEraserView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setValuesOnCanvas(Bitmap bitmap, ImageView overlay, float br, int brushSize, int maskSize, boolean isImage) {
		super.setValuesOnCanvas(bitmap, overlay, br, brushSize, maskSize, false);
	}
}
