/*
 * Tests of MirrorEditingActivity, opened through Home's picker on a 40x20 photo whose left half is
 * red and right half blue. The loaded photo sits in the static MirrorEditingActivity.bitmap and is
 * shown by the fragment currently in fl_Mirror. The button ids in mirrorButtons and the fragment
 * classes in mirrors are parallel arrays: clicking button i swaps in mirrors[i]. The tests check
 * each layout, the flips of the copies, saving through tick, and a save that cannot be written.
 */
package com.bribera.photoeditor.activity;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bribera.photoeditor.HomeActivity;
import com.bribera.photoeditor.HomeActivityTest;
import com.bribera.photoeditor.MirrorSnap.Mirror_2;
import com.bribera.photoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import it.sephiroth.android.library.imagezoom.graphics.FastBitmapDrawable;

import java.io.File;
import java.io.FileOutputStream;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MirrorEditingActivityTest {
    MirrorEditingActivity editor;

    @Before
    public void setUp() throws Exception {
        // AsyncTask work runs inline, so loading the photo finishes during setup.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "halves.png");
        Bitmap halves = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        halves.eraseColor(0xffff0000);
        int[] blue = new int[20 * 20];
        java.util.Arrays.fill(blue, 0xff0000ff);
        // Columns 20 to 39 become blue, so any pixel with x below 20 is red.
        halves.setPixels(blue, 0, 20, 20, 0, 20, 20);
        FileOutputStream out = new FileOutputStream(photo);
        halves.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent start = HomeActivityTest.pick(home, R.id.btn_Mirror, photo);
        editor = Robolectric.buildActivity(MirrorEditingActivity.class, start).setup().get();
        // Runs the fragment transaction and other posted work before the tests query the views.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Returns whichever fragment the container holds at the moment, so it reflects each button
     * click.
     */
    private Fragment shown() {
        return editor.getFragmentManager().findFragmentById(R.id.fl_Mirror);
    }

    @Test
    public void eachLayoutShowsThePhotoAndTheTickSavesIt() {
        // (5,10) red and (35,10) blue show the photo was loaded unflipped and uncropped.
        assertEquals(0xffff0000, MirrorEditingActivity.bitmap.getPixel(5, 10));
        assertEquals(0xff0000ff, MirrorEditingActivity.bitmap.getPixel(35, 10));
        assertEquals(Mirror_2.class, shown().getClass());
        View root = shown().getView();
        for (int id : new int[]{R.id.iv_Image1, R.id.iv_Image2, R.id.iv_Image3, R.id.iv_Image4, R.id.iv_Image5}) {
            // Every copy cell shows the same bitmap the activity holds.
            assertEquals(MirrorEditingActivity.bitmap, ((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap());
        }
        // The main cell uses the imagezoom library's FastBitmapDrawable instead of a
        // BitmapDrawable.
        assertEquals(MirrorEditingActivity.bitmap, ((FastBitmapDrawable) ((ImageView) root.findViewById(R.id.mainTouchView)).getDrawable()).getBitmap());

        for (int i = 0; i < MirrorEditingActivity.mirrorButtons.length; i++) {
            editor.findViewById(MirrorEditingActivity.mirrorButtons[i]).performClick();
            // Idling commits the fragment swap that the click started.
            shadowOf(getMainLooper()).idle();
            assertEquals(MirrorEditingActivity.mirrors[i], shown().getClass());
            if (i == 4) {
                // Only the layout at index 4 is checked for a colour filter, on its fifth copy.
                assertNotNull(((ImageView) shown().getView().findViewById(R.id.iv_Image5)).getColorFilter());
            }
        }

        Intent back = WarpFilterActivityTest.tick(editor);
        File saved = new File(back.getStringExtra("image"));
        assertEquals(new File(editor.getCacheDir(), "images/PhotoEditor"), saved.getParentFile());
        // The saved width equals the container's width, so the image is a render of fl_Mirror as
        // shown.
        assertEquals(editor.findViewById(R.id.fl_Mirror).getWidth(), BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    @Test
    public void aSaveThatCannotBeWrittenStaysOnTheMirrorEditor() throws Exception {
        WarpFilterActivityTest.tickCannotSave(editor, new File(editor.getCacheDir(), "images/PhotoEditor"));
    }

    /** Where an image view draws the photo, as fractions of its own size, from its image matrix. */
    private static float[] photoInCell(View root, int id) {
        ImageView view = (ImageView) root.findViewById(id);
        RectF photo = new RectF(view.getDrawable().getBounds());
        view.getImageMatrix().mapRect(photo);
        return new float[]{photo.left / view.getWidth(), photo.top / view.getHeight(),
                photo.right / view.getWidth(), photo.bottom / view.getHeight()};
    }

    @Test
    public void theCopiesAreFlippedAndShowWhatTheMainCellShows() {
        View root = shown().getView();
        int[] ids = {R.id.mainTouchView, R.id.iv_Image1, R.id.iv_Image2, R.id.iv_Image3, R.id.iv_Image4, R.id.iv_Image5};
        // -1 on X mirrors a cell left to right and -1 on Y top to bottom; the rows line up with
        // ids, the main cell first.
        float[][] scales = {{1, 1}, {-1, 1}, {1, 1}, {1, -1}, {-1, -1}, {1, -1}};
        for (int i = 0; i < ids.length; i++) {
            // A delta of 0 demands exactly 1 or -1.
            assertEquals(scales[i][0], root.findViewById(ids[i]).getScaleX(), 0);
            assertEquals(scales[i][1], root.findViewById(ids[i]).getScaleY(), 0);
        }
        // The copy beside the main cell shows the photo as the main cell does, so they meet at the seam.
        assertArrayEquals(photoInCell(root, R.id.mainTouchView), photoInCell(root, R.id.iv_Image1), 0.01f);
    }
}
