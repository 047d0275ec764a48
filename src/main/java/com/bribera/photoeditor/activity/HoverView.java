package com.bribera.photoeditor.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * The editing view of the background remover and the overlay screen. It draws the bitmap centred
 * on a transparent background and edits its pixels: Erase (mode 0) and Repair brushes, Magic
 * erase and restore of the area of one colour, and Zoom. Every stroke or magic pick is one step of
 * the undo history.
 */
public class HoverView extends View {
    public static final int UNERASE_MODE = 1;
    public static final int MAGIC_MODE = 2;
    public static final int MAGIC_MODE_RESTORE = 3;
    public static final int MOVING_MODE = 4;
    /** Draws the result only, for the capture. */
    public static final int CAPTURE_MODE = 5;

    /** The current mode; 0 is Erase. */
    public static int mode = 0;
    /** The mode to go back to after a capture. */
    public static int modeAfterCapture = 0;

    private final int width, height, viewWidth, viewHeight;
    private final int[] original;
    private int[] pixels;
    private final Bitmap result;
    private final ArrayList<int[]> undoList = new ArrayList<>();
    private final ArrayList<int[]> redoList = new ArrayList<>();

    private int eraseSize = 50, eraseSmooth, circleSpace, magicThreshold;
    /** The pixels before the last magic pick, and where it was; null once something else changed them. */
    private int[] magicBase;
    private int magicX, magicY;

    private float scale = 1, transX, transY;
    private float lastX, lastY, startDistance, startScale;
    private boolean touching;
    private final Paint guidePaint;

    public HoverView(Context context, Bitmap bitmap, Bitmap bitmap1, int width, int height, int viewWidth, int viewHeight) {
        super(context);
        this.width = width;
        this.height = height;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        original = new int[width * height];
        bitmap.getPixels(original, 0, width, 0, 0, width, height);
        pixels = original.clone();
        result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint.setColor(Color.RED);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(3);
    }

    public void switchMode(int mode) {
        HoverView.mode = mode;
        magicBase = null;
        invalidate();
    }

    public int getMode() {
        return mode;
    }

    /** Brush size. */
    public void setEraseSize(int eraseSize) {
        this.eraseSize = eraseSize;
    }

    /** Width of the brush's soft edge. */
    public void setEraseSmooth(int eraseSmooth) {
        this.eraseSmooth = eraseSmooth;
    }

    /** How far above the finger the Erase and Repair brushes work. */
    public void setCircleSpace(int circleSpace) {
        this.circleSpace = circleSpace;
    }

    /** Colour tolerance of the magic modes, 0 to 100. */
    public void setMagicThreshold(int magicThreshold) {
        this.magicThreshold = magicThreshold;
    }

    public void invalidateView() {
        invalidate();
    }

    public boolean checkUndoEnable() {
        return !undoList.isEmpty();
    }

    public boolean checkRedoEnable() {
        return !redoList.isEmpty();
    }

    public void undo() {
        if (!undoList.isEmpty()) {
            redoList.add(pixels);
            show(undoList.remove(undoList.size() - 1));
        }
    }

    public void redo() {
        if (!redoList.isEmpty()) {
            undoList.add(pixels);
            show(redoList.remove(redoList.size() - 1));
        }
    }

    /** Back to the bitmap as it came, as one more step of the history. */
    public void reset() {
        newStep();
        show(original.clone());
    }

    public void setMinZoom() {
        scale = 1;
        transX = 0;
        transY = 0;
        invalidate();
    }

    /** Redoes the last magic pick with the current threshold. */
    public void magicEraseBitmap() {
        if (magicBase != null) {
            magicFill(magicBase, true);
        }
    }

    /** Brings back the original pixels of the area around the last magic pick. */
    public void magicRestoreBitmap() {
        if (magicBase != null) {
            magicFill(original, false);
        }
    }

    private void newStep() {
        undoList.add(pixels.clone());
        redoList.clear();
    }

    private void show(int[] newPixels) {
        pixels = newPixels;
        magicBase = null;
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        invalidate();
    }

