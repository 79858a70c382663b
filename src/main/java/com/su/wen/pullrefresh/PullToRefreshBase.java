package com.su.wen.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新控件: a header over the refreshable view T; pulling down past the header's height and
 * letting go refreshes, and a pull up at the end (when enabled) loads more.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final LoadingLayout mHeaderLayout;
    protected final LoadingLayout mFooterLayout;
    protected final T mRefreshableView;
    private OnRefreshListener<T> mRefreshListener;
    private boolean mPullLoadEnabled, mScrollLoadEnabled, mDragging;
    private float mLastMotionY;
    private final int mTouchSlop;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    public void setLastUpdatedLabel(CharSequence label) {
        mHeaderLayout.setLastUpdatedLabel(label);
    }

    /** 没有更多数据时底部显示"没有更多数据了"，不再加载 */
    public void setHasMoreData(boolean hasMoreData) {
        mFooterLayout.setState(hasMoreData ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
    }

    public boolean isPullRefreshing() {
        return mHeaderLayout.getState() == ILoadingLayout.State.REFRESHING;
    }

    public boolean isPullLoading() {
        return mFooterLayout.getState() == ILoadingLayout.State.REFRESHING;
    }

    /** 立即显示刷新中的头部，有监听时开始刷新 */
    public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
        startRefreshing();
    }

    public void onPullDownRefreshComplete() {
        if (isPullRefreshing()) {
            mHeaderLayout.setState(ILoadingLayout.State.RESET);
        }
        setHeaderHeight(0);
    }

    public void onPullUpRefreshComplete() {
        if (isPullLoading()) {
            mFooterLayout.setState(ILoadingLayout.State.RESET);
        }
    }

    protected void startRefreshing() {
        if (isPullRefreshing()) {
            return;
        }
        mHeaderLayout.setState(ILoadingLayout.State.REFRESHING);
        setHeaderHeight(mHeaderLayout.getContentSize());
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    /** 底部加载更多：还有数据且没有在刷新时才加载 */
    protected void startLoading() {
        if (mFooterLayout.getState() != ILoadingLayout.State.RESET || isPullRefreshing() || mRefreshListener == null) {
            return;
        }
        mFooterLayout.setState(ILoadingLayout.State.REFRESHING);
        mRefreshListener.onPullUpToRefresh(this);
    }

    private void setHeaderHeight(int height) {
        LayoutParams params = (LayoutParams) mHeaderLayout.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            mHeaderLayout.setLayoutParams(params);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mLastMotionY = ev.getY();
            mDragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && !isPullRefreshing()) {
            float dy = ev.getY() - mLastMotionY;
            mDragging = dy > mTouchSlop && isReadyForPullDown() || dy < -mTouchSlop && mPullLoadEnabled && isReadyForPullUp();
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mLastMotionY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dy > 0 && !isPullRefreshing()) {
                    // 阻尼：手指移动的一半
                    setHeaderHeight((int) (dy / 2));
                    mHeaderLayout.onPull(dy / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mHeaderLayout.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
                    startRefreshing();
                } else if (!isPullRefreshing()) {
                    mHeaderLayout.setState(ILoadingLayout.State.RESET);
                    setHeaderHeight(0);
                    if (dy < 0 && mPullLoadEnabled) {
                        startLoading();
                    }
                }
                return true;
        }
        return false;
    }
}
