/*
 * Lets the user pan and pinch-zoom a bitmap behind a fixed, centred square, then cut the square
 * out as a new bitmap. A single Matrix maps bitmap pixels to view coordinates. Drags and the scale
 * detector both post changes onto that matrix, and onDraw and clip both draw the bitmap through
 * it, so the clipped result matches what was on screen. The square is recomputed on every size
 * change. After a new bitmap or a size change, fit re-centres the image on the next draw or clip,
 * and mFitted tells it when that is due.
 */
package com.su.wen.touxian;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 头像裁剪: 图片可拖动、双指缩放, 中间的正方形框内即为头像, clip() 取出框内的图.
 */
public class ClipImageLayout extends View {

    private Bitmap mBitmap;
    /**
     * Changes to this matrix build on each other, so a pan applied after a zoom moves the already
     * scaled image.
     */
    private final Matrix mMatrix = new Matrix();
    private final Rect mFrame = new Rect();
    private final Paint mPaint = new Paint();
    /**
     * Set to false by a new bitmap or a size change. fit sets it to true once it has placed the
     * image, so later pans and zooms are not reset by the next draw.
     */
    private boolean mFitted;
    private float mLastX, mLastY;
    private final ScaleGestureDetector mScale;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScale = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // Scaling about the pinch focus keeps the point between the fingers still. Each
                // event's factor multiplies the previous scale.
                mMatrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
                invalidate();
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mFitted = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // 正方形框: 左右各留 20dp, 垂直居中
        int border = (int) (20 * getResources().getDisplayMetrics().density);
        // For example, a 1080x1920 view at density 3 has a border of 60 and a side of 960, so the
        // square runs from (60,480) to (1020,1440).
        int side = Math.min(w, h) - 2 * border;
        mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
        mFitted = false;
    }

    // 图片刚好铺满框, 居中
    private void fit() {
        if (mFitted || mBitmap == null || mFrame.isEmpty()) {
            return;
        }
        // Taking the larger ratio makes the image cover the whole square. A 2000x1000 bitmap in a
        // 960 square gets max(0.48, 0.96) = 0.96, which gives 1920x960: it fills the height and
        // overflows left and right.
        float scale = Math.max(mFrame.width() / (float) mBitmap.getWidth(), mFrame.height() / (float) mBitmap.getHeight());
        mMatrix.setScale(scale, scale);
        // Moves the scaled image so that its centre sits on the square's centre. In the example, x
        // becomes 540 - 960 = -420.
        mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * scale / 2, mFrame.centerY() - mBitmap.getHeight() * scale / 2);
        mFitted = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScale.onTouchEvent(event);
        // Only single-finger moves pan the image, so a pinch does not also drag it.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
            mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
            invalidate();
        }
        // Stored on every event, including down, so the next move's delta is measured from the
        // latest touch point and the first move does not jump.
        mLastX = event.getX();
        mLastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        fit();
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mMatrix, null);
        }
        // 框外半透明, 框为白线
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0xAA000000);
        canvas.drawRect(0, 0, getWidth(), mFrame.top, mPaint);
        canvas.drawRect(0, mFrame.bottom, getWidth(), getHeight(), mPaint);
        canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right, mFrame.top, getWidth(), mFrame.bottom, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeWidth(2);
        canvas.drawRect(mFrame, mPaint);
    }

    /** 裁剪: 返回框内的正方形图片 */
    public Bitmap clip() {
        fit();
        Bitmap out = Bitmap.createBitmap(mFrame.width(), mFrame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // Shifting the canvas by the square's top-left corner puts that corner at the output's
        // origin. The same matrix then lands only the framed part inside the new bitmap.
        canvas.translate(-mFrame.left, -mFrame.top);
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, mMatrix, null);
        }
        return out;
    }
}
