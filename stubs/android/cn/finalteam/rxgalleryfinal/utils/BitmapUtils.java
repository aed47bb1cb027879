// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal): shrinks a picture to at most 1280 px a side as JPEG.
package cn.finalteam.rxgalleryfinal.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {
    public static void createThumbnailBig(File target, String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(srcPath, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > 1280) sample *= 2;
        if (options.outWidth <= 0 || (sample == 1 && target.getPath().equals(srcPath))) return;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = decode(srcPath, options);
        if (bitmap == null) return;
        try (FileOutputStream out = new FileOutputStream(target)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        } catch (IOException e) {
            // the picture stays as it was
        }
    }

    // A buffered stream, not decodeFile: Robolectric's native graphics can't take a file descriptor.
    private static Bitmap decode(String srcPath, BitmapFactory.Options options) {
        try (InputStream in = new BufferedInputStream(new FileInputStream(srcPath))) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
