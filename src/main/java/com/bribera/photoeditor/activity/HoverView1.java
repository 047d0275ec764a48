package com.bribera.photoeditor.activity;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * The overlay screen's name for the editing view.
 */
public class HoverView1 extends HoverView {

    public HoverView1(Context context, Bitmap bitmap, Bitmap bitmap1, int width, int height, int viewWidth, int viewHeight) {
        super(context, bitmap, bitmap1, width, height, viewWidth, viewHeight);
    }
}
