/*
 * Reports the app's per-process memory class in megabytes minus 24, for BitmapLoader.load to use
 * as a divisor.
 */
package com.bribera.photoeditor.bitmap;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryManagement {

    public static float free(Context mContext){
        float res = 0;
        ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        res = am.getMemoryClass() - 24;
        // Clamped to 1 so the divisor stays positive; a 16 MB class gives -8 and becomes 1.
        if(res < 1){
            res = 1;
        }
        return res;
    }
}
