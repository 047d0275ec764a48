/*
 * Reads a file's EXIF orientation and returns the bitmap turned upright, or the same bitmap when
 * no change is needed. Each rotation or mirror is built into a Matrix and applied in one
 * createBitmap call.
 */
package com.bribera.photoeditor.bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapProcessing {

    /**
     * Turns the bitmap upright by the EXIF orientation of the file it was decoded from.
     */
    public static Bitmap modifyOrientation(Bitmap bitmap, String path) throws IOException {
        // Throws IOException when the file's EXIF cannot be read, and the caller has to handle it.
        ExifInterface exif = new ExifInterface(path);
        Matrix matrix = new Matrix();
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.preScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.preScale(1, -1);
                break;
            // Transpose: a quarter turn, then mirrored left to right.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.postRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.postRotate(270);
                matrix.postScale(-1, 1);
                break;
            // Normal, undefined and unknown tags return the input itself, with no copy.
            default:
                return bitmap;
        }
        // filter true smooths the resampling; a 90 or 270 turn swaps width and height, so a
        // 4000x3000 input comes back 3000x4000.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
