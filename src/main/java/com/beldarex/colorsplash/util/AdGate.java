package com.beldarex.colorsplash.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AdGate {

    public static boolean isAdsAllowed(Context context) {
        // Reads the app-wide flag; the context is not used.
        return AppState.adsEnabled;
    }

    public static int getScreenWidth(Context context) {
        return DimenUtil.getScreenWidth(context);
    }

    /**
     * Writes the bitmap as a JPEG to a new file in the app's folder and returns its path.
     */
    public static String saveBitmap(int quality, Bitmap bitmap) {
        File file = createImageFile();
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            // Quality is 0-100, as Bitmap.compress takes it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * A new JPEG file name in the app's folder on external storage; the folder is created on
     * first use.
     */
    public static File createImageFile() {
        // A ColorSplash folder at the root of external storage. mkdirs also creates any missing
        // parents.
        File folder = new File(Environment.getExternalStorageDirectory(), "ColorSplash");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Named by the current time in milliseconds.
        return new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
    }
}
