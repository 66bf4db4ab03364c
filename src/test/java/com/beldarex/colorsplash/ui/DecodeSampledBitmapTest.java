/*
 * Checks MainActivity.decodeSampledBitmap on photo files from TestApp.photo, made at a given
 * width, height and orientation value and read back through file Uris. Native graphics mode lets
 * Robolectric decode and turn real pixels, so the tests can assert sizes and pixel colours.
 */
package com.beldarex.colorsplash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.beldarex.colorsplash.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DecodeSampledBitmapTest {

    @Test
    public void sampleSizeKeepsThePixelCountWithinTwiceTheRequest() throws Exception {
        // 1500/1024 rounds to 1, but 2.25M pixels exceed 2 x 1024 x 1024, so the size is raised to 2.
        Bitmap large = MainActivity.decodeSampledBitmap(RuntimeEnvironment.getApplication(), photo(1500, 1500, 1));
        assertEquals(750, large.getWidth());
        // At 600x400 no subsampling is needed, so the size comes through unchanged.
        Bitmap small = MainActivity.decodeSampledBitmap(RuntimeEnvironment.getApplication(), photo(600, 400, 1));
        assertEquals(600, small.getWidth());
        assertEquals(400, small.getHeight());
    }

    @Test
    public void exifOrientationTurnsThePhotoUpright() throws Exception {
        // Red on the left half before turning.
        Bitmap halfTurn = MainActivity.decodeSampledBitmap(RuntimeEnvironment.getApplication(), photo(40, 20, 3));
        // Orientation 3 is a half turn: the width stays 40 and the red left half moves to the
        // right, so x=35 is red.
        assertEquals(40, halfTurn.getWidth());
        assertTrue(Color.red(halfTurn.getPixel(35, 10)) > 200);
        Bitmap counterClockwise = MainActivity.decodeSampledBitmap(RuntimeEnvironment.getApplication(), photo(40, 20, 8));
        // Orientation 8 swaps the sides to 20x40, and the left half ends up at the bottom, so (10,
        // 35) is red.
        assertEquals(20, counterClockwise.getWidth());
        assertTrue(Color.red(counterClockwise.getPixel(10, 35)) > 200);
    }

    /**
     * Wraps the photo file in a file Uri, the form decodeSampledBitmap reads.
     */
    private static Uri photo(int width, int height, int orientation) throws Exception {
        return Uri.fromFile(TestApp.photo(width, height, orientation));
    }
}
