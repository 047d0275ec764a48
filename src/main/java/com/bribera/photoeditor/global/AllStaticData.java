package com.bribera.photoeditor.global;

import android.graphics.Bitmap;

/**
 * What the background remover and the overlay screens hand on to each other and to
 * FreeStyle_Activity.
 */
public class AllStaticData {
    public static Bitmap mBitmap;
    /** The captured result that FreeStyle_Activity shows and saves. */
    public static Bitmap erase_bmp_view;
    public static boolean viewstop;
    public static boolean stop;
    /** Height of the bitmap as fitted on the editing screen. */
    public static int HEIGHT;
}
