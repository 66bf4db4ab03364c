package com.beldarex.colorsplash;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.beldarex.colorsplash.ui.MainActivity;
import com.editorapps.photoeditor.colorsplash.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app as its launcher does and reads what it shows.
 */
public final class TestApp {

    /**
     * Storage is granted before the start, so the default photo is applied once the start-up
     * delay has passed.
     */
    public static MainActivity start() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        // Runs 200 ms of main-looper time, including posted and delayed tasks such as the start-up
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** The effect bar's buttons: the brush button, then shapes 1-11. */
    public static ViewGroup effectBar(MainActivity activity) {
        ViewGroup toolbar = activity.findViewById(R.id.toolbar);
        // Toolbar child 0 is the effect bar's scroll view, and its child 0 is the row of buttons.
        return (ViewGroup) ((ViewGroup) toolbar.getChildAt(0)).getChildAt(0);
    }

    /** The view that shows the effect: the shape view or the brush view. */
    public static View effectView(MainActivity activity) {
        // Child 0 of the content holder is the current effect view.
        return ((ViewGroup) activity.findViewById(R.id.ly_content)).getChildAt(0);
    }

    public static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean isGray(int color) {
        // Channels equal within 2 count as gray, which allows for rounding in the filter.
        return Math.abs(Color.red(color) - Color.green(color)) <= 2 && Math.abs(Color.green(color) - Color.blue(color)) <= 2;
    }

    /** Close to the default photo's own orange. */
    public static boolean isPhotoColor(int color) {
        // A tolerance of 8 per channel allows for filtering and JPEG loss.
        return Math.abs(Color.red(color) - 0xE0) <= 8 && Math.abs(Color.green(color) - 0x60) <= 8 && Math.abs(Color.blue(color) - 0x2A) <= 8;
    }

    /** Red on the left half, blue on the right. */
    public static Bitmap halves(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLUE);
        // The clip keeps red to the left half: at width 300, columns 0-149 are red.
        canvas.clipRect(0, 0, width / 2, height);
        canvas.drawColor(Color.RED);
        return bitmap;
    }

    /** A JPEG of halves() in the cache folder, with the EXIF orientation given. */
    public static File photo(int width, int height, int orientation) throws IOException {
        // A new temp file on each call, so tests never share one.
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (OutputStream out = new FileOutputStream(file)) {
            halves(width, height).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // Only the tag changes and the pixels stay as drawn, so any upright turn is the app's own.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
        exif.saveAttributes();
        return file;
    }
}
