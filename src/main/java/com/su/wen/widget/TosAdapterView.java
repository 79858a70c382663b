/*
 * Base for adapter-backed ViewGroups: it holds the adapter, the selected position and one
 * selection listener. Subclasses call selectPosition when a selection settles. The listener is
 * told only when the position actually changes.
 */
package com.su.wen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * 适配器视图基类: 记住选中项并把选中变化告诉监听者.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }

    T mAdapter;
    int mSelectedPosition;
    OnItemSelectedListener mListener;

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    // 选中项改变时通知
    void selectPosition(int position) {
        // Settling on the current position again is ignored, so no callback fires when a gesture
        // ends where it began.
        if (position != mSelectedPosition) {
            mSelectedPosition = position;
            if (mListener != null) {
                mListener.onItemSelected(this, getChildAt(position), position, mAdapter.getItemId(position));
            }
        }
    }
}
