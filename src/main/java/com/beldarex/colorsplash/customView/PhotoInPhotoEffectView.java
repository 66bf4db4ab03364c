/*
 * Draws a photo desaturated, then draws it again in colour only where a mask covers it. The mask
 * is either a shape bitmap fitted to the view or one large bold character. loadSplashShape picks
 * the mask by number, setImageBitmap supplies the photo and its scale, and destroy frees the mask.
 * Mask and colour photo are composed in an offscreen layer, so SRC_IN acts on the mask alone and
 * not on the gray photo beneath.
 */
package com.beldarex.colorsplash.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import com.editorapps.photoeditor.colorsplash.R;

/**
 * Shape-splash mode: the whole photo in gray, and in its own colors inside the splash shape.
 */
public class PhotoInPhotoEffectView extends View {
    /**
     * Shapes 1-11, the effect bar's; each is opaque inside the shape.
     */
    public static final int[] SHAPES = {R.drawable.shape_1, R.drawable.shape_2, R.drawable.shape_3,
            R.drawable.shape_4, R.drawable.shape_5, R.drawable.shape_6, R.drawable.shape_7,
            R.drawable.shape_8, R.drawable.shape_9, R.drawable.shape_10, R.drawable.shape_11};
    /**
     * Shapes 29-38 are the digits 0-9 and 39-64 the letters A-Z.
     */
    private static final String GLYPHS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    /**
     * GLYPHS position is index minus 29, e.g. 39 gives A and 64 gives Z.
     */
    private static final int FIRST_GLYPH_SHAPE = 29;

    private Bitmap photo;
    private Bitmap shape;
    private String glyph;
    private Matrix photoMatrix = new Matrix();
    private Paint grayPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Paint colorPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Paint glyphPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PhotoInPhotoEffectView(Context context) {
        super(context);
        ColorMatrix colorMatrix = new ColorMatrix();
        // Saturation 0 turns every pixel gray, which gives the background copy.
        colorMatrix.setSaturation(0.0f);
        grayPaint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // Inside a layer holding only the shape, SRC_IN keeps the photo where the shape is.
        colorPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        glyphPaint.setTextAlign(Paint.Align.CENTER);
        glyphPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    /**
     * The scale maps bitmap pixels to view pixels; a null bitmap clears the view.
     */
    public void setImageBitmap(Bitmap bitmap, float scale) {
        photo = bitmap;
        photoMatrix.setScale(scale, scale);
        invalidate();
    }

    public void loadSplashShape(int index) {
        // The old mask is freed first, so an index outside both ranges leaves no mask and only the
        // gray photo shows.
        destroy();
        if (index >= 1 && index <= SHAPES.length) {
            shape = BitmapFactory.decodeResource(getResources(), SHAPES[index - 1]);
        } else if (index >= FIRST_GLYPH_SHAPE && index < FIRST_GLYPH_SHAPE + GLYPHS.length()) {
            glyph = String.valueOf(GLYPHS.charAt(index - FIRST_GLYPH_SHAPE));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn without a photo or after its bitmap was recycled.
        if (photo == null || photo.isRecycled()) {
            return;
        }
        canvas.drawBitmap(photo, photoMatrix, grayPaint);
        // The layer starts transparent, so pixels no mask covers stay clear and the gray photo
        // shows through once the layer is restored.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        if (shape != null) {
            // The shape is centred and fitted to the view.
            Matrix shapeMatrix = new Matrix();
            shapeMatrix.setRectToRect(new RectF(0, 0, shape.getWidth(), shape.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            canvas.drawBitmap(shape, shapeMatrix, null);
        } else if (glyph != null) {
            // 80% of the shorter side, e.g. a 320x320 view gives 256 px text.
            glyphPaint.setTextSize(Math.min(getWidth(), getHeight()) * 0.8f);
            // ascent is negative, so this centres the text vertically between ascent and descent.
            float baseline = (getHeight() - glyphPaint.ascent() - glyphPaint.descent()) / 2.0f;
            canvas.drawText(glyph, getWidth() / 2.0f, baseline, glyphPaint);
        }
        canvas.drawBitmap(photo, photoMatrix, colorPaint);
        canvas.restoreToCount(layer);
    }

    public void destroy() {
        if (shape != null && !shape.isRecycled()) {
            // Only the shape bitmap is recycled here; the photo is left untouched.
            shape.recycle();
        }
        shape = null;
        glyph = null;
    }
}
