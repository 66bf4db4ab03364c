package com.beldarex.colorsplash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.beldarex.colorsplash.TestApp;
import com.beldarex.colorsplash.customView.BrushView;
import com.beldarex.colorsplash.customView.ColorSplashView;
import com.beldarex.colorsplash.customView.CreSplashView;
import com.beldarex.colorsplash.customView.PhotoInPhotoEffectView;
import com.editorapps.photoeditor.colorsplash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrushModeTest {

    @Test
    public void aStrokePaintsTheColorBackWithThePreviewShown() {
        MainActivity activity = TestApp.start();
        // Child 0 is the brush button, which switches to the brush view.
        TestApp.effectBar(activity).getChildAt(0).performClick();
        // Lets the switch finish before the view is drawn.
        TestApp.idle();
        assertTrue(TestApp.effectView(activity) instanceof ColorSplashView);
        View brushView = activity.findViewById(R.id.creSplashImageView);
        View preview = activity.findViewById(R.id.previewImageView);
        // The 480x320 photo fills the 320 px square's width, between y 53 and 267.
        Bitmap shown = TestApp.draw(brushView);
        // Before any stroke, the whole photo is gray.
        assertTrue(TestApp.isGray(shown.getPixel(100, 160)));

        stroke(brushView, preview, 160);
        shown = TestApp.draw(brushView);
        // The stroke at y 160 brings color back there, while y 250 stays gray.
        assertTrue(TestApp.isPhotoColor(shown.getPixel(100, 160)));
        assertTrue(TestApp.isGray(shown.getPixel(100, 250)));
        // The preview shows only while the finger is down.
        assertEquals(View.INVISIBLE, preview.getVisibility());

        // A second tap reverses: the stroke turns gray on a photo in color.
        TestApp.effectBar(activity).getChildAt(0).performClick();
        shown = TestApp.draw(brushView);
        assertTrue(TestApp.isGray(shown.getPixel(100, 160)));
        assertTrue(TestApp.isPhotoColor(shown.getPixel(100, 250)));

        // Child 1 is shape 1, which swaps the shape view back in.
        TestApp.effectBar(activity).getChildAt(1).performClick();
        assertTrue(TestApp.effectView(activity) instanceof PhotoInPhotoEffectView);
    }

    @Test
    public void replayBlurAndResetFollowTheRecordedPaths() {
        MainActivity activity = TestApp.start();
        TestApp.effectBar(activity).getChildAt(0).performClick();
        TestApp.idle();
        ColorSplashView splash = (ColorSplashView) TestApp.effectView(activity);
        CreSplashView brushView = activity.findViewById(R.id.creSplashImageView);
        View preview = activity.findViewById(R.id.previewImageView);
        TestApp.draw(brushView);
        stroke(brushView, preview, 160);
        TestApp.effectBar(activity).getChildAt(0).performClick();
        TestApp.draw(brushView);
        // Reversed, an open stroke and then a closed one over the first stroke, in one style.
        stroke(brushView, preview, 100);
        splash.setPaintBrushStyle(2);
        stroke(brushView, preview, 160);

        // The replay strokes no closed path, so the first stroke keeps its color.
        TestApp.effectBar(activity).getChildAt(0).performClick();
        Bitmap shown = TestApp.draw(brushView);
        assertTrue(TestApp.isPhotoColor(shown.getPixel(100, 160)));

        // After a blurred replay the brush is sharp again, as chosen.
        splash.blurEdge();
        TestApp.draw(brushView);
        // No mask filter is left on the paint after the blurred replay.
        assertNull(brushView.sPaint.getMaskFilter());

        splash.resetColorSplash();
        shown = TestApp.draw(brushView);
        // Reset returns the whole photo to gray.
        assertTrue(TestApp.isGray(shown.getPixel(100, 160)));
    }

    @Test
    public void theSwatchShowsBesideTheSquareModeCircle() {
        BrushView brush = new BrushView(RuntimeEnvironment.getApplication());
        brush.setMode(6);
        brush.showSwatch = true;
        // A 1x1 bitmap is enough, since only the swatch color is read.
        brush.brushBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        brush.brushBackdrop = brush.brushBitmap;
        brush.layout(0, 0, 400, 400);
        // The swatch square at the top left lies outside the centred circle.
        assertEquals(Color.rgb(67, 67, 67), TestApp.draw(brush).getPixel(60, 10));
    }

    /**
     * Drags a finger across the view at height y; the view is drawn while the finger is down, as a
     * frame would be.
     */
    private static void stroke(View brushView, View preview, float y) {
        long down = SystemClock.uptimeMillis();
        brushView.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 20, y, 0));
        // Moves in 20 px steps from x 40 to 200, with event time growing along with x.
        for (int x = 40; x <= 200; x += 20) {
            brushView.dispatchTouchEvent(MotionEvent.obtain(down, down + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Checked mid-stroke, while the finger is still down.
        assertEquals(View.VISIBLE, preview.getVisibility());
        TestApp.draw(brushView);
        // Lifting the finger ends the stroke.
        brushView.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_UP, 200, y, 0));
    }
}
