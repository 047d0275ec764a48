/*
 * Decodes images from assets, resources or files at a reduced size to limit memory use. The asset
 * and resource loaders first read only the bounds, then pick a power-of-two sample size against
 * the target width in screen[0] and height in screen[1], and decode again, returning null on
 * failure. The file loader instead sets the sample from the image's estimated size in megabytes
 * against MemoryManagement.free and passes the result through BitmapProcessing.modifyOrientation.
 */
package com.bribera.photoeditor.bitmap;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class BitmapLoader {

    /**
     * screen must hold at least a width and a height; the return is null if the asset cannot be
     * opened or runs out of memory.
     */
    public static Bitmap loadFromAsset(Context context, int[] screen, String src){
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            try {
                // Sets inNativeAlloc through reflection before Honeycomb; any failure is ignored
                // and decoding goes on with the default options.
                Field field = BitmapFactory.Options.class.getField("inNativeAlloc");
                field.setBoolean(options, true);
            } catch (Exception ex) {
            }
        }

        // The bounds pass fills outWidth and outHeight without allocating pixels; inScaled false
        // stops density scaling from changing either pass.
        options.inJustDecodeBounds = true;
        options.inScaled = false;

        AssetManager assetManager = context.getAssets();
        try {
            InputStream stream = assetManager.open( src);
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (OutOfMemoryError e){

        }
        // If the bounds decode failed, these are -1, which never exceeds the target, so no
        // sampling is applied.
        int width = options.outWidth;
        int height = options.outHeight;

        int scaleWidth = screen[0];
        int scaleHeight = screen[1];

        if (height > scaleHeight || width > scaleWidth) {
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;
            int inSampleSize = 1;
            // The loop doubles the sample while both halves still exceed the target, so a sample
            // above 1 leaves both decoded sides larger than the target. Example: 4000x3000 against
            // 720x1280 gives halves 2000 and 1500. At 1, both exceed the target, so the sample
            // becomes 2. At 2, 750 is not above 1280, so 2 is kept, and the decode is 2000x1500.
            while ((halfHeight / inSampleSize) > scaleHeight && (halfWidth / inSampleSize) > scaleWidth) {
                inSampleSize *= 2;
            }
            options.inSampleSize = inSampleSize;
        }

        // The second pass decodes pixels with the chosen sample size.
        options.inJustDecodeBounds = false;
        InputStream stream = null;
        try{
            // Reopen the asset and decode the resized bitmap.
            stream = assetManager.open( src);
            bitmap = BitmapFactory.decodeStream(stream, null, options);
        }catch (IOException e){
        }catch (OutOfMemoryError e){

        }finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
            }
        }

        return bitmap;
    }

    /**
     * Same steps as loadFromAsset, with the resource id decoded twice by decodeResource; an
     * OutOfMemoryError yields null.
     */
    public static Bitmap loadFromResource(Context context, int[] screen, int src){
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            try {
                Field field = BitmapFactory.Options.class.getField("inNativeAlloc");
                field.setBoolean(options, true);
            } catch (Exception ex) {
            }
        }

        options.inJustDecodeBounds = true;
        options.inScaled = false;

        try {
            BitmapFactory.decodeResource(context.getResources(), src, options);
        } catch (OutOfMemoryError e) {
        }
        int width = options.outWidth;
        int height = options.outHeight;

        int scaleWidth = screen[0];
        int scaleHeight = screen[1];

        if (height > scaleHeight || width > scaleWidth) {
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;
            int inSampleSize = 1;
            while ((halfHeight / inSampleSize) > scaleHeight && (halfWidth / inSampleSize) > scaleWidth) {
                inSampleSize *= 2;
            }
            options.inSampleSize = inSampleSize;
        }

        options.inJustDecodeBounds = false;

        try{
            bitmap = BitmapFactory.decodeResource(context.getResources(), src, options);
        }catch (OutOfMemoryError e){

        }
        return bitmap;
    }

    /**
     * The sample here depends on available memory rather than the screen, and the result is
     * corrected for orientation from the file path.
     */
    public static Bitmap load(Context context, String filePath) throws Exception {

        BitmapFactory.Options options = new BitmapFactory.Options();

        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
            try{
                Field field = BitmapFactory.Options.class.getField("inNativeAlloc");
                field.setBoolean(options, true);
            }catch (Exception e){
            }
        }
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        // Downscale by a power of two based on the bitmap's size in MB relative to the available memory
        options.inSampleSize = (int)Math.pow( 2.0,  Math.floor((float)options.outWidth * (float)options.outHeight * 4.0f / 1024.0f / 1024.0f / MemoryManagement.free(context)));
        // Example: 4000x3000 at 4 bytes per pixel is about 45.8 MB. With free at 40 the exponent
        // is floor(1.14) = 1, giving a sample of 2; with free at 64 it is floor(0.72) = 0, giving
        // 1.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
        return BitmapProcessing.modifyOrientation(bitmap,filePath);
    }


}
