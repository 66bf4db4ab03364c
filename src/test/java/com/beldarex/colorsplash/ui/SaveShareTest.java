/*
 * Covers saving and sharing. A save from MainActivity writes the image area to a file, finishes
 * the activity and starts ShareActivity with the file's content Uri in the savedImagePath extra.
 * ShareActivity shows that file and sends it through a chooser. Two failure paths, a save before
 * layout and a save whose output cannot be written, must both show the try-later toast and start
 * nothing.
 */
package com.beldarex.colorsplash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.beldarex.colorsplash.TestApp;
import com.beldarex.colorsplash.util.AdGate;
import com.beldarex.colorsplash.util.BitmapUtils;
import com.editorapps.photoeditor.colorsplash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {

    @Test
    public void saveWritesTheImageAreaAndOpensShare() throws Exception {
        MainActivity activity = TestApp.start();
        // Selects the effect at child 1 before saving, so the middle of the saved image should be
        // in photo colour and its left edge gray.
        TestApp.effectBar(activity).getChildAt(1).performClick();
        View imageArea = activity.findViewById(R.id.main_layout);
        activity.findViewById(R.id.saveBtn).performClick();

        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
        // The extra holds the Uri as a string, and its authority must be the app's provider, so
        // the content resolver can open it below.
        Uri saved = Uri.parse(started.getStringExtra("savedImagePath"));
        assertEquals("com.editorapps.photoeditor.colorsplash.provider", saved.getAuthority());
        InputStream in = activity.getContentResolver().openInputStream(saved);
        Bitmap image = BitmapFactory.decodeStream(in);
        in.close();
        // The saved image must match the main_layout view's size, so the save captures that view
        // and not the source photo.
        assertEquals(imageArea.getWidth(), image.getWidth());
        assertEquals(imageArea.getHeight(), image.getHeight());
        assertTrue(TestApp.isPhotoColor(image.getPixel(image.getWidth() / 2, image.getHeight() / 2)));
        assertTrue(TestApp.isGray(image.getPixel(2, image.getHeight() / 2)));
    }

    @Test
    public void shareShowsTheImageAndSendsItThroughAChooser() {
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        // AdGate.saveBitmap stores a blank 60x40 bitmap, and BitmapUtils.getImageUri turns what it
        // returns into the Uri that ShareActivity is started with.
        Uri uri = BitmapUtils.getImageUri(RuntimeEnvironment.getApplication(), AdGate.saveBitmap(100, bitmap));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
                new Intent().putExtra("savedImagePath", uri.toString())).setup().get();
        assertNotNull(((ImageView) share.findViewById(R.id.savedImage)).getDrawable());

        share.findViewById(R.id.shareBtn).performClick();
        // The share button must start a chooser wrapping an ACTION_SEND of image/jpeg that carries
        // the same Uri and grants read permission, so the receiving app can open it.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void saveBeforeLayoutAsksToTryLater() {
        // Only create() runs, so the views have no size yet, and the save must refuse with a
        // toast.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        activity.findViewById(R.id.saveBtn).performClick();
        assertEquals(activity.getString(R.string.txt_try_later), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aFailedSaveAsksToTryLater() throws Exception {
        MainActivity activity = TestApp.start();
        // A file where the app's folder belongs leaves the JPEG unwritten.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ColorSplash").createNewFile());
        activity.findViewById(R.id.saveBtn).performClick();
        assertEquals(activity.getString(R.string.txt_try_later), ShadowToast.getTextOfLatestToast());
        // Unlike a successful save, the activity stays open.
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
