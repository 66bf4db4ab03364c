package com.beldarex.colorsplash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.beldarex.colorsplash.TestApp;
import com.beldarex.colorsplash.customView.ColorSplashView;
import com.beldarex.colorsplash.customView.PhotoInPhotoEffectView;
import com.editorapps.photoeditor.colorsplash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushModeTest {

    @Test
    public void aStrokePaintsTheColorBackWithThePreviewShown() {
        MainActivity activity = TestApp.start();
        TestApp.effectBar(activity).getChildAt(0).performClick();
        TestApp.idle();
        assertTrue(TestApp.effectView(activity) instanceof ColorSplashView);
        View brushView = activity.findViewById(R.id.creSplashImageView);
        View preview = activity.findViewById(R.id.previewImageView);
        // The 480x320 photo fills the 320 px square's width, between y 53 and 267.
        Bitmap shown = TestApp.draw(brushView);
        assertTrue(TestApp.isGray(shown.getPixel(100, 160)));

        stroke(brushView, preview, 160);
        shown = TestApp.draw(brushView);
        assertTrue(TestApp.isPhotoColor(shown.getPixel(100, 160)));
        assertTrue(TestApp.isGray(shown.getPixel(100, 250)));
        assertEquals(View.INVISIBLE, preview.getVisibility());

        // A second tap reverses: the stroke turns gray on a photo in color.
        TestApp.effectBar(activity).getChildAt(0).performClick();
        shown = TestApp.draw(brushView);
        assertTrue(TestApp.isGray(shown.getPixel(100, 160)));
        assertTrue(TestApp.isPhotoColor(shown.getPixel(100, 250)));

        TestApp.effectBar(activity).getChildAt(1).performClick();
        assertTrue(TestApp.effectView(activity) instanceof PhotoInPhotoEffectView);
    }

    /**
     * Drags a finger across the view at height y; the view is drawn while the finger is down, as a
     * frame would be.
     */
    private static void stroke(View brushView, View preview, float y) {
        long down = SystemClock.uptimeMillis();
        brushView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int x = 40; x <= 200; x += 20) {
            brushView.dispatchTouchEvent(MotionEvent.obtain(down, down + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        assertEquals(View.VISIBLE, preview.getVisibility());
        TestApp.draw(brushView);
        brushView.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, 200, y, 0));
    }
}
