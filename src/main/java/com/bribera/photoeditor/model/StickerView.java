/*
 * Keeps one bitmap's position, size and rotation in a single Matrix that both drawing and hit
 * tests go through. setBitmap clears placement, and the bitmap is centred once both it and a
 * non-zero width exist, whichever comes last. A down event on the sticker or on an edit handle
 * picks a touch mode; move events then translate the matrix, or scale and rotate it about the
 * sticker's centre, until up or cancel. The listener hears of delete taps, of a sticker not in
 * edit being touched, and gets onTop for each gesture started.
 */
package com.bribera.photoeditor.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.bribera.photoeditor.R;

/**
 * One sticker laid over the whole canvas. Its bitmap is drawn through a matrix; in edit mode a
 * frame shows with a delete handle at the top-left corner and a resize-and-rotate handle at the
 * bottom-right one. Touches outside the sticker are not consumed, so the canvas below gets them.
 */
public class StickerView extends View {
    /**
     * touchMode is set on down and goes back to NONE on up or cancel.
     */
    private static final int NONE = 0, MOVE = 1, RESIZE = 2;

    private Bitmap mBitmap;
    private final Matrix matrix = new Matrix();
    private boolean isInEdit;
    /**
     * Centring happens once per bitmap, so a later size change does not undo the user's moves.
     */
    private boolean isPlaced;
    private int touchMode = NONE;
    private float lastX, lastY;
    private final float handleRadius;
    private final Paint borderPaint;
    private final Drawable deleteHandle, resizeHandle;
    private OperationListener operationListener;

    public StickerView(Context context) {
        super(context);
        handleRadius = 16 * context.getResources().getDisplayMetrics().density;
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
        deleteHandle = context.getResources().getDrawable(R.drawable.sticker_delete);
        resizeHandle = context.getResources().getDrawable(R.drawable.sticker_resize);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        isPlaced = false;
        placeInCentre();
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeInCentre();
    }

    private void placeInCentre() {
        if (mBitmap != null && !isPlaced && getWidth() > 0) {
            // A 200x100 bitmap in a 1000x800 view goes to (400, 350).
            matrix.setTranslate((getWidth() - mBitmap.getWidth()) / 2f, (getHeight() - mBitmap.getHeight()) / 2f);
            isPlaced = true;
        }
    }

    /** The bitmap's corners on the view: top-left, top-right, bottom-right, bottom-left. */
    private float[] corners() {
        // Indices 0 and 1 hold top-left and 4 and 5 bottom-right, which the handles and the
        // rotation centre use.
        float[] points = {0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight()};
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, matrix, null);
        if (isInEdit) {
            float[] p = corners();
            for (int i = 0; i < 8; i += 2) {
                // The modulo joins the last corner back to the first, closing the frame.
                canvas.drawLine(p[i], p[i + 1], p[(i + 2) % 8], p[(i + 3) % 8], borderPaint);
            }
            drawHandle(canvas, deleteHandle, p[0], p[1]);
            drawHandle(canvas, resizeHandle, p[4], p[5]);
        }
    }

    private void drawHandle(Canvas canvas, Drawable handle, float x, float y) {
        // Each handle is a square of twice handleRadius centred on its corner, matching the round
        // hit test in isOnHandle.
        handle.setBounds((int) (x - handleRadius), (int) (y - handleRadius), (int) (x + handleRadius), (int) (y + handleRadius));
        handle.draw(canvas);
    }

    private boolean isOnHandle(float x, float y, float handleX, float handleY) {
        return Math.hypot(x - handleX, y - handleY) <= handleRadius;
    }

    private boolean isOnBitmap(float x, float y) {
        // Mapping the touch back through the inverse tests the rotated, scaled sticker against
        // plain bitmap bounds.
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= mBitmap.getWidth() && point[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] p = corners();
                // Delete is tested first, so where it overlaps the bitmap a tap deletes; it starts
                // no gesture.
                if (isInEdit && isOnHandle(x, y, p[0], p[1])) {
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (isInEdit && isOnHandle(x, y, p[4], p[5])) {
                    touchMode = RESIZE;
                } else if (isOnBitmap(x, y)) {
                    touchMode = MOVE;
                    if (!isInEdit && operationListener != null) {
                        operationListener.onEdit(this);
                    }
                } else {
                    // Returning false on down means this view gets no more events of this gesture.
                    return false;
                }
                if (operationListener != null) {
                    operationListener.onTop(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MOVE) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (touchMode == RESIZE) {
                    // Scale by the change of distance and rotate by the change of angle, about the centre.
                    float[] c = corners();
                    // The midpoint of the diagonal is the centre under any rotation or scale.
                    float cx = (c[0] + c[4]) / 2, cy = (c[1] + c[5]) / 2;
                    // A finger going from 100 to 150 px from the centre scales by 1.5.
                    float scale = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    float degrees = (float) Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    matrix.postScale(scale, scale, cx, cy);
                    matrix.postRotate(degrees, cx, cy);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = NONE;
                break;
        }
        // Kept after every handled event, so the first move measures from the down point.
        lastX = x;
        lastY = y;
        return true;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
