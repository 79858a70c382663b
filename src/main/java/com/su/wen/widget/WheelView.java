/*
 * Draws two grey lines over a TosGallery to mark the centre row. The lines are drawn after the
 * children, so they sit on top.
 */
package com.su.wen.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 滚轮: 画出选中行上下两条线的竖向画廊.
 */
public class WheelView extends TosGallery {

    private final Paint mPaint = new Paint();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(2);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int h = rowHeight();
        // Uses the same centring as onLayout but without the offset, so the lines stay fixed and
        // frame whichever row the snap leaves in the middle.
        int top = (getHeight() - h) / 2;
        canvas.drawLine(0, top, getWidth(), top, mPaint);
        canvas.drawLine(0, top + h, getWidth(), top + h, mPaint);
    }
}
