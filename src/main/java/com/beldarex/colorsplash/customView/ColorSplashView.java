/*
 * A frame layout that inflates an editing surface (a CreSplashView) and a preview ImageView, and
 * forwards editing calls to the surface, most of them guarded against null. init creates a 100 dp
 * square bitmap and canvas, hands the canvas to the surface to draw into, and shows the same
 * bitmap in the preview. A touch listener on the surface shows the preview on touch and hides it
 * on release. When the brush nears the preview, the listener slides it down or back up with 500 ms
 * animations, tracked through isShowPreview and previewIsInUp. dispose releases the preview bitmap
 * and the surface.
 */
package com.beldarex.colorsplash.customView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.beldarex.colorsplash.util.DimenUtil;
import com.editorapps.photoeditor.colorsplash.R;

public class ColorSplashView extends FrameLayout {
    /**
     * Replaced in init by the screen width; the slide animations and the bottom proximity test
     * measure against it.
     */
    private int colorSplashImageViewHeight = 500;
    private boolean isShowPreview = false;
    private ImageView previewView;
    /**
     * True while the preview rests at its layout position and false after it has slid down.
     */
    private boolean previewIsInUp = true;
    private Bitmap previewBitmap;
    private Canvas previewCanvas;
    /**
     * Brush width in pixels, mirrored by setStrokeWidth; it pads the touch point when testing
     * whether the brush is near the preview.
     */
    float pointWidth;

    private CreSplashView splashImageView;
    private Context mContext;

