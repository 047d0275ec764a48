/*
 * Reads the display width in pixels from system resources, so no Context is needed.
 */
package com.bribera.photoeditor.global;

import android.content.res.Resources;

public class DisplayMetricsHandler {

    /** The display's width in pixels. */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
