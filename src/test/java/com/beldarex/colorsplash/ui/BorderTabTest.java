/*
 * Tests the border tab, which swaps the toolbar and bottom bar for a border panel, turns seek bar
 * progress into a content scale and sets the image area's background colour. A second test checks
 * that each add-photo tap opens the dialog and raises a stored counter.
 */
package com.beldarex.colorsplash.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.SeekBar;

import com.beldarex.colorsplash.TestApp;
import com.beldarex.colorsplash.util.PrefsManager;
import com.editorapps.photoeditor.colorsplash.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BorderTabTest {

    @Test
    public void borderTabScalesTheContentAndSetsTheBackground() {
        MainActivity activity = TestApp.start();
        activity.findViewById(R.id.border).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_changeBorder).getVisibility());
        // INVISIBLE keeps the toolbar's space, while GONE frees the bottom bar's.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.relative_bottom).getVisibility());

        ((SeekBar) activity.findViewById(R.id.seekBar_Border)).setProgress(60);
        // Progress 60 gives scale 0.8 on both axes; the mapping is checked only at this point.
        assertEquals(0.8f, activity.findViewById(R.id.ly_content).getScaleX(), 0.0001f);
        assertEquals(0.8f, activity.findViewById(R.id.ly_content).getScaleY(), 0.0001f);

        View imageArea = activity.findViewById(R.id.main_layout);
        activity.findViewById(R.id.iv_white).performClick();
        assertEquals(Color.WHITE, ((ColorDrawable) imageArea.getBackground()).getColor());
        activity.findViewById(R.id.iv_black).performClick();
        assertEquals(Color.BLACK, ((ColorDrawable) imageArea.getBackground()).getColor());
    }

    @Test
    public void addPhotoClicksAreCountedAndEachOpensTheDialog() {
        MainActivity activity = TestApp.start();
        // The counter is kept in preferences, so the check is relative to its starting value.
        int before = PrefsManager.getInstance().getInt("PREF_ON_ADD_PIC_CLICKS", 0);
        activity.findViewById(R.id.newBtn).performClick();
        // Dismissed so the second tap shows a new dialog, giving two shown dialogs in all.
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.newBtn).performClick();

        assertEquals(before + 2, PrefsManager.getInstance().getInt("PREF_ON_ADD_PIC_CLICKS", 0));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }
}