    public ColorSplashView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public ColorSplashView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mContext = context;
        init(context);
    }


    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_main_splash, this, true);

        int previewSize = DimenUtil.dpToPx(context, 100);
        // Both the slide distance and the bottom threshold in onTouchPointer derive from this
        // value.
        colorSplashImageViewHeight = DimenUtil.getScreenWidth(mContext);
        previewBitmap = Bitmap.createBitmap(previewSize, previewSize, Bitmap.Config.ARGB_8888);
        previewCanvas = new Canvas(previewBitmap);
        splashImageView = findViewById(R.id.creSplashImageView);
        // The surface draws into previewCanvas, which backs previewBitmap, so whatever it draws
        // appears in previewView without copying.
        splashImageView.setPreviewCanvas(previewCanvas, previewSize);
        pointWidth = 30;
        // Must be registered after splashImageView is found; the listener's callbacks drive all
        // preview visibility and movement.
        splashImageView.setCreSplashViewOnTouchListener(new PreviewTouchListener());

        previewView = findViewById(R.id.previewImageView);
        previewView.setImageBitmap(previewBitmap);

    }

    public void blurEdge() {
        if (splashImageView != null)
            splashImageView.blurEdge();
    }

    /**
     * releaseImage recycles the bitmap that previewView holds, which is previewBitmap, so the
     * later recycleBitmap call finds it already recycled and does nothing.
     */
    public void dispose() {
        releaseImage(previewView);
        if (splashImageView != null) {
            splashImageView.dispose();
        }

        previewCanvas = null;
        recycleBitmap(previewBitmap);

    }

    private void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public Bitmap getResultBitmap() {
        if (splashImageView != null)
            return splashImageView.getResultBitmap();
        return null;
    }

    public void hidePaintBrushCircle() {

    }

    /**
     * With no surface this reports true, so callers treat the image as changed.
     */
    public boolean isChanged() {
        if (splashImageView != null) {
            return splashImageView.isChanged();
        }
        return true;
    }

    public void releaseImage(ImageView imageView) {
        if (imageView != null) {
            // The cast throws ClassCastException if the view holds a drawable that is not a
            // BitmapDrawable.
            BitmapDrawable tempDrawable = (BitmapDrawable) imageView.getDrawable();
            if (tempDrawable != null) {

                imageView.setBackgroundResource(0);
                tempDrawable.setCallback(null);
                Bitmap tempBmp = tempDrawable.getBitmap();

                if (tempBmp != null && !tempBmp.isRecycled()) {
                    tempBmp.recycle();
                }

                // Clearing the image after recycling stops the view from keeping a reference to
                // the recycled bitmap.
                imageView.setImageBitmap(null);
            }

        }


    }

    public void resetColorSplash() {
        if (splashImageView != null)
            splashImageView.resetColorSplash();
    }

    public void setChanged(boolean isChanged) {
        if (splashImageView != null) {
            splashImageView.setChanged(isChanged);
        }
    }

    public void setColorSplashColor(int color) {
        if (splashImageView != null)
            splashImageView.setBackgroundColor(color);
    }

    public void setControlEnableListener(CreSplashView.ColorSplashControlEnableListener listener) {
        if (splashImageView != null)
            splashImageView.setControlEnableListener(listener);
    }

    public void setMoveMode(boolean moveMode) {
        if (splashImageView != null)
            splashImageView.setMoveMode(moveMode);
    }

    public void setPaintBrushStyle(int style) {
        if (splashImageView != null)
            splashImageView.setPaintBrushStyle(style);
    }

    public void setPaintMode() {
        if (splashImageView != null) {
            splashImageView.setBackgroundMode(3);
        }

    }

    public void setReverse(boolean reverse) {
        splashImageView.setReverse(reverse);
    }

    public void setReversePathMode() {

        splashImageView.reverseCurPathMode();
    }

    public void setShowLowerMode() {
        if (splashImageView != null)
            splashImageView.setBackgroundMode(1);
    }

    public void setShowUpperMode() {
        if (splashImageView != null)
            splashImageView.setBackgroundMode(2);
    }

    /**
     * The image is cleared first; if mainBitmap is not usable, the surface is left empty and no
     * scale or translate is set.
     */
    public void setSrcBitmap(Bitmap srcBitmap, Bitmap mainBitmap) {
        splashImageView.setImageBitmap(null);
        if (mainBitmap != null && !mainBitmap.isRecycled()) {
            splashImageView.setImageBitmap(srcBitmap, mainBitmap);
            float width = DimenUtil.getScreenWidth(mContext);
            float scale = 1.0f;
            // The scale fits the longer side (height on a tie) to the screen width. With width
            // 1080, a 540×360 bitmap gets 1080/540 = 2, and a 2160×1440 one gets 0.5. If a side
            // equals the width and neither exceeds it, the scale stays 1 and setDefaultScale is
            // not called.
            if (mainBitmap.getWidth() < width && mainBitmap.getHeight() < width) {
                scale = width / ((mainBitmap.getWidth() <= mainBitmap.getHeight()) ? mainBitmap.getHeight() : mainBitmap.getWidth());
                splashImageView.setDefaultScale(scale);
            } else if (mainBitmap.getWidth() > width || mainBitmap.getHeight() > width) {
                scale = width / ((mainBitmap.getWidth() <= mainBitmap.getHeight()) ? mainBitmap.getHeight() : mainBitmap.getWidth());
                splashImageView.setDefaultScale(scale);
            }
            // For 540×360 at scale 2 this passes (1080−540)/2·2 = 540 and (1080−360)/2·2 = 720;
            // resetMatrix runs after both defaults are set.
            splashImageView.setDefaultTranslate((width - mainBitmap.getWidth()) / 2.0f * scale, (width - mainBitmap.getHeight()) / 2.0f * scale);
            splashImageView.resetMatrix();
        }
    }

    public void setStrokeWidth(int width) {
        if (splashImageView != null) {
            splashImageView.setStrokeWidth(width);
            pointWidth = width;
        }
    }

    public void showPaintBrushCircle() {

    }

    private void playMoveDownAnimation() {
        if (splashImageView != null) {
            // Slides the preview down by the stored height minus 100 dp; fillAfter keeps it drawn
            // at the end position after the animation finishes.
            TranslateAnimation myTranslateAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, this.colorSplashImageViewHeight - DimenUtil.dpToPx(mContext, 100.0F));
            myTranslateAnimation.setDuration(500L);
            myTranslateAnimation.setFillAfter(true);
            myTranslateAnimation.setAnimationListener(new MoveDownListener());
            previewView.startAnimation(myTranslateAnimation);
        }

    }

    private void playMoveUpAnimation() {
        if (splashImageView != null) {
            // Reverse of the move-down slide, from the lower position back to the layout position.
            TranslateAnimation myTranslateAnimation = new TranslateAnimation(0.0F, 0.0F, this.colorSplashImageViewHeight - DimenUtil.dpToPx(mContext, 100.0F), 0.0F);
            myTranslateAnimation.setDuration(500L);
            myTranslateAnimation.setFillAfter(true);
            myTranslateAnimation.setAnimationListener(new MoveUpListener());
            previewView.startAnimation(myTranslateAnimation);

        }
    }

    class MoveDownListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            // Hides the preview only if the finger has lifted while the slide ran.
            if (!isShowPreview) {
                previewView.setVisibility(View.INVISIBLE);
                splashImageView.invalidate();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }

    class MoveUpListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!isShowPreview) {
                previewView.setVisibility(View.INVISIBLE);
                invalidate();
            }

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }

    class PreviewTouchListener implements CreSplashView.CreSplashViewOnTouch {

        @Override
        public void onCreSplashViewSinglePointerMove(PointF pointF) {

        }

        @Override
        public void onCreSplashViewSinglePointerTouchDown(PointF pointF) {
            if (!isShowPreview) {
                previewView.setVisibility(View.VISIBLE);
                isShowPreview = true;

            }

        }

        @Override
        public void onCreSplashViewSinglePointerTouchUp(PointF pointF) {

            // clearAnimation cancels any running slide and drops the filled-after offset, so the
            // preview is back at its layout position; previewIsInUp is then set true to match.
            previewView.clearAnimation();
            previewView.setVisibility(View.INVISIBLE);
            isShowPreview = false;
            if (!previewIsInUp) {
                previewIsInUp = true;
            }

        }

        @Override
        public void onTouchPointer(PointF point) {
            if (!isShowPreview) {
                previewView.setVisibility(View.VISIBLE);
                isShowPreview = true;
            }

            // Move the preview out of the way when the touch point gets near it
            int yOffset = DimenUtil.dpToPx(mContext, 100.0F) + 50;
            // Top-left corner of the brush square around the touch point.
            float currentX = point.x - pointWidth / 2.0F;
            float currentY = point.y - pointWidth / 2.0F;
            // Both corner coordinates within the threshold means the brush is over the preview
            // region, so a preview that is up slides down. With threshold 350 and pointWidth 30, a
            // touch at (100,100) gives (85,85) and triggers it.
            if (currentX > yOffset || currentY > yOffset) {
                // Slides back up only when the brush is in the left band, its bottom edge is
                // within the threshold of the stored height, and the preview is down. With height
                // 1080, a touch at (100,1000) has bottom edge 1015, which is at least 730, so it
                // qualifies.
                if (currentX > yOffset || point.y + pointWidth / 2.0F < colorSplashImageViewHeight - yOffset || previewIsInUp) {
                    return;
                }

                playMoveUpAnimation();
                previewIsInUp = true;
            } else if (previewIsInUp) {
                playMoveDownAnimation();
                previewIsInUp = false;
            }
        }


    }

}