    /** Clears (or restores) the area joined to the pick whose colours lie within the threshold in source. */
    private void magicFill(int[] source, boolean erase) {
        pixels = magicBase.clone();
        int tolerance = magicThreshold * 255 / 100;
        int seed = source[magicY * width + magicX];
        boolean[] seen = new boolean[width * height];
        int[] stack = new int[width * height];
        int count = 0;
        stack[count++] = magicY * width + magicX;
        seen[magicY * width + magicX] = true;
        while (count > 0) {
            int i = stack[--count];
            pixels[i] = erase ? pixels[i] & 0xffffff : original[i];
            int x = i % width, y = i / width;
            int[] next = {x > 0 ? i - 1 : -1, x < width - 1 ? i + 1 : -1, y > 0 ? i - width : -1, y < height - 1 ? i + width : -1};
            for (int j : next) {
                if (j >= 0 && !seen[j] && isNear(source[j], seed, tolerance)) {
                    seen[j] = true;
                    stack[count++] = j;
                }
            }
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        invalidate();
    }

    private static boolean isNear(int a, int b, int tolerance) {
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs(((a >>> shift) & 0xff) - ((b >>> shift) & 0xff)) > tolerance) {
                return false;
            }
        }
        return true;
    }

    /** One touch of the brush at (cx, cy) on the bitmap: Erase clears, Repair brings the original back. */
    private void dab(float cx, float cy) {
        float r = Math.max(1, eraseSize / 2f / scale);
        float soft = Math.min(r, eraseSmooth / 2f / scale);
        int left = Math.max(0, (int) (cx - r)), right = Math.min(width - 1, (int) (cx + r));
        int top = Math.max(0, (int) (cy - r)), bottom = Math.min(height - 1, (int) (cy + r));
        if (left > right || top > bottom) {
            return;
        }
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                float d = (float) Math.hypot(x - cx, y - cy);
                if (d > r) {
                    continue;
                }
                // Inside the soft edge part of the pixel's alpha is kept.
                float keep = soft > 0 ? Math.max(0, (d - (r - soft)) / soft) : 0;
                int i = y * width + x;
                int alpha = pixels[i] >>> 24;
                if (mode == UNERASE_MODE) {
                    alpha = Math.max(alpha, (int) ((original[i] >>> 24) * (1 - keep)));
                    pixels[i] = (alpha << 24) | (original[i] & 0xffffff);
                } else {
                    pixels[i] = ((int) (alpha * keep) << 24) | (pixels[i] & 0xffffff);
                }
            }
        }
        result.setPixels(pixels, top * width + left, width, left, top, right - left + 1, bottom - top + 1);
    }

    /** Centred in the view as laid out, or in the size it was made for until then. */
    private float left() {
        return ((getWidth() > 0 ? getWidth() : viewWidth) - width * scale) / 2 + transX;
    }

    private float top() {
        return ((getHeight() > 0 ? getHeight() : viewHeight) - height * scale) / 2 + transY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(left(), top());
        canvas.scale(scale, scale);
        canvas.drawBitmap(result, 0, 0, null);
        canvas.restore();
        if (touching && (mode == 0 || mode == UNERASE_MODE)) {
            canvas.drawCircle(lastX, lastY - circleSpace, eraseSize / 2f, guidePaint);
            canvas.drawCircle(lastX, lastY, 4, guidePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == MOVING_MODE) {
            return zoom(event);
        }
        if (mode == CAPTURE_MODE) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float bx = (x - left()) / scale, by = (y - circleSpace - top()) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mode == MAGIC_MODE || mode == MAGIC_MODE_RESTORE) {
                    // The magic modes take the point under the finger; only the brushes work above it.
                    by = (y - top()) / scale;
                    if (bx >= 0 && by >= 0 && bx < width && by < height) {
                        newStep();
                        magicBase = pixels.clone();
                        magicX = (int) bx;
                        magicY = (int) by;
                        if (mode == MAGIC_MODE) {
                            magicEraseBitmap();
                        } else {
                            magicRestoreBitmap();
                        }
                        notifyHistory();
                    }
                    return true;
                }
                newStep();
                magicBase = null;
                touching = true;
                dab(bx, by);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touching) {
                    // Brush touches along the path, half a brush apart.
                    float fromX = (lastX - left()) / scale, fromY = (lastY - circleSpace - top()) / scale;
                    float step = Math.max(1, eraseSize / 4f / scale);
                    int steps = Math.max(1, (int) (Math.hypot(bx - fromX, by - fromY) / step));
                    for (int i = 1; i <= steps; i++) {
                        dab(fromX + (bx - fromX) * i / steps, fromY + (by - fromY) * i / steps);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touching) {
                    touching = false;
                    notifyHistory();
                }
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** Zoom mode: a pinch scales the picture, a drag moves it. */
    private boolean zoom(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = spacing(event);
                startScale = scale;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1 && startDistance > 0) {
                    scale = Math.max(1, startScale * spacing(event) / startDistance);
                } else if (!Float.isNaN(lastX)) {
                    transX += x - lastX;
                    transY += y - lastY;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                startDistance = 0;
                // The finger left may be the one that was followed.
                x = Float.NaN;
                break;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /** Lets the screen update its undo and redo buttons after a stroke or a pick. */
    private void notifyHistory() {
        if (getContext() instanceof BackgroundRemover_Activity) {
            ((BackgroundRemover_Activity) getContext()).updateUndoButton();
            ((BackgroundRemover_Activity) getContext()).updateRedoButton();
        } else if (getContext() instanceof OverLayImage_Activity) {
            ((OverLayImage_Activity) getContext()).updateUndoButton();
            ((OverLayImage_Activity) getContext()).updateRedoButton();
        }
    }
}
