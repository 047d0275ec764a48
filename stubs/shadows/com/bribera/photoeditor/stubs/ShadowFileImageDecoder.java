// Stand-in for a piece of the host that Robolectric 4.18.1 lacks on SDK 35 (test class path only):
// ImageDecoder's native nCreate from a file descriptor with its length, which ImageView.setImageURI
// reaches for a file: URI. It reads the file's bytes once and decodes them with Robolectric's own
// byte-array decoder.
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
        byte[] bytes = new FileInputStream(fd).readAllBytes();
        return ShadowImageDecoder.nCreate(bytes, 0, bytes.length, preferAnimation, src);
    }
}
