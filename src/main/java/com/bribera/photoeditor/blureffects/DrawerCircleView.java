package com.bribera.photoeditor.blureffects;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * The focus circle: puts into the overlay a copy of the blurred bitmap with a clear circle, so
 * the sharp photo below shows there. A drag moves the circle, a pinch resizes it; its guide fades
 * out after each touch.
 */
public class DrawerCircleView extends View {
	public ValueAnimator va;
	/** The guide's outer edge, its inner (sharp) edge and its centre. */
	public Paint paint, solidpaint, innerPaint;

	int radius;
	float br;
	Bitmap blurred;
	int[] blurredPixels;
	ImageView overlay;
	/** The focus, on the blurred bitmap. */
	float focusX, focusY;
	private float lastX, lastY, startSpacing;
	private int startRadius;

	public DrawerCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		innerPaint = new Paint(paint);
		innerPaint.setStrokeWidth(1);
		solidpaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		solidpaint.setColor(Color.WHITE);
	}

	public void setValuesOnCanvas(int radius, Bitmap blurred, ImageView overlay, float br, float screenWidth) {
		this.radius = radius;
		this.overlay = overlay;
		this.br = br;
		setBlurred(blurred);
		focusX = blurred.getWidth() / 2f;
		focusY = blurred.getHeight() / 2f;
		render();
	}

	/** A new blurred bitmap; the focus stays. */
	public void updateBlurred(Bitmap blurred) {
		setBlurred(blurred);
		render();
	}

	private void setBlurred(Bitmap blurred) {
		this.blurred = blurred;
		blurredPixels = new int[blurred.getWidth() * blurred.getHeight()];
		blurred.getPixels(blurredPixels, 0, blurred.getWidth(), 0, 0, blurred.getWidth(), blurred.getHeight());
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		render();
	}

	/** How far a pixel lies from the focus. */
	float distance(int x, int y) {
		return (float) Math.hypot(x - focusX, y - focusY);
	}

	/** Where the blur starts to come back, inside radius: never less than half of it, so the sharp core shows. */
	float inner() {
		return Math.max(radius / 2f, radius - br);
	}

	/** The overlay gets the blur with the focus cleared, when this tool is the one shown. */
	void render() {
		if (blurred == null || overlay == null || getVisibility() != VISIBLE) {
			return;
		}
		int width = blurred.getWidth(), height = blurred.getHeight();
		int[] pixels = new int[width * height];
		float inner = inner();
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int i = y * width + x;
				float keep = Math.min(1, Math.max(0, (distance(x, y) - inner) / Math.max(1, radius - inner)));
				pixels[i] = ((int) ((blurredPixels[i] >>> 24) * keep) << 24) | (blurredPixels[i] & 0xffffff);
			}
		}
		Bitmap cleared = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		cleared.setPixels(pixels, 0, width, 0, 0, width, height);
		overlay.setImageBitmap(cleared);
		invalidate();
	}

	/** View pixels per bitmap pixel. */
	float viewScale() {
		return getWidth() > 0 && blurred != null ? (float) getWidth() / blurred.getWidth() : 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (blurred != null) {
			float s = viewScale();
			drawGuide(canvas, focusX * s, focusY * s, radius * s, inner() * s);
		}
	}

	void drawGuide(Canvas canvas, float cx, float cy, float outer, float inner) {
		canvas.drawCircle(cx, cy, outer, paint);
		canvas.drawCircle(cx, cy, inner, innerPaint);
		canvas.drawCircle(cx, cy, 6, solidpaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (blurred == null) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (va != null) {
					va.cancel();
				}
				setGuideAlpha(255);
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				startSpacing = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
				startRadius = radius;
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() > 1 && startSpacing > 0) {
					float spacing = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
					radius = Math.max(1, (int) (startRadius * spacing / startSpacing));
				} else if (startSpacing == 0) {
					focusX += (event.getX() - lastX) / viewScale();
					focusY += (event.getY() - lastY) / viewScale();
				}
				render();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				startSpacing = -1;
				break;
			case MotionEvent.ACTION_UP:
				startSpacing = 0;
				va = ValueAnimator.ofInt(255, 0);
				va.setDuration(1000);
				va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						setGuideAlpha((Integer) animation.getAnimatedValue());
					}
				});
				va.start();
				break;
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	private void setGuideAlpha(int alpha) {
		paint.setAlpha(alpha);
		solidpaint.setAlpha(alpha);
		innerPaint.setAlpha(alpha);
		invalidate();
	}
}
