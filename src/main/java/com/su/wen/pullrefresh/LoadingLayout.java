package com.su.wen.pullrefresh;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.su.wen.zhizhuse.R;

/**
 * 下拉刷新的头部和上拉加载的底部: a hint, a progress circle and, on the header, the last update time.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {
    private final boolean header;
    private final View mContent;
    private final TextView mHint, mTime;
    private final ProgressBar mProgress;
    private State mState = State.NONE;

    public LoadingLayout(Context context, boolean header) {
        super(context);
        this.header = header;
        mContent = LayoutInflater.from(context).inflate(R.layout.pull_loading, this, false);
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM));
        mHint = (TextView) mContent.findViewById(R.id.pull_loading_hint);
        mTime = (TextView) mContent.findViewById(R.id.pull_loading_time);
        mProgress = (ProgressBar) mContent.findViewById(R.id.pull_loading_progress);
        mTime.setVisibility(header ? View.VISIBLE : View.GONE);
        setState(State.RESET);
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mTime.setText(getContext().getString(R.string.pull_last_time, label));
    }

    @Override
    public void setState(State state) {
        mState = state;
        mProgress.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
        int text;
        switch (state) {
            case REFRESHING:
                text = header ? R.string.pull_refreshing : R.string.pull_loading;
                break;
            case RELEASE_TO_REFRESH:
                text = R.string.pull_release;
                break;
            case NO_MORE_DATA:
                text = R.string.pull_no_more;
                break;
            default:
                text = header ? R.string.pull_down : R.string.pull_more;
        }
        mHint.setText(text);
    }

    @Override
    public State getState() {
        return mState;
    }

    @Override
    public void onPull(float offset) {
        if (mState != State.REFRESHING) {
            setState(offset >= getContentSize() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
        }
    }

    @Override
    public int getContentSize() {
        if (mContent.getMeasuredHeight() == 0) {
            mContent.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return mContent.getMeasuredHeight();
    }
}
