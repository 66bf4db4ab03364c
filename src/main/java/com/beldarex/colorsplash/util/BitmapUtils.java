/*
 * Bitmap helpers: rotating into a new bitmap, and turning a file path into a content Uri from the
 * app's FileProvider.
 */
package com.beldarex.colorsplash.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class BitmapUtils {

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap moves the rotated result back to the origin, and filtering smooths angles
        // that are not right angles.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The Uri other apps can read the file through: the app's FileProvider.
     */
    public static Uri getImageUri(Context context, String path) {
        return FileProvider.getUriForFile(context, "com.editorapps.photoeditor.colorsplash.provider", new File(path));
    }
}
