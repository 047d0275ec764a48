package com.bribera.photoeditor.bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.ExifInterface;

import com.bribera.photoeditor.HomeActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BitmapLoaderTest {

    /** Loads a 40 x 20 JPEG with the given EXIF orientation; it comes back 20 x 40. */
    private static Bitmap loadWithOrientation(int orientation) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "rotated" + orientation + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();

        Bitmap loaded = BitmapLoader.load(RuntimeEnvironment.getApplication(), file.getAbsolutePath());
        assertEquals(20, loaded.getWidth());
        assertEquals(40, loaded.getHeight());
        return loaded;
    }

    /**
     * Where the photo's point (5, 15) lands in the loaded bitmap. Robolectric copies no pixels
     * through a turn, so it is read from the matrix the bitmap was made with.
     */
    private static String whereLowerLeftLands(Bitmap loaded) {
        Matrix matrix = shadowOf(loaded).getCreatedFromMatrix();
        RectF bounds = new RectF(0, 0, 40, 20);
        matrix.mapRect(bounds);
        float[] point = {5, 15};
        matrix.mapPoints(point);
        return Math.round(point[0] - bounds.left) + "," + Math.round(point[1] - bounds.top);
    }

    @Test
    public void loadTurnsThePhotoUprightByItsExif() throws Exception {
        // A quarter turn clockwise takes the lower left to the top left; a transpose to the top
        // right; a transverse to the bottom left.
        assertEquals("5,5", whereLowerLeftLands(loadWithOrientation(ExifInterface.ORIENTATION_ROTATE_90)));
        assertEquals("15,5", whereLowerLeftLands(loadWithOrientation(ExifInterface.ORIENTATION_TRANSPOSE)));
        assertEquals("5,35", whereLowerLeftLands(loadWithOrientation(ExifInterface.ORIENTATION_TRANSVERSE)));
    }

    @Test
    public void loadDownsamplesByPowersOfTwoToTheFreeMemory() throws Exception {
        // The free memory is at least 1 MB; 1024 x 1024 x 4 bytes is 4 MB, so 2^4 per MB over it.
        File file = HomeActivityTest.png(new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.png"), 1024, 1024, 0xff808080);
        float free = MemoryManagement.free(RuntimeEnvironment.getApplication());
        int sample = (int) Math.pow(2, Math.floor(4 / free));
        assertEquals(1024 / sample, BitmapLoader.load(RuntimeEnvironment.getApplication(), file.getAbsolutePath()).getWidth());
    }

    @Test
    public void loadFromAssetHalvesWhileBothSidesStayAboveTheTarget() {
        // 64 x 64 to 16 x 16: halves once (32 > 16), not twice (16 is not above 16).
        assertEquals(32, BitmapLoader.loadFromAsset(RuntimeEnvironment.getApplication(), new int[]{16, 16}, "emoji/emotion_1.png").getWidth());
        assertEquals(64, BitmapLoader.loadFromAsset(RuntimeEnvironment.getApplication(), new int[]{320, 320}, "emoji/emotion_1.png").getWidth());
    }
}
