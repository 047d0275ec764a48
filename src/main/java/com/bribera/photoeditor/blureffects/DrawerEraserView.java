package com.bribera.photoeditor.blureffects;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The eraser: shows its bitmap over the photo, and a drag clears it along the finger with the
 * brush size, so the photo below shows. What is cleared is kept as a mask over the bitmap; each
 * stroke is one undo step.
 */
public class DrawerEraserView extends ImageView {
	public int brushSize = 15;
	/** Width of the brush's soft edge. */
	int maskSize;
	Bitmap base;
	int[] basePixels;
	/** How much of each pixel is kept, 0 to 255. */
	int[] mask;
	private Bitmap shown;
	private final ArrayList<int[]> undoList = new ArrayList<>();
	private final ArrayList<int[]> redoList = new ArrayList<>();
	private UndoRedoListener undoRedoListener;
	private float lastX, lastY;

	public DrawerEraserView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes the brush settings; with isImage the bitmap also becomes what this view shows, the
	 * cleared parts kept.
	 */
	public void setValuesOnCanvas(Bitmap bitmap, ImageView overlay, float br, int brushSize, int maskSize, boolean isImage) {
		this.brushSize = brushSize;
		this.maskSize = maskSize;
		if (isImage) {
			setImageBitmap(bitmap);
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		base = bitmap;
		if (bitmap == null) {
			super.setImageBitmap(null);
			return;
		}
		int width = bitmap.getWidth(), height = bitmap.getHeight();
		basePixels = new int[width * height];
		bitmap.getPixels(basePixels, 0, width, 0, 0, width, height);
		if (mask == null || mask.length != basePixels.length) {
			mask = new int[basePixels.length];
			java.util.Arrays.fill(mask, 255);
			undoList.clear();
			redoList.clear();
		}
		shown = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		redraw(0, 0, width - 1, height - 1);
		super.setImageBitmap(shown);
	}

	/** Applies the mask to the bitmap in the given area. */
	void redraw(int left, int top, int right, int bottom) {
		int width = base.getWidth();
		int[] pixels = new int[(right - left + 1) * (bottom - top + 1)];
		for (int y = top; y <= bottom; y++) {
			for (int x = left; x <= right; x++) {
				int i = y * width + x;
				pixels[(y - top) * (right - left + 1) + x - left] = ((basePixels[i] >>> 24) * mask[i] / 255) << 24 | (basePixels[i] & 0xffffff);
			}
		}
		shown.setPixels(pixels, 0, right - left + 1, left, top, right - left + 1, bottom - top + 1);
		invalidate();
	}

	void redrawAll() {
		if (base != null) {
			redraw(0, 0, base.getWidth() - 1, base.getHeight() - 1);
		}
	}

	/** Bitmap pixels per view pixel. */
	float bitmapScale() {
		return getWidth() > 0 ? (float) base.getWidth() / getWidth() : 1;
	}

	/** Starts a step of the history: the mask as it is now can be gone back to. */
	void newStep() {
		undoList.add(mask.clone());
		redoList.clear();
	}

	public void clearAllChanges() {
		if (mask != null) {
			java.util.Arrays.fill(mask, 255);
			redrawAll();
		}
		undoList.clear();
		redoList.clear();
		notifyUndoRedo();
	}

	public void undoChange() {
		if (!undoList.isEmpty()) {
			redoList.add(mask);
			mask = undoList.remove(undoList.size() - 1);
			redrawAll();
		}
		notifyUndoRedo();
	}

	public void redoChange() {
		if (!redoList.isEmpty()) {
			undoList.add(mask);
			mask = redoList.remove(redoList.size() - 1);
			redrawAll();
		}
		notifyUndoRedo();
	}

	public void setUndoRedoListener(UndoRedoListener undoRedoListener) {
		this.undoRedoListener = undoRedoListener;
	}

	void notifyUndoRedo() {
		if (undoRedoListener != null) {
			undoRedoListener.enableUndo(!undoList.isEmpty(), undoList.size());
			undoRedoListener.enableRedo(!redoList.isEmpty(), redoList.size());
		}
	}

	/** Clears the mask in a round brush at (cx, cy) on the bitmap. */
	private void dab(float cx, float cy) {
		float r = Math.max(1, brushSize * bitmapScale());
		float soft = Math.min(r, maskSize * bitmapScale());
		int left = Math.max(0, (int) (cx - r)), right = Math.min(base.getWidth() - 1, (int) (cx + r));
		int top = Math.max(0, (int) (cy - r)), bottom = Math.min(base.getHeight() - 1, (int) (cy + r));
		if (left > right || top > bottom) {
			return;
		}
		for (int y = top; y <= bottom; y++) {
			for (int x = left; x <= right; x++) {
				float d = (float) Math.hypot(x - cx, y - cy);
				if (d <= r) {
					int keep = soft > 0 ? (int) (255 * Math.max(0, (d - (r - soft)) / soft)) : 0;
					int i = y * base.getWidth() + x;
					mask[i] = Math.min(mask[i], keep);
				}
			}
		}
		redraw(left, top, right, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (base == null) {
			return false;
		}
		float x = event.getX() * bitmapScale(), y = event.getY() * bitmapScale();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				newStep();
				dab(x, y);
				break;
			case MotionEvent.ACTION_MOVE:
				// A brush touch at every bitmap pixel along the path, so its centre line clears fully.
				int steps = Math.max(1, (int) Math.ceil(Math.hypot(x - lastX, y - lastY)));
				for (int i = 1; i <= steps; i++) {
					dab(lastX + (x - lastX) * i / steps, lastY + (y - lastY) * i / steps);
				}
				break;
			case MotionEvent.ACTION_UP:
				notifyUndoRedo();
				break;
		}
		lastX = x;
		lastY = y;
		return true;
	}

	public interface UndoRedoListener {
		void enableUndo(boolean b, int count);

		void enableRedo(boolean b, int count);
	}
}
