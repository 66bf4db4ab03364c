/*
 * A transparent overlay image view that draws brush feedback on top of its own image. In cursor
 * mode it draws only a red outline circle at circleX/circleY. Otherwise it can draw a centred
 * checkerboard square with a translucent circle, and then a magnifier swatch at the left edge. The
 * swatch shows brushBackdrop and brushBitmap through matrix, shifted by pointF. All of this reads
 * public fields, so callers set those fields before the view redraws.
 */
package com.beldarex.colorsplash.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.editorapps.photoeditor.colorsplash.R;

public class BrushView extends AppCompatImageView {
    int squareSize;
    public int offsetY;
    public float radius;
    /**
     * The constructors compute squareSize, circleX, circleY, radius and swatchSize from this value
     * before initDefaults raises it to at least 1, so those sizes use the unclamped density.
     */
    float density = getResources().getDisplayMetrics().density;
    public float circleX;
    /**
     * Used in square mode as a base for the white circle's alpha: the default 20 plus 70 gives 90
     * out of 255.
     */
    public int opacityAlpha;
    public float circleY;
    /**
     * 5 matches neither noneMode (0) nor squareMode (6), so in the default mode onDraw skips the
     * checkerboard and draws only the swatch.
     */
    int defaultMode = 5;
    public int mode;

    int squareMode;
    int circleAlpha;
    int noneMode;


    // Brush data
    public boolean isActive, showCursor, showSwatch;
    public int swatchSize;
    public Matrix matrix;

    public Bitmap brushBitmap;
    public Bitmap brushBackdrop;
    public boolean drawEnabled;
    public PointF pointF;
    public boolean cursorMode;
    Bitmap checkBitmap;


    public void setMode(int mode) {
        this.mode = mode;
    }

    public BrushView(Context context) {
        super(context);
        squareMode = 6;
        noneMode = 0;
        offsetY = 0;
        isActive = false;
        opacityAlpha = 20;
        mode = defaultMode;
        // Sizes are in pixels scaled by density; at density 2, squareSize and swatchSize are 250
        // and radius is 70.
        squareSize = (int) (125 * density);
        circleAlpha = 200;
        circleX = 166 * density;
        circleY = 200 * density;
        radius = 35 * density;
        swatchSize = (int) (125 * density);

        // Decoded once per view and drawn inside the centre circle in square mode.
        checkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.check4);
        initDefaults();
    }

    public BrushView(Context context, AttributeSet attrs) {
        super(context, attrs);
        squareMode = 6;
        noneMode = 0;

        isActive = false;
        opacityAlpha = 20;
        mode = defaultMode;
        squareSize = (int) (125 * density);
        circleAlpha = 200;
        circleX = 166 * density;
        circleY = 200 * density;
        radius = 35 * density;
        swatchSize = (int) (125 * density);
        offsetY = 0;
        checkBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.check4);
        initDefaults();
    }



    private void initDefaults() {
        if (density < 1) density = 1;
        matrix = new Matrix();
        pointF = new PointF();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Cursor mode takes precedence and returns early, so the square and swatch are never drawn
        // while it is set.
        if (this.cursorMode) {

            if (showCursor) {
                Paint cursorPaint = new Paint();
                cursorPaint.setStyle(Paint.Style.STROKE);
                cursorPaint.setStrokeWidth(3 * density);
                cursorPaint.setColor(Color.argb(circleAlpha, 255, 0, 0));
                cursorPaint.setAntiAlias(true);
                canvas.drawCircle(circleX, circleY, radius, cursorPaint);
                return;
            }
            canvas.drawColor(Color.TRANSPARENT);
            return;
        }
        if (mode== noneMode) {
            canvas.drawColor(Color.TRANSPARENT);
        } else {
            if (mode== squareMode) {
                // Centres the square on the canvas; for a 1080-wide canvas and squareSize 250,
                // xOffset is 540 - 125 = 415.
                int xOffset = (canvas.getWidth() / 2) - (squareSize / 2);
                int yOffset = (canvas.getHeight() / 2) - (squareSize / 2);
                Paint rectPaint = new Paint();
                rectPaint.setStrokeWidth(2);
                rectPaint.setColor(Color.BLACK);
                // The black rectangle reaches 10 px past squareSize on the right and bottom,
                // leaving a dark edge beyond the bitmap drawn at the same offsets.
                canvas.drawRect(xOffset, yOffset, squareSize + xOffset + 10, squareSize + yOffset + 10, rectPaint);
                Path circle = new Path();
                circle.addCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius, Path.Direction.CW);
                // The clip is restored at the end of this branch, so the swatch drawn below is not
                // limited to this circle.
                canvas.save();
                canvas.clipPath(circle);
                canvas.drawBitmap(checkBitmap, xOffset, yOffset, null);
                rectPaint.setColor(Color.WHITE);
                rectPaint.setAntiAlias(true);
                // Semi-transparent white over the checkerboard; with the default opacityAlpha the
                // alpha is 90.
                rectPaint.setAlpha(opacityAlpha + 70);
                canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius, rectPaint);
                canvas.restore();
            }


            // The swatch needs both a brush bitmap and the showSwatch flag; it sits at the left
            // edge with its top at offsetY.
            if (brushBitmap != null && showSwatch) {
                Paint p = new Paint();
                p.setStrokeWidth(density);
                p.setColor(Color.argb(255, 67, 67, 67));
                // Filled dark grey background square, followed by a one-pixel-larger black stroked
                // frame.
                canvas.drawRect(0, offsetY, swatchSize, offsetY + swatchSize, p);
                p.setStyle(Paint.Style.STROKE);
                p.setColor(Color.BLACK);
                canvas.drawRect(0, offsetY - 1, swatchSize + 1, offsetY + swatchSize + 1, p);
                Path clipPath = new Path();
                // Clipping to the swatch square keeps the translated bitmaps from spilling onto
                // the rest of the view.
                clipPath.addRect(0, offsetY, swatchSize, offsetY + swatchSize, Path.Direction.CW);

                canvas.clipPath(clipPath);
                canvas.save();
                // pointF positions the bitmaps inside the swatch, and matrix is applied on top of
                // that translation, so both must be kept in step by the caller.
                canvas.translate(pointF.x, pointF.y + offsetY);

                canvas.drawBitmap(brushBackdrop, matrix, null);
                canvas.drawBitmap(brushBitmap, matrix, null);
                p.setAntiAlias(true);
                p.setColor(Color.DKGRAY);
                p.setStrokeWidth(density * 4);
                canvas.restore();
                // Two concentric strokes: a 4·density dark grey ring with a 2.5·density white ring
                // drawn over it, leaving a dark rim around the white.
                canvas.drawCircle(swatchSize / 2, offsetY + swatchSize / 2, this.radius, p);
                p.setColor(Color.WHITE);
                p.setStrokeWidth(density * 2.5f);
                canvas.drawCircle(swatchSize / 2, offsetY + swatchSize / 2, this.radius, p);
            }
        }
    }
}
