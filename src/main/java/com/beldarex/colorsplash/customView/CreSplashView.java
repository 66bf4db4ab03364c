/*
 * Lets the user brush over one image to reveal a second. resultBitmap starts as a mutable copy of
 * upperBmp. Each stroke is erased from it with a clear-mode paint, and the erased area is refilled
 * from lowerBmp (style 1) or upperBmp (style 2) with a DST_ATOP composite. onTouch turns
 * single-finger moves into BoundsPath strokes kept in allPathList, and two-finger moves into pan
 * and pinch values that resetMatrix folds into zoomMatrix. onDraw either composites only the
 * newest stroke segment or, after setReverse or blurEdge, rebuilds the result by replaying every
 * stored path; it then draws the result through zoomMatrix and can draw a magnified patch onto a
 * preview canvas the caller supplies. Bitmaps must be given through setImageBitmap before anything
 * is drawn.
 */
package com.beldarex.colorsplash.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.beldarex.colorsplash.util.BoundsPath;
import com.editorapps.photoeditor.colorsplash.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Registers itself as its own touch listener in init, so all gestures arrive through onTouch.
 */
public class CreSplashView extends AppCompatImageView implements View.OnTouchListener {
    /**
     * Stroke paint in CLEAR mode: drawing a path with it punches transparent holes into
     * resultBitmap, which drawResultBitmap then fills. onDraw changes its stroke width and mask
     * filter for each path.
     */
    public Paint sPaint;
    Context mContext;
    Bitmap previewBitmap;
    Canvas previewCanvas = null;
    Canvas localPreviewCanvas;
    Bitmap resultBitmap;
    Canvas resultCanvas;
    Bitmap lowerBmp;
    Bitmap upperBmp;
    /**
     * Every stroke in drawing order. A full rebuild replays it front to back, so where strokes
     * overlap the later stroke's style decides what shows.
     */
    ArrayList<BoundsPath> allPathList = new ArrayList<>(); //所有绘制属性列表
    /**
     * Trimmed after each add. With curPathSize at 2, adding a second entry reaches the limit and
     * drops index 0, so it holds only the most recent stroke.
     */
    ArrayList<BoundsPath> curPathList = new ArrayList<>(); //当前绘制属性列表
    /**
     * Set by setReverse and cleared at the end of the next full replay in onDraw.
     */
    private boolean useAllPath = false; //是否使用所有绘制属性列表中的路径
    private int curPathSize = 2;

    private CreSplashViewOnTouch mListener;
    private BoundsPath curPath = null;
    /**
     * Holds only the segments added since the last onDraw. onDraw erases it, then restarts it at
     * the last touch point so the next segment joins on.
     */
    private BoundsPath mPath = new BoundsPath();
    private int strokeWidth = 30;
    /**
     * Recorded as the color of each new path; a full replay only batches style-2 paths whose
     * colors match.
     */
    private int backgroundColor = 0x7F7F7F;
    private int previewBitmapWidth = 10;
    /**
     * Added to strokeWidth to size the magnifier's source bitmap on each press.
     */
    private int previewDiffer = 30;
    private int paintBrushStyle = 1; // 1 无模糊画笔，2 模糊画笔
    /**
     * Touch phase used by the magnifier: 1 after ACTION_DOWN, 2 after a drawn move, 3 after a
     * pointer lifts, and 0 once onDraw has shown the magnifier for a press that has not moved. The
     * preview is only updated for 1 or 2.
     */
    private int status = 3;
    /**
     * Style given to new paths: 1 refills erased strokes from lowerBmp, 2 from upperBmp.
     */
    private int curMode = 1;
    private boolean blurEdgeMode = false;
    private boolean isZoomMoveMode = false;
    private boolean isTransparentMode = true;
    private boolean isChanged = false;
    PointF startPointF = new PointF();
    PointF curPointF = new PointF();
    PointF mMid = new PointF();
    float oldDist = 0;
    /**
     * The committed zoom. accrualScale collects the change from the current pinch and is folded in
     * on the next ACTION_DOWN or ACTION_POINTER_DOWN; resetMatrix uses their sum.
     */
    float matrixScale = 1.0f;
    float[] originalTranslate = {0.0f, 0.0f};
    float[] matrixTranslate = new float[]{0.0f, 0.0f};
    /**
     * Left, top, right and bottom of the view rectangle after zoomMatrix, refreshed by
     * resetMatrix. onTouch uses them to map screen touches back into unzoomed space.
     */
    public float[] m_transformedPoints = new float[4];
    float accrualScale = 0.0f;
    float defMatrixScale = 1.0f;
    /**
     * Pointer count of the last handled event. A move whose count differs is skipped, and only the
     * new count is recorded.
     */
    int lastPointerCount = 0;
    private boolean isMoveMode = false;
    private boolean isDrawing = false;
    private boolean isRunning = true;
    boolean isEnableUnDoState = false;
    boolean isEnableReDoState = false;
    boolean isEnableResetState = false;
    boolean isEnablePositionResetState = false;
    ColorSplashControlEnableListener controlEnableListener;
    Matrix zoomMatrix;
    int pathCount = 0;
    /**
     * Last scale applied by resetMatrix. New brush sizes are divided by it so a stroke keeps the
     * same on-screen width at any zoom.
     */
    float currentScale = 1.0f;
    boolean isFirstDraw = true;
    private boolean isReverse = false;
    boolean modeChange = false;

