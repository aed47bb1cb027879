// Stands in for the device camera: its picture is the image file named by the system property "zhalan.camera".
package com.alvara.zhalan.device;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ScanCamera {

    /**
     * Returns the current frame, or null when the property is unset or the file can't be read.
     */
    public static Bitmap takePicture() {
        String path = System.getProperty("zhalan.camera");
        if (path == null) {
            return null;
        }
        // A buffered stream, not decodeFile: Robolectric's native graphics can't take a file descriptor.
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
