/*
 * Builds a horizontally scrolling row of square buttons and reports taps to one listener. The
 * brush button calls clickOriFunc; shape button i first marks itself selected, then calls
 * clickSplash(i). Clicks call the listener with no null check, so it must be set before any tap.
 * The brush button is added first, so child index equals shape number, and both
 * resetButtonBarWithSelect and scrollToPos rely on that.
 */
package com.beldarex.colorsplash.customView;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beldarex.colorsplash.util.DimenUtil;
import com.editorapps.photoeditor.colorsplash.R;

/**
 * The toolbar's scrolling bar: the brush button first, then one button per splash shape 1-11,
 * so shape i is child i of the bar.
 */
public class EffectBarView extends HorizontalScrollView {
    private LinearLayout buttonBar;
    private TextView brushButton;
    private OnSplashBarChangeListener listener;

    public EffectBarView(Context context) {
        super(context);
        // 48 dp in pixels for this screen; every button is this size in both directions.
        int buttonSize = DimenUtil.dpToPx(context, 48);
        buttonBar = new LinearLayout(context);
        buttonBar.setGravity(Gravity.CENTER_VERTICAL);
        addView(buttonBar);

        brushButton = new TextView(context);
        brushButton.setText(R.string.brush);
        brushButton.setTextColor(context.getColor(R.color.white));
        brushButton.setGravity(Gravity.CENTER);
        brushButton.setBackgroundResource(R.drawable.bar_button_bg);
        brushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.clickOriFunc();
            }
        });
        buttonBar.addView(brushButton, new LinearLayout.LayoutParams(buttonSize, buttonSize));

        // An eighth of the button on each side, e.g. 96 px buttons give 12 px, which insets the
        // shape image.
        int padding = buttonSize / 8;
        for (int i = 1; i <= PhotoInPhotoEffectView.SHAPES.length; i++) {
            // Copied to a final local so each listener keeps its own shape number.
            final int index = i;
            ImageView shapeButton = new ImageView(context);
            shapeButton.setImageResource(PhotoInPhotoEffectView.SHAPES[i - 1]);
            shapeButton.setBackgroundResource(R.drawable.bar_button_bg);
            shapeButton.setPadding(padding, padding, padding, padding);
            shapeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resetButtonBarWithSelect(index);
                    listener.clickSplash(index);
                }
            });
            buttonBar.addView(shapeButton, new LinearLayout.LayoutParams(buttonSize, buttonSize));
        }
    }

    public void setOnSplashBarChangeListener(OnSplashBarChangeListener listener) {
        this.listener = listener;
    }

    public void resetButtonBarWithSelect(int index) {
        // Starting at 1 leaves the brush button to changeOriBg; index 0, or any number past the
        // last shape, deselects every shape.
        for (int i = 1; i < buttonBar.getChildCount(); i++) {
            buttonBar.getChildAt(i).setSelected(i == index);
        }
    }

    /**
     * Runs once the bar is laid out, so the button's place is known.
     */
    public void scrollToPos(final int index) {
        post(new Runnable() {
            @Override
            public void run() {
                // index is read as a child index, so it must lie between 0, the brush button, and
                // the shape count.
                scrollTo(buttonBar.getChildAt(index).getLeft(), 0);
            }
        });
    }

    /**
     * False while brush mode is on: the brush button looks active.
     */
    public void changeOriBg(boolean isShapeMode) {
        brushButton.setSelected(!isShapeMode);
    }

    public interface OnSplashBarChangeListener {
        void clickOriFunc();

        void clickSplash(int index);
    }
}
