/*
 * Lays out one child per adapter item as a vertical stack, with the current row centred and the
 * stack shifted by mOffset. Moves change mOffset within the rows' range, and every touch event
 * ends with requestLayout, so onLayout repositions the children from the new offset. On release or
 * cancel the offset snaps to a whole row, and that row index goes to selectPosition. Every row is
 * placed at the first child's measured height.
 */
package com.su.wen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 竖向画廊: 适配器的各行上下排列, 拖动滚动, 松手后停在最近的一行, 中间一行为选中项.
 */
public class TosGallery extends TosAdapterView<BaseAdapter> {

    public static class LayoutParams extends ViewGroup.LayoutParams {
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }

    /**
     * Kept between 0 and (rows - 1) * rowHeight, so some row is always centred.
     */
    private int mOffset; // 已滚动的距离(px)
    private float mLastY;

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
        // Resets the scroll to row 0 without notifying the listener.
        mOffset = mSelectedPosition = 0;
    }

    int rowHeight() {
        // Never below 1, because onTouchEvent divides by this value when snapping.
        return getChildCount() == 0 ? 1 : Math.max(1, getChildAt(0).getMeasuredHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified height lets each child take its natural height, which rowHeight then
        // reads from child 0.
        measureChildren(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int h = rowHeight();
        // At offset 0 row 0 is centred. For example, a 500px view with 100px rows gives top = 200;
        // with offset 300, row 3 spans 200..300.
        int top = (b - t - h) / 2 - mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(0, top + i * h, r - l, top + (i + 1) * h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int h = rowHeight();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging the finger up raises the offset. With 5 rows of 100, the offset is
                // clamped to 0..400.
                mOffset = Math.max(0, Math.min((getChildCount() - 1) * h, mOffset + (int) (mLastY - event.getY())));
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 停在最近的一行
                int position = Math.round(mOffset / (float) h);
                mOffset = position * h;
                selectPosition(position);
                if (isSoundEffectsEnabled()) {
                    playSoundEffect(SoundEffectConstants.CLICK);
                }
                break;
        }
        requestLayout();
        return true;
    }
}
