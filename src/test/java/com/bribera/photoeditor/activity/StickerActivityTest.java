/*
 * Tests of Sticker_Activity, opened through Home's picker on a 40x40 green photo. addEmoji opens
 * the emoji panel, checks that it lists two asset paths, taps one cell and returns the StickerView
 * appended to the ll_MainView canvas. The main test adds two stickers, deletes one through its
 * handle, clears edit mode and saves. The saved PNG goes to the cache folder images/PhotoEditor
 * and is returned straight to Home under "image". The second test checks a save that cannot be
 * written.
 */
package com.bribera.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bribera.photoeditor.HomeActivity;
import com.bribera.photoeditor.HomeActivityTest;
import com.bribera.photoeditor.R;
import com.bribera.photoeditor.model.StickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StickerActivityTest {

    private StickerView addEmoji(Sticker_Activity editor, int position) {
        editor.findViewById(R.id.img_Emoji).performClick();
        // Idling lays out the panel's RecyclerView; without it findViewHolderForAdapterPosition
        // can return null.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.llStickerMain).getVisibility());
        assertArrayEquals(new String[]{"emoji/emotion_1.png", "emoji/emotion_2.png"}, editor.listItem);
        RecyclerView grid = (RecyclerView) editor.findViewById(R.id.rv_Filter);
        // Tapping a cell adds that emoji as a sticker and hides the panel.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, editor.findViewById(R.id.llStickerMain).getVisibility());
        RelativeLayout canvas = (RelativeLayout) editor.findViewById(R.id.ll_MainView);
        // A new sticker is appended, so it is the canvas's last child.
        return (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);
    }

    @Test
    public void stickersAreAddedEditedDeletedAndSaved() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File photo = HomeActivityTest.png(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png"), 40, 40, 0xff00ff00);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent start = HomeActivityTest.pick(home, R.id.btn_Sticker, photo);
        Sticker_Activity editor = Robolectric.buildActivity(Sticker_Activity.class, start).setup().get();
        RelativeLayout canvas = (RelativeLayout) editor.findViewById(R.id.ll_MainView);
        Bitmap shown = ((BitmapDrawable) ((ImageView) editor.findViewById(R.id.img_Filter)).getDrawable()).getBitmap();
        // The photo view shows the picked green image.
        assertEquals(0xff00ff00, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        StickerView first = addEmoji(editor, 0);
        // A newly added sticker starts in edit mode.
        assertTrue((Boolean) ReflectionHelpers.getField(first, "isInEdit"));
        StickerView second = addEmoji(editor, 1);
        // One child that was already there plus the two stickers.
        assertEquals(3, canvas.getChildCount());
        // Adding the second sticker ends edit mode on the first, so at most one sticker is in edit
        // at a time.
        assertFalse((Boolean) ReflectionHelpers.getField(first, "isInEdit"));
        assertTrue((Boolean) ReflectionHelpers.getField(second, "isInEdit"));

        // The delete handle sits on the top-left corner of the centred 64 px sticker.
        float x = (second.getWidth() - 64) / 2f, y = (second.getHeight() - 64) / 2f;
        long now = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The touch removes the second sticker and leaves the first at index 1.
        assertEquals(2, canvas.getChildCount());
        assertEquals(first, canvas.getChildAt(1));

        // A click on the canvas itself takes the remaining sticker out of edit mode.
        canvas.performClick();
        assertFalse((Boolean) ReflectionHelpers.getField(first, "isInEdit"));

        editor.findViewById(R.id.img_Right).performClick();
        // Idling runs the save that the confirm click starts, before the next started activity is
        // read.
        shadowOf(getMainLooper()).idle();
        Intent back = shadowOf(editor).getNextStartedActivity();
        // Unlike the HoverView editors, this editor returns to Home directly instead of going
        // through FreeStyle_Activity.
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        File saved = new File(back.getStringExtra("image"));
        assertEquals(new File(editor.getCacheDir(), "images/PhotoEditor"), saved.getParentFile());
        // The saved width equals the canvas width, so the image is a render of the canvas.
        assertEquals(canvas.getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void aSaveThatCannotBeWrittenStaysOnTheStickerEditor() throws Exception {
        // AsyncTask work runs inline here too, because each test method sets up its own executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File photo = HomeActivityTest.png(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png"), 40, 40, 0xff00ff00);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Sticker_Activity editor = Robolectric.buildActivity(Sticker_Activity.class, HomeActivityTest.pick(home, R.id.btn_Sticker, photo)).setup().get();
        WarpFilterActivityTest.tickCannotSave(editor, new File(editor.getCacheDir(), "images/PhotoEditor"));
    }
}
