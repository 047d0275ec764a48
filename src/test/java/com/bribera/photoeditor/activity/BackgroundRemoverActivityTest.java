/*
 * Tests of the two editors built on HoverView: the background remover and the overlay. Each is
 * opened through Home's picker on a 60x60 green photo with a white 20x20 square at its centre.
 * Both hand their result to FreeStyle_Activity through the static AllStaticData.erase_bmp_view
 * rather than the intent. freeStyleSaves checks that hand-off and the PNG that
 * FreeStyle_Activity's tick writes into the cache folder images/PhotoEditor. AsyncTasks run inline
 * and the main looper is idled, so loading has finished before any field is read.
 */
package com.bribera.photoeditor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bribera.photoeditor.HomeActivity;
import com.bribera.photoeditor.HomeActivityTest;
import com.bribera.photoeditor.R;
import com.bribera.photoeditor.global.AllStaticData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundRemoverActivityTest {
    HomeActivity home;
    File photo;

    @Before
    public void setUp() throws Exception {
        // Runs AsyncTask background work on the calling thread, so the editor's loading completes
        // inside setup() and idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // A white square on a green field.
        Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff00ff00);
        int[] white = new int[20 * 20];
        java.util.Arrays.fill(white, 0xffffffff);
        // Offset 0, stride 20, origin (20,20) and size 20x20, so the white square covers pixels 20
        // to 39 on both axes and contains the centre (30,30).
        bitmap.setPixels(white, 0, 20, 20, 20, 20, 20);
        photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "square.png");
        FileOutputStream out = new FileOutputStream(photo);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Saves FreeStyle_Activity's result and checks it lands as a PNG that Home is given. */
    private void freeStyleSaves(Intent start) {
        assertEquals(FreeStyle_Activity.class.getName(), start.getComponent().getClassName());
        // The -1 default makes a missing "module" extra fail the check instead of passing as 0.
        assertEquals(0, start.getIntExtra("module", -1));
        // The bitmap travels through this static field, so it must be set before
        // FreeStyle_Activity is built.
        assertNotNull(AllStaticData.erase_bmp_view);
        FreeStyle_Activity freeStyle = Robolectric.buildActivity(FreeStyle_Activity.class, start).setup().get();
        // The intent returned by tick carries the saved file's path under "image".
        File saved = new File(WarpFilterActivityTest.tick(freeStyle).getStringExtra("image"));
        assertEquals(new File(freeStyle.getCacheDir(), "images/PhotoEditor"), saved.getParentFile());
        // A width equal to the handed-over bitmap's width shows that bitmap was saved at full
        // size.
        assertEquals(AllStaticData.erase_bmp_view.getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void magicErasesTheTouchedColourAndTheResultIsSaved() {
        BackgroundRemover_Activity editor = Robolectric.buildActivity(BackgroundRemover_Activity.class,
                HomeActivityTest.pick(home, R.id.btn_Eraser, photo)).setup().get();
        // Runs work posted to the main looper, so mHoverView and its result bitmap exist before
        // reflection reads them.
        shadowOf(getMainLooper()).idle();
        HoverView hover = ReflectionHelpers.getField(editor, "mHoverView");
        // result is the bitmap that edits change in place, so later reads see each edit without
        // fetching it again.
        Bitmap result = ReflectionHelpers.getField(hover, "result");
        // It opens on the Erase tab, with its caption; the brush offset does not move a magic pick.
        assertEquals("Eraser Brush Size", ((TextView) editor.findViewById(R.id.txtEraseSizeMessage)).getText().toString());
        assertEquals(View.GONE, editor.findViewById(R.id.txtTitleText).getVisibility());
        ((SeekBar) editor.findViewById(R.id.sb_Offset)).setProgress(60);
        TabLayout tabs = (TabLayout) editor.findViewById(R.id.simpleTabLayout);
        tabs.getTabAt(0).select();
        assertEquals(HoverView.MAGIC_MODE, hover.getMode());

        // The result bitmap is drawn centred in the hover view, so left and top are the margins;
        // adding 2 touches the bitmap near its top-left corner, on green.
        float left = (hover.getWidth() - result.getWidth()) / 2f, top = (hover.getHeight() - result.getHeight()) / 2f;
        long now = SystemClock.uptimeMillis();
        hover.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, left + 2, top + 2, 0));
        int centreX = result.getWidth() / 2, centreY = result.getHeight() / 2;
        // The unsigned shift isolates the alpha byte, giving 0 for an erased pixel and 255 for an
        // opaque one.
        assertEquals(0, result.getPixel(1, 1) >>> 24);
        // At the default threshold the white square is far enough from the touched green to
        // survive.
        assertEquals(0xffffffff, result.getPixel(centreX, centreY));

        ((SeekBar) editor.findViewById(R.id.sb_AutoErasePortion)).setProgress(100);
        assertEquals(0, result.getPixel(centreX, centreY) >>> 24);
        // Leaving Magic ends the pick: coming back, the slider's reset changes nothing.
        tabs.getTabAt(3).select();
        tabs.getTabAt(0).select();
        assertEquals(0, result.getPixel(centreX, centreY) >>> 24);

        ImageView undo = (ImageView) editor.findViewById(R.id.imgundo), redo = (ImageView) editor.findViewById(R.id.imgredo);
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());
        // A single undo restores the green corner and disables undo, so the whole pick, slider
        // change included, was one history step.
        undo.performClick();
        assertEquals(0xff00ff00, result.getPixel(1, 1));
        assertFalse(undo.isEnabled());
        assertTrue(redo.isEnabled());
        redo.performClick();
        assertTrue(undo.isEnabled());
        assertFalse(redo.isEnabled());

        // The confirm button starts FreeStyle_Activity with the erased bitmap.
        editor.findViewById(R.id.img_Right).performClick();
        freeStyleSaves(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void overlayIsEditedAboveThePhotoAndSaved() {
        OverLayImage_Activity editor = Robolectric.buildActivity(OverLayImage_Activity.class,
                HomeActivityTest.pick(home, R.id.btn_Overlay, photo)).setup().get();
        shadowOf(getMainLooper()).idle();
        assertNotNull(((ImageView) editor.findViewById(R.id.mainLayout1)).getDrawable());
        HoverView hover = ReflectionHelpers.getField(editor, "mHoverView");
        android.view.ViewGroup mainLayout = (android.view.ViewGroup) editor.findViewById(R.id.mainLayout);
        // HoverView is the last child of mainLayout, so it draws above the photo in mainLayout1.
        assertEquals(hover, mainLayout.getChildAt(mainLayout.getChildCount() - 1));
        Bitmap overlay = ReflectionHelpers.getField(hover, "result");
        // The centre of the overlay's result holds its own opaque colour rather than the photo's
        // green or white, so the hover view edits a separate overlay image.
        assertEquals(0xffff6f00, overlay.getPixel(overlay.getWidth() / 2, overlay.getHeight() / 2));

        shadowOf(editor).clickMenuItem(R.id.save);
        freeStyleSaves(shadowOf(editor).getNextStartedActivity());
    }
}
