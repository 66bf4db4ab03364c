/*
 * Tests the colour tab's character splashes. Tapping a digit or letter makes the effect view show
 * the photo in colour only inside that glyph, judged by the shape of the coloured region. The
 * changer button switches the list from the 10 digits to the 26 letters.
 */
package com.beldarex.colorsplash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;

import com.beldarex.colorsplash.TestApp;
import com.beldarex.colorsplash.adapter.CharacterItemAdapter;
import com.beldarex.colorsplash.adapter.NumericItemAdapter;
import com.editorapps.photoeditor.colorsplash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorTabTest {

    @Test
    public void digitsAndLettersAreSplashedInColor() {
        MainActivity activity = TestApp.start();
        activity.findViewById(R.id.text).performClick();
        AdapterView<?> items = activity.findViewById(R.id.lvItems);
        assertTrue(items.getAdapter() instanceof NumericItemAdapter);
        assertEquals(10, items.getAdapter().getCount());

        tap(items, 7);
        Bitmap shown = TestApp.draw(TestApp.effectView(activity));
        // The box around every photo-coloured pixel, which is the glyph because everything else is
        // gray.
        Rect glyph = coloredBounds(shown);
        // A 7: its top bar spans the glyph, its foot is narrow.
        assertTrue(coloredInRow(shown, glyph, glyph.top + 3) > glyph.width() * 0.8);
        assertTrue(coloredInRow(shown, glyph, glyph.bottom - 3) < glyph.width() * 0.5);

        // Whatever item was tapped, the changer switches from the digits to the letters.
        activity.findViewById(R.id.changer).performClick();
        assertTrue(items.getAdapter() instanceof CharacterItemAdapter);
        assertEquals(26, items.getAdapter().getCount());

        tap(items, 1);
        // The tap sets the adapter's selectedPosition, which getView reads for the accent
        // background.
        assertEquals(1, ((CharacterItemAdapter) items.getAdapter()).selectedPosition);
        // A view fresh from getView shows the highlight.
        View itemB = items.getAdapter().getView(1, null, items);
        assertEquals(activity.getColor(R.color.colorAccent), ((ColorDrawable) itemB.getBackground()).getColor());
        shown = TestApp.draw(TestApp.effectView(activity));
        glyph = coloredBounds(shown);
        // A B: its stem fills the glyph's left side from top to bottom.
        int stem = 0;
        for (int y = glyph.top; y < glyph.bottom; y++) {
            // Any pixel that is not gray counts here, including edge tones, unlike coloredInRow's
            // photo-colour test.
            stem += TestApp.isGray(shown.getPixel(glyph.left + 3, y)) ? 0 : 1;
        }
        assertTrue(stem > glyph.height() * 0.9);
    }

    private static void tap(AdapterView<?> items, int position) {
        // Clicks with the item's own view, position and id, as a list would.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    private static Rect coloredBounds(Bitmap shown) {
        // Left and top start at the far edges and right and bottom at 0, so each union pulls the
        // sides toward the coloured pixels found.
        Rect bounds = new Rect(shown.getWidth(), shown.getHeight(), 0, 0);
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                if (TestApp.isPhotoColor(shown.getPixel(x, y))) {
                    bounds.union(x, y);
                }
            }
        }
        // Over 20 px wide shows a glyph was actually drawn.
        assertTrue(bounds.width() > 20);
        return bounds;
    }

    private static int coloredInRow(Bitmap shown, Rect glyph, int y) {
        int colored = 0;
        for (int x = glyph.left; x < glyph.right; x++) {
            // Counts photo-coloured pixels across the glyph's width in row y.
            colored += TestApp.isPhotoColor(shown.getPixel(x, y)) ? 1 : 0;
        }
        return colored;
    }
}
