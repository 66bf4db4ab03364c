/*
 * Drives MainActivity's first start under Robolectric. The activity asks for storage permission,
 * and the default photo appears only after the test grants it and reports the result. TestApp.idle
 * runs pending main-thread work between the steps. The checks then cover which effect-bar item is
 * selected, the toolbar, and the effect view's size and drawn pixels.
 */
package com.beldarex.colorsplash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.beldarex.colorsplash.TestApp;
import com.beldarex.colorsplash.customView.PhotoInPhotoEffectView;
import com.editorapps.photoeditor.colorsplash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void startShowsTheDefaultPhotoOnceStorageIsGranted() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        // 5123 is the request code the activity uses, and the same code goes back in the result
        // below so the activity matches it to its own request.
        assertEquals(5123, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Granting in the shadow first makes later permission checks pass, and the callback then
        // reports the grant.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(5123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        TestApp.idle();

        ViewGroup bar = TestApp.effectBar(activity);
        int selected = 0;
        // Child 0 is left out of the count, and exactly one of the remaining children must be
        // selected.
        for (int i = 1; i < bar.getChildCount(); i++) {
            selected += bar.getChildAt(i).isSelected() ? 1 : 0;
        }
        assertEquals(1, selected);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());

        // The 480x320 default photo is fitted to the 320 px square area.
        View shapeView = TestApp.effectView(activity);
        assertTrue(shapeView instanceof PhotoInPhotoEffectView);
        assertEquals(320, shapeView.getWidth());
        // The height is 320 x 320/480 = 213.33, truncated to 213.
        assertEquals(213, shapeView.getHeight());
        Bitmap shown = TestApp.draw(shapeView);
        // The corner pixel at (2, 2) must be gray and fully opaque.
        assertTrue(TestApp.isGray(shown.getPixel(2, 2)));
        assertTrue(Color.alpha(shown.getPixel(2, 2)) == 255);
    }
}
