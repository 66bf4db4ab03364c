/*
 * Checks WRITE_EXTERNAL_STORAGE at run time. It returns true when the permission is granted or the
 * device is below Android 6.0. Otherwise it starts a permission request, through an explanation
 * dialog whose Ok button asks when the system advises a rationale, or directly, and returns false.
 * The user's answer arrives later in the activity's onRequestPermissionsResult with request code
 * 123.
 */
package com.beldarex.colorsplash.util;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

public class StoragePermission {
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean checkStoragePermission(final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Show an explanation to the user *asynchronously* -- don't block
                    // this thread waiting for the user's response! After the user
                    // sees the explanation, try again to request the permission.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Cancelling the dialog without pressing Ok makes no request.
                    builder.setCancelable(true);
                    builder.setTitle("Permission necessary");
                    builder.setMessage("External storage permission is necessary");
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions((Activity) context,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    123);
                        }
                    });
                    builder.create().show();
                } else {

                    // No explanation needed, we can request the permission.
                    ActivityCompat.requestPermissions(
                            (Activity) context,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            123
                    );
                }
                // Returns before the user answers, so the caller must retry its storage work once
                // the permission is granted.
                return false;
            }
        }
        // Below 6.0 the permission is granted at install time, so no run-time check is made.
        return true;
    }
}
