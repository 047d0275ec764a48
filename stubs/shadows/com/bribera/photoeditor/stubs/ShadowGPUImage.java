// Stand-in for the GPU, which these machines lack (test class path only): GPUImage hands back a
// copy of the image, unfiltered, where the real one renders it through OpenGL ES.
package com.bribera.photoeditor.stubs;

import android.graphics.Bitmap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import jp.co.cyberagent.android.gpuimage.GPUImage;

@Implements(GPUImage.class)
public class ShadowGPUImage {

    /** The no-argument form hands its current bitmap to this one. */
    @Implementation
    protected Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
        return bitmap.copy(bitmap.getConfig(), true);
    }
}
