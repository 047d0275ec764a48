/*
 * Robolectric tests of HomeActivity: a cancelled photo pick, the grid of saved PNGs that opens
 * Share_Activity, and an incoming "image" extra that Home passes on to Share_Activity. The static
 * helpers png and pick are shared with the editor tests. png writes a one-colour fixture. pick
 * runs the whole Home, chooser and picker-result path and returns the intent Home then starts for
 * the chosen editor. Tests read Robolectric's queue of started activities in order, so each queued
 * start must be popped before the next one can be checked.
 */
package com.bribera.photoeditor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bribera.photoeditor.activity.Share_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Writes a small PNG of one colour and returns it. */
    public static File png(File file, int width, int height, int color) throws Exception {
        // Creates nested folders such as images/PhotoEditor before the stream opens; a false
        // return for an existing folder is ignored.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Fills every pixel with the one ARGB colour, so 0xffff0000 gives an opaque image of a
        // single colour.
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Taps an editor's button on Home, answers the picker with the photo and returns the editor's intent. */
    public static Intent pick(HomeActivity home, int button, File photo) {
        home.findViewById(button).performClick();
        // The click must first start a chooser; this pops it so the next call reads the entry
        // recorded for a result.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(home).getNextStartedActivity().getAction());
        // The entry recorded for a result holds the intent that receiveResult needs in order to
        // route the answer back to Home.
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        // RESULT_OK with a file Uri as data stands for the user choosing the photo, which makes
        // Home start the editor popped next.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void aCancelledPickOpensNothing() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.btn_Filter).performClick();
        // Pops the chooser, as pick does, so the entry recorded for a result can be read.
        shadowOf(home).getNextStartedActivity();
        Intent picker = shadowOf(home).getNextStartedActivityForResult().intent;
        // A cancel with null data; the assertion below shows Home starts nothing in response.
        shadowOf(home).receiveResult(picker, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    private File[] savedPair() throws Exception {
        // Home lists the files in this cache subfolder, so the pair must exist before Home is
        // built.
        File folder = new File(RuntimeEnvironment.getApplication().getCacheDir(), "images/PhotoEditor");
        return new File[]{png(new File(folder, "1.png"), 8, 8, 0xffff0000), png(new File(folder, "2.png"), 8, 8, 0xff0000ff)};
    }

    @Test
    public void listsSavedImagesAndSharesTheTappedOne() throws Exception {
        File[] saved = savedPair();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = (GridView) home.findViewById(R.id.gv_Gallery);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 is 2.png, the second file.
        View row = grid.getAdapter().getView(1, null, grid);
        assertEquals("2.png", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(saved[1].getAbsolutePath(), ((TextView) row.findViewById(R.id.txt_path)).getText().toString());

        // Share receives every saved path and name, not just the tapped one, plus the tapped index
        // under "current", so it can page through all of them.
        grid.performItemClick(row, 1, 0);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
        assertArrayEquals(new String[]{saved[0].getAbsolutePath(), saved[1].getAbsolutePath()}, share.getStringArrayExtra("FilePathStrings"));
        assertArrayEquals(new String[]{"1.png", "2.png"}, share.getStringArrayExtra("FileNameStrings"));
        assertEquals(1, share.getIntExtra("current", -1));
    }

    @Test
    public void anEditorsImageOpensInShareAfterTheSavedList() throws Exception {
        // The two saved files are written first so that the edited image is indexed after them.
        savedPair();
        File edited = png(new File(RuntimeEnvironment.getApplication().getFilesDir(), "edited.png"), 8, 8, 0xff00ff00);
        Intent start = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("image", edited.getAbsolutePath());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, start).setup().get();
        // Home starts Share during setup itself, with no tap, when it is given an "image" extra.
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(edited.getAbsolutePath(), share.getStringExtra("ImagePath"));
        // Index 2 follows the saved indices 0 and 1, so the edited image is placed last.
        assertEquals(2, share.getIntExtra("current", -1));

        Share_Activity shareActivity = Robolectric.buildActivity(Share_Activity.class, share).setup().get();
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) shareActivity.findViewById(R.id.pager);
        // Three pages, the 2 saved plus the edited one, and the pager opens on page 2, the edited
        // image.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }
}
