/*
 * Robolectric tests of StickerView's touch handling on a 64 x 64 bitmap in a 400 x 400 layout;
 * each reads the view's private matrix to see where bitmap points land after a drag, a
 * resize-handle drag, or a touch that misses.
 */
package com.bribera.photoeditor.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class StickerViewTest {
    StickerView sticker;

    @Before
    public void setUp() {
        sticker = new StickerView(RuntimeEnvironment.getApplication());
        sticker.setBitmap(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        sticker.layout(0, 0, 400, 400);
    }

    private boolean touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return sticker.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Where the matrix puts the bitmap's point (x, y). */
    private float[] at(float x, float y) {
        float[] point = {x, y};
        ((Matrix) ReflectionHelpers.getField(sticker, "matrix")).mapPoints(point);
        return point;
    }

    @Test
    public void aDragMovesTheSticker() {
        // The bitmap starts centred: (400 - 64) / 2 is 168.
        assertEquals(168f, at(0, 0)[0], 0.01f);
        touch(MotionEvent.ACTION_DOWN, 200, 200);
        touch(MotionEvent.ACTION_MOVE, 230, 210);
        touch(MotionEvent.ACTION_UP, 230, 210);
        // A drag of (30, 10) moves the corner from (168, 168) to (198, 178).
        assertEquals(198f, at(0, 0)[0], 0.01f);
        assertEquals(178f, at(0, 0)[1], 0.01f);
    }

    @Test
    public void theResizeHandleScalesAboutTheCentre() {
        sticker.setInEdit(true);
        // In edit mode, (232, 232) is the bitmap's lower-right corner, 168 + 64, where the handle
        // is grabbed.
        touch(MotionEvent.ACTION_DOWN, 232, 232);
        touch(MotionEvent.ACTION_MOVE, 264, 264);
        assertEquals(264f, at(64, 64)[0], 0.01f);
        // With the centre fixed at 200, the corner moving from 232 to 264 doubles the half-size
        // from 32 to 64, so the top left goes to 200 - 64 = 136.
        assertEquals(136f, at(0, 0)[0], 0.01f);
    }

    @Test
    public void aTouchOutsideIsNotConsumed() {
        // (10, 10) lies outside the bitmap's 168 to 232 span, so the view does not take the touch.
        assertFalse(touch(MotionEvent.ACTION_DOWN, 10, 10));
    }
}
