package com.bribera.photoeditor.MirrorSnap;

import android.content.Context;
import android.util.AttributeSet;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

/**
 * The mirror layouts' photo that the user can pinch-zoom and scroll. It starts fitted to the cell,
 * as the mirrored copies beside it are (fitCenter).
 */
public class MaskScrollImageViewTouch extends ImageViewTouch {

    public MaskScrollImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDisplayType(DisplayType.FIT_TO_SCREEN);
    }
}