    public CreSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public CreSplashView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    /**
     * Rebuilds the square magnifier bitmap, at least 50 pixels wide, and its canvas. The old
     * canvas is dropped before the old bitmap is recycled, so nothing draws into a recycled
     * bitmap.
     */
    private void createPreviewBitmap(int width) {
        if (previewBitmap != null) {
            localPreviewCanvas = null;
            recycleBitmap(previewBitmap);
        }
        if (width < 50) {
            width = 50;
        }
        previewBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
        if (previewBitmap != null && !previewBitmap.isRecycled())
            localPreviewCanvas = new Canvas(previewBitmap);
    }

    /**
     * Draws the bitmap at the origin with the given transfer mode; the identity color matrix
     * leaves colors unchanged.
     */
    private void drawBitmap(Canvas canvas, Bitmap bitmap, Xfermode mode) {
        Paint paint = new Paint();
        paint.setXfermode(mode);
        ColorMatrix colorMatrix = new ColorMatrix();
        ColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    /**
     * Same as drawBitmap, but saturation 0 turns the bitmap to grayscale.
     */
    private void drawGrayBitmap(Canvas canvas, Bitmap bitmap, Xfermode mode) {
        Paint paint = new Paint();
        paint.setXfermode(mode);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        ColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
        paint.setColorFilter(filter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    /**
     * Fills the holes erased by sPaint. With DST_ATOP, opaque destination pixels keep their own
     * color and cleared ones take the source, so style 1 reveals lowerBmp inside the stroke and
     * style 2 restores upperBmp. Any other style draws nothing.
     */
    private void drawResultBitmap(Canvas canvas, BoundsPath boundsPath) {
        switch (boundsPath.getStyle()) {
            case 1:
                drawBitmap(canvas, lowerBmp, new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
                break;
            case 2:
                drawBitmap(canvas, upperBmp, new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP));
                break;
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        // Only stores the color given to new paths. The superclass is not called, so the view's
        // own background is unchanged.
        backgroundColor = color;
    }

    /**
     * Sets up the erasing paint and makes this view its own touch listener. It keeps zoomMatrix as
     * the image matrix object, which resetMatrix rewrites later. The first magnifier bitmap is 60
     * pixels wide.
     */
    private void init() {
        sPaint = new Paint();
        sPaint.setColor(Color.TRANSPARENT);
        sPaint.setAlpha(255);
        sPaint.setStrokeWidth(strokeWidth);
        sPaint.setDither(true);
        sPaint.setStrokeJoin(Paint.Join.ROUND);
        sPaint.setStyle(Paint.Style.STROKE);
        sPaint.setStrokeCap(Paint.Cap.ROUND);
        sPaint.setAntiAlias(true);
        sPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        setOnTouchListener(this);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setScaleType(ScaleType.MATRIX);
        createPreviewBitmap(previewDiffer + 30);
        zoomMatrix = getImageMatrix();
    }

    private PointF midPoint(PointF p1, PointF p2) {
        float x = (p1.x + p2.x) / 2;
        float y = (p1.y + p2.y) / 2;
        return new PointF(x, y);
    }

    /**
     * Midpoint of the first two pointers, so it needs at least two pointers down.
     */
    private void midPoint(PointF p, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        p.set(x / 2, y / 2);
    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    private float spacing(PointF p1, PointF p2) {
        float x = p1.x - p2.x;
        float y = p1.y - p2.y;
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Distance between the first two pointers, used as the pinch span.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 模糊背景边缘
     */
    public void blurEdge() {
        // Marks every stored path as blurred (mode 2), so this replay and all later ones use the
        // blur mask. blurEdgeMode makes the next onDraw rebuild from all paths, and that onDraw
        // clears it.
        blurEdgeMode = true;
        for (int i = 0; i < allPathList.size(); i++) {
            BoundsPath boundsPath = allPathList.get(i);
            if (boundsPath != null) {
                boundsPath.setMode(2);
            }
        }
        for (int i = 0; i < curPathList.size(); i++) {
            BoundsPath boundsPath = curPathList.get(i);
            if (boundsPath != null) {
                boundsPath.setMode(2);
            }
        }
        invalidate();
    }

    public void dispose() {
        // After this, onDraw returns right after painting the background. The preview and result
        // bitmaps are recycled, while lowerBmp and upperBmp are only dereferenced.
        isRunning = false;
        resultCanvas = null;
        previewCanvas = null;
        localPreviewCanvas = null;

        lowerBmp = null;
        upperBmp = null;
        recycleBitmap(previewBitmap);
        recycleBitmap(resultBitmap);

        curPath = null;
    }

    public ArrayList<BoundsPath> getPathList() {
        return allPathList;
    }

    /**
     * Maps the pointer of the current action through the inverted image matrix, shifted by the
     * view's scroll, giving the point in drawable coordinates.
     */
    final float[] getPointerCoords(ImageView view, MotionEvent e) {
        final int index = e.getActionIndex();
        final float[] coords = new float[]{e.getX(index), e.getY(index)};
        Matrix matrix = new Matrix();
        view.getImageMatrix().invert(matrix);
        matrix.postTranslate(view.getScrollX(), view.getScrollY());
        matrix.mapPoints(coords);
        return coords;
    }

    public Canvas getPreviewCanvas() {
        return previewCanvas;
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public boolean isMoveMode() {
        return isMoveMode;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // isRunning is false only after dispose, when the bitmaps may already be recycled.
        if (!isRunning) {
            return;
        }

        canvas.drawColor(getResources().getColor(R.color.main_bg));
        if (isFirstDraw) {
            isFirstDraw = false;
            // onDraw runs after layout, so getWidth and getHeight are set and resetMatrix can
            // centre the zoom.
            resetMatrix();
        }
        if (lowerBmp == null || lowerBmp.isRecycled() || upperBmp == null || upperBmp.isRecycled()) {
            return;
        }
        if (resultBitmap == null || resultBitmap.isRecycled()) {
            // A missing or recycled result becomes a fresh copy of upperBmp.
            resetResultBitmap(upperBmp);
        }

        // While panning or pinching no stroke work is done; the existing result is only redrawn at
        // the new matrix.
        if (isZoomMoveMode || isMoveMode) {
            canvas.drawBitmap(resultBitmap, zoomMatrix, null);
            return;
        }
        isDrawing = true;
        // setPaintEdgeStyle below switches paintBrushStyle to each path's mode, so the user's
        // choice is saved here and restored after drawing.
        int tempPaintBrushStyle = paintBrushStyle;

        // Full rebuild: start again from a clean copy of upperBmp and replay every path in order.
        // In blur-edge mode every path uses the blur mask, whatever its stored mode.
        if (useAllPath || blurEdgeMode) {
            Iterator<BoundsPath> curIter = allPathList.iterator();
            BoundsPath path;
            BoundsPath nextPath = null;
            resetResultBitmap(upperBmp);
            if (blurEdgeMode) {
                setPaintEdgeStyle(2);
            }
            while (true) {
                // nextPath holds a path the batching loop read ahead but could not merge, so it is
                // handled before the iterator advances.
                if (nextPath != null) {
                    path = nextPath;
                    nextPath = null;
                } else if (curIter.hasNext()) {
                    path = curIter.next();
                } else {
                    break;
                }

                if (path != null && !path.isEmpty()) {
                    int style = path.getStyle();

                    sPaint.setStrokeWidth(path.getBrushSize());
                    if (!blurEdgeMode) {
                        setPaintEdgeStyle(path.getMode());
                    }
                    // Closed paths are not stroked in a replay, so they erase nothing here.
                    if (!path.isClosed()) {
                        resultCanvas.drawPath(path, sPaint);
                    }
                    // 连续的相同样式、模式和颜色的路径一起绘制，再合成一次
                    while (curIter.hasNext()) {
                        if (path.isClosed()) {
                            break;
                        }
                        nextPath = curIter.next();
                        // Only style-2 paths with the same mode and color are merged, so such a
                        // run is erased together and composited once instead of once per stroke. A
                        // mismatch stays in nextPath for the next pass.
                        if (nextPath != null && nextPath.getStyle() == style && nextPath.getMode() == path.getMode() && style == 2 && path.getColor() == nextPath.getColor()) {
                            sPaint.setStrokeWidth(nextPath.getBrushSize());
                            if (!blurEdgeMode) {
                                setPaintEdgeStyle(path.getMode());
                            }
                            if (!nextPath.isClosed()) {
                                resultCanvas.drawPath(nextPath, sPaint);
                            }
                            nextPath = null;
                        } else {
                            break;
                        }
                    }
                    drawResultBitmap(resultCanvas, path);
                }
            }
            // The replay happens once: later frames go back to incremental drawing, and the
            // listener is told the rebuild finished.
            useAllPath = false;
            if (controlEnableListener != null) {
                controlEnableListener.onProcessOver();
            }
        } else {
            // Incremental case: only the new segment in mPath is erased, then composited with the
            // active stroke's width, mode and style.
            if (mPath != null && !mPath.isEmpty() && curPath != null && !curPath.isEmpty()) {

                sPaint.setStrokeWidth(curPath.getBrushSize());
                setPaintEdgeStyle(curPath.getMode());

                resultCanvas.drawPath(mPath, sPaint);
                drawResultBitmap(resultCanvas, curPath);

                // Restarting mPath at startPointF, the last accepted touch point, keeps the next
                // segment joined to this one without erasing this one again.
                mPath.reset();
                mPath.moveTo(startPointF.x, startPointF.y);
            }
        }

        if (blurEdgeMode) {
            blurEdgeMode = false;
        }
        // Restores the user's brush style after the per-path modes above changed it.
        setPaintEdgeStyle(tempPaintBrushStyle);
        canvas.drawBitmap(resultBitmap, zoomMatrix, null);
        isDrawing = false;

        if (mListener == null) {
            return;
        }
        // Magnifier: copies a square around the last touch point from resultBitmap into
        // previewBitmap and draws that onto the caller's canvas. It runs only while a finger is
        // down and drawing.
        if (status == 1 || status == 2) {
            if (previewCanvas == null || previewBitmap == null || previewBitmap.isRecycled()) {
                return;
            }
            // The magnifier needs a path to show: the current one, or else an earlier one.
            if ((curPath == null || curPath.isEmpty()) && allPathList.size() <= 0) {
                return;
            }

            int width = previewBitmap.getWidth();
            float tpWidth = width / matrixScale; //  tpWidth 这个随比例变换几倍，canvase需要画的区域就是这些。下面矩形的大小和它的宽度相等

            // Example: a 60-pixel previewBitmap at matrixScale 2 gives 30, raised to 50, so a
            // 50×50 area is stretched to 60×60.
            if (tpWidth < 50) {
                tpWidth = 50;
            }
            float halfWidth = tpWidth / 2.0f;
            // With startPointF at (100, 100) and a side of 50, the source rectangle runs from (75,
            // 75) to (125, 125).
            int l = (int) (startPointF.x - halfWidth);
            int t = (int) (startPointF.y - halfWidth);
            // Cleared first so the previous frame does not show through.
            localPreviewCanvas.drawColor(Color.BLACK);

            int nSize = (int) tpWidth;
            localPreviewCanvas.drawBitmap(resultBitmap, new Rect(l, t, l + nSize, t + nSize), new RectF(0, 0, width, width), null); //1、把这块区域画出来  2、把原图中的这个区域抠出来，取预览画的大小 和 原图区域 之间的比例，
            if (previewCanvas != null) {
                if (previewBitmap != null && !previewBitmap.isRecycled()) {
                    // Scales previewBitmap to the width the caller gave in setPreviewCanvas.
                    float previewScale = (float) previewBitmapWidth / previewBitmap.getWidth();
                    Matrix matrix = new Matrix();
                    matrix.setScale(previewScale, previewScale);
                    previewCanvas.drawBitmap(previewBitmap, matrix, null);
                }
            }
            // A press that has not moved shows the magnifier once, then sets status 0 so later
            // frames skip it until a move sets status 2.
            if (status == 1) {
                status = 0;
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float x;
        float y;
        int pointCount = event.getPointerCount();
        // Maps the screen touch into unzoomed view space using the zoomed view rectangle. Example:
        // a 1000-pixel-wide view at scale 2, centred with no translation, spans -500 to 1500, so a
        // touch at x 0 becomes (0 + 500) / 2000 × 1000 = 250.
        x = ((event.getX() - m_transformedPoints[0]) / (m_transformedPoints[2] - m_transformedPoints[0])) * getWidth();
        y = ((event.getY() - m_transformedPoints[1]) / (m_transformedPoints[3] - m_transformedPoints[1])) * getHeight();

        float dx;
        float dy;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                status = 3;
                if (mListener != null) {
                    mListener.onCreSplashViewSinglePointerTouchUp(startPointF);
                }
                // Clearing curPath ends the stroke, so the next drawing move starts a new
                // BoundsPath.
                curPath = null;
                curPointF.set(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                status = 3;
                if (mListener != null) {
                    mListener.onCreSplashViewSinglePointerTouchUp(startPointF);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // After the pointer count changes, this move is skipped and the count is recorded
                // below.
                if (lastPointerCount != pointCount) {
                    break;
                }
                if (isZoomMoveMode) {
                    if (mListener != null) {
                        mListener.onCreSplashViewSinglePointerTouchUp(startPointF);
                    }
                    if (pointCount <= 1) {
                        return true;
                    }
                    // oldDist is 0 right after ACTION_POINTER_DOWN, so the first pinch move only
                    // captures the starting span and anchor point.
                    if (oldDist == 0) {
                        oldDist = spacing(event);
                        curPointF.set(event.getX(), event.getY());
                    }
                    //触摸开始以后两点之间的距离变化
                    float tmpDist = spacing(event);
                    // Adds the relative span change: a span going from 200 to 220 adds 0.1 to the
                    // scale.
                    accrualScale = accrualScale + (tmpDist / oldDist - 1);
                    oldDist = tmpDist;
                    //移动的位置
                    dx = event.getX() - curPointF.x;
                    dy = event.getY() - curPointF.y;
                    // Panning follows the first pointer's movement in screen pixels.
                    matrixTranslate[0] = matrixTranslate[0] + dx;
                    matrixTranslate[1] = matrixTranslate[1] + dy;
                    curPointF.set(event.getX(), event.getY());
                    resetMatrix();
                    // Each enable flag goes to the listener only when it flips, so repeated moves
                    // do not repeat callbacks.
                    if (!isEnableResetState) {
                        isEnableResetState = true;
                        if (controlEnableListener != null) {
                            controlEnableListener.enableResetState(isEnableResetState);
                        }
                    }
                    if (!isEnablePositionResetState) {
                        isEnablePositionResetState = true;
                        if (controlEnableListener != null) {
                            controlEnableListener.enablePositionState(isEnablePositionResetState);
                        }
                    }
                    invalidate();
                } else if (isMoveMode) {
                    //移动的位置
                    dx = event.getX() - curPointF.x;
                    dy = event.getY() - curPointF.y;
                    matrixTranslate[0] = matrixTranslate[0] + dx;
                    matrixTranslate[1] = matrixTranslate[1] + dy;
                    curPointF.set(event.getX(), event.getY());
                    resetMatrix();
                    if (!isEnableResetState) {
                        isEnableResetState = true;
                        if (controlEnableListener != null) {
                            controlEnableListener.enableResetState(isEnableResetState);
                        }
                    }
                    if (!isEnablePositionResetState) {
                        isEnablePositionResetState = true;
                        if (controlEnableListener != null) {
                            controlEnableListener.enablePositionState(isEnablePositionResetState);
                        }
                    }
                    invalidate();
                } else {
                    if (curPath == null) {
                        //初始化操作路径
                        curPath = new BoundsPath();
                        curPath.reset();
                        curPath.setStyle(curMode);
                        // Brush size is stored in bitmap units: a stroke width of 34 at scale 2
                        // records 17, which shows as 34 wide on screen.
                        curPath.setBrushSize(strokeWidth / currentScale);
                        curPath.setColor(backgroundColor);
                        curPath.setMode(paintBrushStyle);
                        // isTransparentMode becomes the path's closed flag, and closed paths are
                        // skipped when strokes are replayed.
                        curPath.setClosed(isTransparentMode);

                        allPathList.add(curPath);

                        curPathList.add(curPath);
                        if (curPathList.size() >= curPathSize) {
                            curPathList.remove(0);
                        }

                        // curPath keeps the whole stroke for later replays, while mPath keeps only
                        // the part not yet drawn.
                        curPath.moveTo(x, y);
                        mPath.reset();
                        mPath.moveTo(x, y);

                        //回调监听
                        if (!isEnableUnDoState) {
                            isEnableUnDoState = true;
                            if (controlEnableListener != null) {
                                controlEnableListener.enableUnDoState(isEnableUnDoState);
                            }
                        }
                        if (!isEnableResetState) {
                            isEnableResetState = true;
                            if (controlEnableListener != null) {
                                controlEnableListener.enableResetState(isEnableResetState);
                            }
                        }
                        if (isEnableReDoState) {
                            isEnableReDoState = false;
                            if (controlEnableListener != null) {
                                controlEnableListener.enableReDoState(isEnableReDoState);
                            }
                        }
                        resetMatrix();
                    }

                    //门限控制
                    float dx1 = Math.abs(startPointF.x - x);
                    float dy1 = Math.abs(startPointF.y - y);
                    // Moves under 3 units on both axes add no segment and leave startPointF in
                    // place, so small jitter builds up until it crosses the threshold.
                    if (dx1 >= 3 || dy1 >= 3) {
                        if (mListener != null) {
                            mListener.onTouchPointer(new PointF(event.getX(), event.getY()));
                        }
                        //贝塞尔画线
                        float cx = (startPointF.x + x) / 2;
                        float cy = (startPointF.y + y) / 2;

                        curPath.quadTo(cx, cy, x, y);
                        mPath.quadTo(cx, cy, x, y);

                        startPointF.set(x, y); //记录最后一个触屏点
                        status = 2;
                        curPointF.set(event.getX(), event.getY());
                        isChanged = true;
                        invalidate(); //使用ondraw保存上一次的，再加新的路径
                    }

                    mPath.extendBounds(x, y);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // The down point is stored in mapped space, matching the coordinates later moves
                // are compared against.
                startPointF.set(x, y); //在这里真正控制上一次最后的位置。
                curPointF.set(event.getX(), event.getY());
                isZoomMoveMode = false;
                // Commits any pinch change to the base scale.
                matrixScale = matrixScale + accrualScale;
                accrualScale = 0;

                status = 1;
                // The magnifier bitmap follows the brush: its width is strokeWidth plus
                // previewDiffer, and it is recreated when that value changes.
                if (previewBitmap == null || (previewBitmap != null && previewBitmap.getWidth() != strokeWidth + previewDiffer)) {
                    createPreviewBitmap(strokeWidth + previewDiffer);
                }
                lastPointerCount = 1;
                resetMatrix();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (pointCount >= 1) {
                    // Entering pinch mode commits the scale collected so far and zeroes oldDist so
                    // the next move reads a fresh span.
                    oldDist = 0;
                    midPoint(mMid, event);
                    isZoomMoveMode = true;
                    matrixScale = matrixScale + accrualScale;
                    accrualScale = 0;
                } else {
                    return true;
                }
                break;
            default:
                return true;
        }
        lastPointerCount = pointCount;
        return true;
    }

    public void resetColorSplash() {
        // Drops every stroke, restores the default translate and scale, and rebuilds the result
        // from upperBmp. It turns off the undo, redo, reset and position states, with a callback
        // for each only if it was on. isChanged is toggled rather than set.
        allPathList.clear();
        curPathList.clear();
        curPath = null;
        matrixTranslate[0] = originalTranslate[0];
        matrixTranslate[1] = originalTranslate[1];
        accrualScale = 0f;
        matrixScale = defMatrixScale;
        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resetResultBitmap(upperBmp);
        }
        resetMatrix();
        invalidate();
        if (isEnableUnDoState) {
            isEnableUnDoState = false;
            if (controlEnableListener != null) {
                controlEnableListener.enableUnDoState(isEnableUnDoState);
            }
        }
        if (isEnableReDoState) {
            isEnableReDoState = false;
            if (controlEnableListener != null) {
                controlEnableListener.enableReDoState(isEnableReDoState);
            }
        }

        if (isEnableResetState) {
            isEnableResetState = false;
            if (controlEnableListener != null) {
                controlEnableListener.enableResetState(isEnableResetState);
            }
        }
        if (isEnablePositionResetState) {
            isEnablePositionResetState = false;
            if (controlEnableListener != null) {
                controlEnableListener.enablePositionState(isEnablePositionResetState);
            }
        }
        isChanged = !isChanged;
    }

    public void resetMatrix() {
        resetMatrix(true, 0, 0);
    }

    public void resetMatrix(boolean isCentered, float toX, float toY) {
        // Rebuilds zoomMatrix from scratch: scale about the view centre or the given point, then
        // translate, then store the mapped view corners for touch mapping. Example: matrixScale
        // 0.3 with a pinch of -0.25 gives 0.05, so both parts reset to a committed 0.2.
        m_transformedPoints[0] = 0;
        m_transformedPoints[1] = 0;
        m_transformedPoints[2] = getWidth();
        m_transformedPoints[3] = getHeight();

        float scale = matrixScale + accrualScale;
        if (scale < 0.2f) {
            accrualScale = 0;
            matrixScale = 0.2f;
            scale = 0.2f;
        }
        if (isCentered) {
            zoomMatrix.setScale(scale, scale, m_transformedPoints[2] / 2, m_transformedPoints[3] / 2);
        } else {
            zoomMatrix.setScale(scale, scale, toX, toY);
        }
        zoomMatrix.postTranslate(matrixTranslate[0], matrixTranslate[1]);
        zoomMatrix.mapPoints(m_transformedPoints);
        currentScale = scale;
    }

    public void resetResultBitmap(Bitmap bitmap) {
        // Replaces the result with a mutable ARGB_8888 copy of the given bitmap, which must not be
        // null. The old canvas is dropped before the old bitmap is recycled.
        resultCanvas = null;

        if (resultBitmap != null && !resultBitmap.isRecycled()) {
            resultBitmap.recycle();
            resultBitmap = null;
        }
        resultBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        resultCanvas = new Canvas(resultBitmap);
    }

    public void reverseCurPathMode() {
        // Affects only paths started after the switch.
        if (curMode == 1) {
            curMode = 2;
        } else {
            curMode = 1;
        }
    }

    public void setBackgroundMode(int mode) {
        if (this.curMode != mode) {
            this.curMode = mode;
        }
    }

    public void setChanged(boolean isChanged) {
        this.isChanged = isChanged;
    }

    public void setControlEnableListener(ColorSplashControlEnableListener listener) {

    }

    public void setCreSplashViewOnTouchListener(CreSplashViewOnTouch creSplashViewOnTouch) {
        mListener = creSplashViewOnTouch;
    }

    public void setDefaultScale(float scale) {
        // Sets both the default and the current zoom and discards any pinch in progress;
        // resetColorSplash returns to this value.
        defMatrixScale = scale;
        accrualScale = 0;
        matrixScale = defMatrixScale;
        resetMatrix();
        invalidate();
    }

    public void setDefaultTranslate(float x, float y) {
        // Sets the pan offset that resetColorSplash returns to and applies it now; unlike
        // setDefaultScale, no invalidate is issued.
        originalTranslate[0] = x;
        originalTranslate[1] = y;
        matrixTranslate[0] = x;
        matrixTranslate[1] = y;

        resetMatrix();
    }

    public void setImageBitmap(Bitmap upperBitmap, Bitmap lowerBitmap) {
        // Both sources are set before the result is copied from upperBitmap.
        setUpperBmp(upperBitmap);
        setLowerBmp(lowerBitmap);
        resetResultBitmap(upperBitmap);
    }

    public void setLowerBmp(Bitmap bitmap) {
        // The previous lower bitmap is recycled before the new one is taken, so the old one must
        // not be used afterwards.
        if (lowerBmp != null && !lowerBmp.isRecycled()) {
            lowerBmp.recycle();
            lowerBmp = null;
        }
        this.lowerBmp = bitmap;
    }

    public void setMoveMode(boolean moveMode) {

    }

    public void setPaintBrushSize(int size) {
        // The stored width is the requested size plus 4.
        strokeWidth = size + 4;
        sPaint.setStrokeWidth(strokeWidth);
    }

    public void setPaintBrushStyle(int style) {
        // Maps the caller's four brush choices to a blur setting and transparent mode: 1 is
        // blurred and transparent, 2 sharp and transparent, 3 blurred and not transparent, 4 sharp
        // and not transparent. The mask filter is then applied from the field even if it did not
        // change.
        switch (style) {
            case 1:
                this.paintBrushStyle = 2;
                isTransparentMode = true;
                break;
            case 2:
                this.paintBrushStyle = 1;
                isTransparentMode = true;
                break;
            case 3:
                this.paintBrushStyle = 2;
                isTransparentMode = false;
                break;
            case 4:
                this.paintBrushStyle = 1;
                isTransparentMode = false;
                break;
        }
        switch (paintBrushStyle) {
            case 1:
                sPaint.setMaskFilter(null);
                break;
            case 2:
                sPaint.setMaskFilter(new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.NORMAL));
                break;
        }
    }

    public void setPaintEdgeStyle(int paintBrushStyle) {
        // Swaps the mask filter only when the style changes, so replaying many paths with the same
        // mode does not allocate a new BlurMaskFilter each time.
        if (this.paintBrushStyle != paintBrushStyle) {
            this.paintBrushStyle = paintBrushStyle;
            switch (paintBrushStyle) {
                case 1:
                    sPaint.setMaskFilter(null);
                    break;
                case 2:
                    sPaint.setMaskFilter(new BlurMaskFilter(10.0f, BlurMaskFilter.Blur.NORMAL));
                    break;
            }
        }
    }

    public void setPreviewCanvas(Canvas canvas, int showBitmapWidth) {
        // onDraw draws the magnifier into this canvas, scaled to showBitmapWidth.
        previewCanvas = canvas;
        previewBitmapWidth = showBitmapWidth;
    }

    public void setReverse(boolean reverse) {
        // Swaps which image the two styles reveal and makes the next onDraw replay every path on a
        // copy of the new upper image.
        useAllPath = true;
        Bitmap tempBitmap = lowerBmp;
        lowerBmp = upperBmp;
        upperBmp = tempBitmap;
        invalidate();
    }

    public void setStrokeWidth(int width) {
        // Updates strokeWidth and, while a stroke is active, sets its brush size to the same raw
        // value.
        strokeWidth = width;
        if (curPath != null) {
            curPath.setBrushSize(width);
        }
    }

    public void setUpperBmp(Bitmap bitmap) {
        // Same recycle-then-assign rule as setLowerBmp.
        if (upperBmp != null && !upperBmp.isRecycled()) {
            upperBmp.recycle();
            upperBmp = null;
        }
        upperBmp = bitmap;
    }


    /**
     * Told when the undo, redo, reset or position flags flip, and through onProcessOver after a
     * full replay in onDraw.
     */
    public interface ColorSplashControlEnableListener {
        void enablePositionState(boolean enable);

        void enableReDoState(boolean enable);

        void enableResetState(boolean enable);

        void enableUnDoState(boolean enable);

        void onProcessOver();
    }

    /**
     * onTouchPointer gets the screen point of each accepted drawing move;
     * onCreSplashViewSinglePointerTouchUp gets startPointF when a pointer lifts and on pinch
     * moves.
     */
    public interface CreSplashViewOnTouch {
        void onCreSplashViewSinglePointerMove(PointF pointF);

        void onCreSplashViewSinglePointerTouchDown(PointF pointF);

        void onCreSplashViewSinglePointerTouchUp(PointF pointF);

        void onTouchPointer(PointF pointF);
    }
}
