/*
 * A single test: Share_Activity, given two image paths and names, pages to the second image, and
 * then each of the four share buttons must start a chooser wrapping an ACTION_SEND of that page's
 * file. Package names for the first three buttons pin the send to one app, and the last leaves the
 * package unset.
 */
package com.bribera.photoeditor.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.bribera.photoeditor.HomeActivityTest;
import com.bribera.photoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void eachShareButtonSendsThePageInAChooser() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File a = HomeActivityTest.png(new File(dir, "a.png"), 8, 8, 0xffff0000);
        File b = HomeActivityTest.png(new File(dir, "b.png"), 8, 8, 0xff0000ff);
        // The start intent carries only the path and name arrays, without a "current" index.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), Share_Activity.class)
                .putExtra("FilePathStrings", new String[]{a.getAbsolutePath(), b.getAbsolutePath()})
                .putExtra("FileNameStrings", new String[]{"a.png", "b.png"});
        Share_Activity share = Robolectric.buildActivity(Share_Activity.class, start).setup().get();
        ((ViewPager) share.findViewById(R.id.pager)).setCurrentItem(1, false);

        int[] buttons = {R.id.facebook, R.id.instagram, R.id.whatsapp, R.id.more};
        // null for the "more" button: the send has no package, so the chooser is not limited to
        // one app.
        String[] packages = {"com.facebook.katana", "com.instagram.android", "com.whatsapp", null};
        for (int i = 0; i < buttons.length; i++) {
            share.findViewById(buttons[i]).performClick();
            Intent chooser = shadowOf(share).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps the real send intent under EXTRA_INTENT.
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // The stream is the file Uri of the current page's image, not of the first one.
            assertEquals(Uri.fromFile(b), send.getParcelableExtra(Intent.EXTRA_STREAM));
            assertEquals(packages[i], send.getPackage());
        }
    }
}
