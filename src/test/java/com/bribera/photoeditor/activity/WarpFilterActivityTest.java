/*
 * Robolectric tests that drive the two warp-filter editors from a photo picked on the Home screen
 * through to saving. One editor chooses a warp from a list dialog; the other chooses it from a
 * strip of names, where the test checks the row highlight and the filter the GPUImageView holds.
 * Both then press the tick and check where the PNG lands, that it keeps the photo's 3:2 shape and
 * centre colour, and, for the Pictures folder, the media-scan broadcast. The static helpers share
 * the tick-and-check steps, and each relies on a looper idle after a click to let posted work
 * finish.
 */
package com.bribera.photoeditor.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.TextView;

import com.bribera.photoeditor.HomeActivity;
import com.bribera.photoeditor.HomeActivityTest;
import com.bribera.photoeditor.R;
import com.bribera.photoeditor.global.GPUImageFilterTools;
import com.bribera.photoeditor.global.GPUImageFilterToolsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WarpFilterActivityTest {
    /**
     * Written fresh before each test; its 30 x 20 size and opaque blue are what saveAndReturnHome
     * checks after saving.
     */
    File photo;

    @Before
    public void setUp() throws Exception {
        // Runs each AsyncTask body at once on the calling thread, so the save a click starts is
        // done before the following idle() delivers its result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The 30 and 20 here give the 1.5 width-to-height ratio asserted on the saved image.
        photo = HomeActivityTest.png(new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.png"), 30, 20, 0xff0000ff);
    }

    /** Presses the tick and returns the Home intent the editor ends in. */
    static Intent tick(android.app.Activity editor) {
        editor.findViewById(R.id.img_Right).performClick();
        // Runs the posted work the click queued, including the save's result and the start of
        // Home, before the shadow is asked for it.
        shadowOf(getMainLooper()).idle();
        Intent home = shadowOf(editor).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // Starting Home is not enough: the editor must also have called finish.
        assertTrue(editor.isFinishing());
        return home;
    }

    /** Puts a file where the editor's save folder should be, presses the tick, and checks that it says so and stays. */
    static void tickCannotSave(android.app.Activity editor, File folder) throws Exception {
        // Makes the parent folder, then an empty regular file at the folder's own path, so the
        // editor cannot create its folder there and the PNG write fails.
        folder.getParentFile().mkdirs();
        new FileOutputStream(folder).close();
        editor.findViewById(R.id.img_Right).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(editor.getString(R.string.saveFailed), ShadowToast.getTextOfLatestToast());
        // No started activity means the failed save did not go on to Home.
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    /** Presses the tick and returns the Home intent it ends in, after checking the saved PNG. */
    static Intent saveAndReturnHome(android.app.Activity editor, File folder) {
        Intent home = tick(editor);
        // The "image" extra carries the saved file's path.
        File saved = new File(home.getStringExtra("image"));
        assertEquals(folder, saved.getParentFile());
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // 30 / 20 is 1.5; the 0.02 tolerance lets a saved size that was rounded, such as a ratio
        // of 1.51, still pass.
        assertEquals(1.5f, image.getWidth() / (float) image.getHeight(), 0.02f);
        // The centre pixel must still be exactly the source's opaque blue.
        assertEquals(0xff0000ff, image.getPixel(image.getWidth() / 2, image.getHeight() / 2));
        return home;
    }

    @Test
    public void filterEditorChoosesAWarpAndSavesToPictures() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent start = HomeActivityTest.pick(home, R.id.btn_Filter, photo);
        WarpFilter_Activity editor = Robolectric.buildActivity(WarpFilter_Activity.class, start).setup().get();
        // Lets the editor finish loading the picked photo before the button is used.
        shadowOf(getMainLooper()).idle();

        editor.findViewById(R.id.button_choose_filter).performClick();
        // Index 13 is the fourteenth item of the list dialog; choosing it must relabel the button
        // "Nose".
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(13);
        assertEquals("Nose", ((Button) editor.findViewById(R.id.button_choose_filter)).getText().toString());

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoEditor");
        Intent back = saveAndReturnHome(editor, folder);
        // The first broadcast the app sent must be the scan of the saved file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(new File(back.getStringExtra("image"))), scan.getData());
    }

    @Test
    public void aSaveThatCannotBeWrittenStaysOnTheFilterEditor() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        WarpFilter_Activity editor = Robolectric.buildActivity(WarpFilter_Activity.class, HomeActivityTest.pick(home, R.id.btn_Filter, photo)).setup().get();
        shadowOf(getMainLooper()).idle();
        tickCannotSave(editor, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoEditor"));
        // A save that failed sends no scan broadcast at all.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
    }

    @Test
    public void warpStripHighlightsAndAppliesTheTappedWarp() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Intent start = HomeActivityTest.pick(home, R.id.btn_Warp, photo);
        WarpFilter1_Activity editor = Robolectric.buildActivity(WarpFilter1_Activity.class, start).setup().get();
        RecyclerView strip = (RecyclerView) editor.findViewById(R.id.rv_Filter);
        shadowOf(getMainLooper()).idle();
        // Taps another row first, so the later tap on row 13 has to move the selection rather than
        // set the first one.
        strip.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_Name).performClick();
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so row 13 is
        // scrolled into view and the layout run by the idle.
        strip.scrollToPosition(13);
        shadowOf(getMainLooper()).idle();

        TextView nose = (TextView) strip.findViewHolderForAdapterPosition(13).itemView.findViewById(R.id.txt_Name);
        assertEquals("Nose", nose.getText().toString());
        nose.performClick();
        shadowOf(getMainLooper()).idle();
        // The holder is looked up again after the tap in case the click rebound the row.
        nose = (TextView) strip.findViewHolderForAdapterPosition(13).itemView.findViewById(R.id.txt_Name);
        // The tapped row's rounded background takes one fill colour while an untapped neighbour
        // keeps the other.
        assertEquals(0xFFE91E63, ((GradientDrawable) nose.getBackground()).getColor().getDefaultColor());
        TextView other = (TextView) strip.findViewHolderForAdapterPosition(12).itemView.findViewById(R.id.txt_Name);
        assertEquals(0xFF616161, ((GradientDrawable) other.getBackground()).getColor().getDefaultColor());
        // The view's current filter is read from its private field by reflection.
        GPUImageFilter filter = ReflectionHelpers.getField((GPUImageView) editor.findViewById(R.id.img_Filter), "mFilter");
        // A fresh NOSE filter is a different object, so the two are compared by fingerprint rather
        // than by identity.
        assertEquals(GPUImageFilterToolsTest.fingerprint(GPUImageFilterTools.createFilterForType(editor, GPUImageFilterTools.FilterType.NOSE)),
                GPUImageFilterToolsTest.fingerprint(filter));
        assertEquals("Nose", GPUImageFilterTools.filterName);

        // This editor saves under the cache folder, not under Pictures.
        saveAndReturnHome(editor, new File(editor.getCacheDir(), "images/PhotoEditor"));
    }
}
