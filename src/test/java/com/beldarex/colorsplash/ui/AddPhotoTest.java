/*
 * Robolectric tests of the add-photo dialog that the new button opens. The gallery and camera
 * choices start pick and capture intents with their request codes, and the result becomes
 * MainActivity.originalBitmap. Cancel changes nothing, and without storage the app explains before
 * it asks. Most tests start through TestApp, which grants storage; the last builds the activity
 * directly so storage stays ungranted.
 */
package com.beldarex.colorsplash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.beldarex.colorsplash.TestApp;
import com.editorapps.photoeditor.colorsplash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;

/**
 * Native graphics give decoded bitmaps real pixels, which the colour checks read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddPhotoTest {

    @Test
    public void galleryPhotoIsSampledAndTurnedUpright() throws Exception {
        MainActivity activity = TestApp.start();
        // A 3000x2000 JPEG, red on the left and blue on the right, tagged with EXIF orientation 6,
        // a quarter turn clockwise.
        File photo = TestApp.photo(3000, 2000, 6);

        Dialog dialog = openDialog(activity);
        dialog.findViewById(R.id.gallery_item).performClick();
        assertFalse(dialog.isShowing());
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(4398, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // Sampled by 2 to 1500x1000, then turned a quarter clockwise: the left half is on top.
        Bitmap shown = MainActivity.originalBitmap;
        assertEquals(1000, shown.getWidth());
        assertEquals(1500, shown.getHeight());
        // y 100 and y 1400 lie far from the seam at y 750.
        assertTrue(Color.red(shown.getPixel(500, 100)) > 200);
        assertTrue(Color.blue(shown.getPixel(500, 1400)) > 200);
        // Matches a 320 px tall area: 320 × 1000 / 1500 = 213.3, truncated to 213.
        assertEquals(213, TestApp.effectView(activity).getLayoutParams().width);
    }

    @Test
    public void cameraPhotoIsReadBackThroughTheProviderUri() throws Exception {
        MainActivity activity = TestApp.start();
        // Registers a camera activity for ACTION_IMAGE_CAPTURE so the camera choice has an app to
        // resolve to.
        ComponentName camera = new ComponentName("org.example.camera", "org.example.camera.Capture");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter capture = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, capture);

        openDialog(activity).findViewById(R.id.camera_item).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        assertEquals(4399, shot.requestCode);
        // The output is a FileProvider content Uri with the same authority BitmapUtils uses.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.editorapps.photoeditor.colorsplash.provider", output.getAuthority());

        // As a camera app does, the picture is written through the Uri.
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            TestApp.halves(300, 200).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera returns no data Intent; the activity reads the picture back from the output
        // Uri it chose.
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // The 300x200 picture is loaded neither rotated nor sampled.
        assertEquals(300, MainActivity.originalBitmap.getWidth());
        assertEquals(200, MainActivity.originalBitmap.getHeight());
    }

    @Test
    public void cancelClosesTheDialogAndChangesNothing() {
        MainActivity activity = TestApp.start();
        Bitmap before = MainActivity.originalBitmap;
        Dialog dialog = openDialog(activity);
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // The very same bitmap object is still shown.
        assertSame(before, MainActivity.originalBitmap);
    }

    @Test
    public void galleryWithoutStorageExplainsThenAsksForIt() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        activity.findViewById(R.id.newBtn).performClick();
        // The new button first asks for storage under request code 4396.
        assertEquals(4396, shadowOf(activity).getLastRequestedPermission().requestCode);
        // The result is delivered by hand without granting through the shadow, so storage stays
        // ungranted while the dialog opens.
        activity.onRequestPermissionsResult(4396, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        // Makes the rationale check true, so the gallery choice shows an explanation dialog first.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_item).performClick();
        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(explanation.isShowing());
        explanation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        // Confirming the explanation asks again, under code 123.
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drains every started Intent: no gallery pick may start while the grant is outstanding.
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_PICK, started.getAction());
        }
    }

    /**
     * Taps the new button and returns the latest dialog, failing if it is not showing.
     */
    private static Dialog openDialog(MainActivity activity) {
        activity.findViewById(R.id.newBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }
}
