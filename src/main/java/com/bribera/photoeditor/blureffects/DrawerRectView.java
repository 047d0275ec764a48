package com.bribera.photoeditor.blureffects;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * The focus band: the focus circle's tool with a straight clear band across the picture. A drag
 * moves it, a pinch widens it.
 */
public class DrawerRectView extends DrawerCircleView {

	public DrawerRectView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	float distance(int x, int y) {
		return Math.abs(y - focusY);
	}

	@Override
	void drawGuide(Canvas canvas, float cx, float cy, float outer, float inner) {
		canvas.drawLine(0, cy - outer, getWidth(), cy - outer, paint);
		canvas.drawLine(0, cy + outer, getWidth(), cy + outer, paint);
		canvas.drawLine(0, cy - inner, getWidth(), cy - inner, innerPaint);
		canvas.drawLine(0, cy + inner, getWidth(), cy + inner, innerPaint);
		canvas.drawCircle(cx, cy, 6, solidpaint);
	}
}
