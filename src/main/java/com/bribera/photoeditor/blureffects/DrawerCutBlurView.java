package com.bribera.photoeditor.blureffects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The cut: the sharp photo over the blur, on which a finger draws a shape; Inside clears the photo
 * inside the shape so the blur shows there, Outside clears it outside. Each cut is one undo step.
 */
public class DrawerCutBlurView extends DrawerEraserView {
	private boolean touchClear;
	private int mode;
	private int radius;
	private int offset;
	/** The shape being drawn, on the bitmap: x and y by turns. */
	private final ArrayList<Float> points = new ArrayList<>();
	private boolean pathIs;
	private boolean touching;
	private final Paint paint;

	public DrawerCutBlurView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
	}

	/** Whether a finger may draw a shape, in mode 3. */
	public void enableTouchClear(boolean touchClear) {
		this.touchClear = touchClear;
	}

	/** 3 shows the shape being drawn; 0 only the result, for saving. */
	public void setMODE(int mode) {
		this.mode = mode;
		invalidate();
	}

	/** Size of the guide under the finger. */
	public void setRadius(int radius) {
		this.radius = radius;
	}

	/** How far above the finger the shape is drawn. */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	/** True while a shape is drawn and neither inside nor outside was chosen. */
	public boolean getPathIs() {
		return pathIs;
	}

	@Override
	public void clearAllChanges() {
		points.clear();
		pathIs = false;
		super.clearAllChanges();
	}

	/** Clears the photo inside (or outside) the drawn shape. */
	public void enableInsideCut(boolean inside) {
		if (!pathIs || base == null) {
			return;
		}
		newStep();
		int width = base.getWidth(), height = base.getHeight();
		int n = points.size() / 2;
		float[] crossings = new float[n];
		for (int y = 0; y < height; y++) {
			// Where the shape's edges cross this row; between pairs of them lies the inside.
			int count = 0;
			for (int i = 0, j = n - 1; i < n; j = i++) {
				float yi = points.get(2 * i + 1), yj = points.get(2 * j + 1);
				if ((yi <= y) != (yj <= y)) {
					float xi = points.get(2 * i), xj = points.get(2 * j);
					crossings[count++] = xi + (y - yi) * (xj - xi) / (yj - yi);
				}
			}
			Arrays.sort(crossings, 0, count);
			for (int x = 0, k = 0; x < width; x++) {
				while (k < count && crossings[k] <= x) {
					k++;
				}
				if ((k % 2 == 1) == inside) {
					mask[y * width + x] = 0;
				}
			}
		}
		points.clear();
		pathIs = false;
		redrawAll();
		notifyUndoRedo();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mode != 3 || points.isEmpty()) {
			return;
		}
		float s = 1 / bitmapScale();
		Path path = new Path();
		path.moveTo(points.get(0) * s, points.get(1) * s);
		for (int i = 2; i < points.size(); i += 2) {
			path.lineTo(points.get(i) * s, points.get(i + 1) * s);
		}
		if (!touching) {
			path.close();
		} else {
			canvas.drawCircle(points.get(points.size() - 2) * s, points.get(points.size() - 1) * s, radius, paint);
		}
		canvas.drawPath(path, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!touchClear || mode != 3 || base == null) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				points.clear();
				pathIs = false;
				touching = true;
				// and the first point, as a move adds each next one
			case MotionEvent.ACTION_MOVE:
				points.add(event.getX() * bitmapScale());
				points.add((event.getY() - offset) * bitmapScale());
				break;
			case MotionEvent.ACTION_UP:
				touching = false;
				pathIs = points.size() >= 6;
				break;
		}
		invalidate();
		return true;
	}
}
