/*
 * offer stores the files in a static array, registers this provider under the authority "media"
 * and grants the media read permissions; every query then returns one "_data" row per stored file,
 * whatever it asks. png makes picture bytes, file writes bytes into the app's cache, and the
 * counted offer names files from a pattern. pick then drives the picker screen that the test's
 * activity started.
 */
package com.alvara.zhalan;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Base64;
import java.util.function.IntFunction;

import javax.imageio.ImageIO;

import cn.finalteam.rxgalleryfinal.MediaPickActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The device's media store for tests: offers files to the gallery picker stand-in as "_data" rows. */
public class TestMedia extends ContentProvider {
    /**
     * Decoded once when the class loads; all callers share this one array.
     */
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
    /**
     * Static because Robolectric creates the provider instance, which reads whatever offer stored
     * last; until then queries return no rows.
     */
    private static File[] files = {};

    /** Registers the store for authority "media", grants reading it, and offers these files. */
    public static void offer(File... offered) {
        // Stored before registering, so the provider's first query already sees them.
        files = offered;
        Robolectric.setupContentProvider(TestMedia.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
    }

    /** Offers count files named by the pattern (e.g. "photo%d.png") for 0, 1, …, holding bytes.apply(i). */
    public static void offer(int count, String pattern, IntFunction<byte[]> bytes) throws IOException {
        File[] made = new File[count];
        // count 3 with "photo%d.png" writes photo0.png, photo1.png and photo2.png; count 0 offers
        // none.
        for (int i = 0; i < count; i++) made[i] = file(String.format(pattern, i), bytes.apply(i));
        offer(made);
    }

    /** A black PNG picture of that size. */
    public static byte[] png(int width, int height) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (IOException e) {
            // Wrapped unchecked so callers need not declare IOException.
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A file in the app's cache that holds the bytes. */
    public static File file(String name, byte[] bytes) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Files.write replaces any earlier file of that name.
        Files.write(f.toPath(), bytes);
        return f;
    }

    /** Taps those rows in the picker the screen opened last, then confirms. */
    public static void pick(Activity from, int... positions) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the next intent that screen started targets the picker.
        assertEquals(MediaPickActivity.class.getName(), intent.getComponent().getClassName());
        MediaPickActivity picker = Robolectric.buildActivity(MediaPickActivity.class, intent).setup().get();
        // Relies on the picker's layout: the content view's first child holds the list at index 1
        // and the confirm control as its last child.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Each tap passes no view and uses the position as the id too.
        for (int p : positions) ((ListView) root.getChildAt(1)).performItemClick(null, p, p);
        root.getChildAt(root.getChildCount() - 1).performClick();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The URI, projection, selection and order are ignored; the cursor always has the single
        // DATA column.
        MatrixCursor c = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
        for (File f : files) c.addRow(new Object[]{f.getPath()});
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // This and the remaining operations return null or 0 and store nothing.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
