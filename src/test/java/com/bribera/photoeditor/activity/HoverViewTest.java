/*
 * Unit tests of HoverView on its own, using a 40x40 bitmap: the left half is 0xff00ff00 and the
 * right half is 0xff01ff00, one step apart in red. Erase size is 10 and smoothing 0. stroke turns
 * a list of points into one down, move and up gesture, and each gesture is one undo step. The
 * tests cover the exactness of the magic threshold, erase and repair strokes with undo, and
 * undoing a reset.
 */
package com.bribera.photoeditor.activity;

import android.graphics.Bitmap;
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
public class HoverViewTest {
    HoverView hover;
    Bitmap result;

    @Before
    public void setUp() {
        // Green on the left, a shade off green on the right.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff00ff00);
        int[] nearGreen = new int[20 * 40];
        java.util.Arrays.fill(nearGreen, 0xff01ff00);
        // Stride 20 from x 20, y 0, over 20x40, so columns 20 to 39 hold the near-green.
        bitmap.setPixels(nearGreen, 0, 20, 20, 0, 20, 40);
        // The assertions below rely on a touch at (x,y) acting on pixel (x,y) of the result.
        hover = new HoverView(RuntimeEnvironment.getApplication(), bitmap, null, 40, 40, 40, 40);
        // With size 10, a stroke along y 20 clears (10,20) but leaves (10,35), 15 px away,
        // untouched.
        hover.setEraseSize(10);
        hover.setEraseSmooth(0);
        result = ReflectionHelpers.getField(hover, "result");
    }

    /**
     * The first pair is the down, the middle pairs are moves and the last pair is repeated as the
     * up; a single pair gives a tap.
     */
    private void stroke(float... xy) {
        long now = SystemClock.uptimeMillis();
        hover.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int i = 2; i < xy.length; i += 2) {
            hover.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1], 0));
        }
        hover.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    @Test
    public void magicAtThresholdZeroClearsOnlyTheExactColour() {
        hover.switchMode(HoverView.MAGIC_MODE);
        // Threshold 0 clears only the exact touched colour, so the left half goes while 0xff01ff00
        // on the right stays opaque.
        hover.setMagicThreshold(0);
        stroke(5, 5);
        assertEquals(0, result.getPixel(10, 30) >>> 24);
        assertEquals(0xff01ff00, result.getPixel(30, 30));
        hover.setMagicThreshold(1);
        // Reapplies the pick at threshold 1, which now covers the one-step red difference.
        hover.magicEraseBitmap();
        assertEquals(0, result.getPixel(30, 30) >>> 24);
    }

    @Test
    public void eachStrokeIsOneStepAndRepairBringsPixelsBack() {
        hover.switchMode(0);
        // The assertions show mode 0 erases: a stroke from x 5 to 15 along y 20.
        stroke(5, 20, 10, 20, 15, 20);
        assertEquals(0, result.getPixel(10, 20) >>> 24);
        assertEquals(0xff00ff00, result.getPixel(10, 35));

        hover.switchMode(HoverView.UNERASE_MODE);
        stroke(10, 20, 12, 20);
        assertEquals(0xff00ff00, result.getPixel(10, 20));
        // (19,20) was erased near the first stroke's end at x 15, but lies 7 px past the repair
        // stroke's end at 12, so it stays clear.
        assertEquals(0, result.getPixel(19, 20) >>> 24);

        // The first undo reverts only the repair and the second reverts the erase, leaving nothing
        // more to undo.
        hover.undo();
        assertEquals(0, result.getPixel(10, 20) >>> 24);
        hover.undo();
        assertEquals(0xff00ff00, result.getPixel(10, 20));
        assertFalse(hover.checkUndoEnable());
    }

    @Test
    public void undoAfterResetBringsTheEditBack() {
        hover.switchMode(0);
        stroke(10, 10);
        // reset restores the original pixels but is recorded in history, so undo brings the erase
        // back and redo repeats the reset.
        hover.reset();
        assertEquals(0xff00ff00, result.getPixel(10, 10));
        hover.undo();
        assertEquals(0, result.getPixel(10, 10) >>> 24);
        hover.redo();
        assertEquals(0xff00ff00, result.getPixel(10, 10));
    }
}
