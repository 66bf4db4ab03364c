/*
 * Checks that tapping the fifth effect-bar item switches the effect view to a star, drawn in the
 * photo's colours inside the star and gray outside it, and that the selection moves to that item
 * alone.
 */
package com.beldarex.colorsplash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.beldarex.colorsplash.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeModeTest {

    @Test
    public void tappingShapeFiveDrawsTheStarInColor() {
        MainActivity activity = TestApp.start();
        ViewGroup bar = TestApp.effectBar(activity);
        bar.getChildAt(5).performClick();

        Bitmap shown = TestApp.draw(TestApp.effectView(activity));
        // The star fills the middle of the 320x213 view; its corners and the gap between its two
        // upper arms stay gray.
        assertTrue(TestApp.isPhotoColor(shown.getPixel(160, 106)));
        assertTrue(TestApp.isGray(shown.getPixel(2, 2)));
        assertTrue(TestApp.isGray(shown.getPixel(98, 44)));
        // Child 0 is left out, and each other child must be selected only when it is item 5.
        for (int i = 1; i < bar.getChildCount(); i++) {
            assertEquals(i == 5, bar.getChildAt(i).isSelected());
        }
    }
}
