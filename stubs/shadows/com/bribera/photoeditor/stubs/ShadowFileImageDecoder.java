// Stand-in for a piece of the host that Robolectric 4.18.1 lacks on SDK 35 (test class path only):
// ImageDecoder's native nCreate from a file descriptor with its length, which ImageView.setImageURI
// reaches for a file: URI. It decodes the file through Robolectric's own stream decoder.
package com.bribera.photoeditor.stubs;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

@Implements(ImageDecoder.class)
public class ShadowFileImageDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src) throws IOException {
        return ShadowImageDecoder.nCreate(new FileInputStream(fd), new byte[8192], preferAnimation, src);
    }
}
