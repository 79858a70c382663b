package com.su.wen.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新的ListView; with scroll loading on, the footer at the end of the list loads the next page
 * as soon as it comes into view.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setOnScrollListener(this);
        return listView;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        if (scrollLoadEnabled != isScrollLoadEnabled()) {
            if (scrollLoadEnabled) {
                mRefreshableView.addFooterView(mFooterLayout, null, false);
            } else {
                mRefreshableView.removeFooterView(mFooterLayout);
            }
        }
        super.setScrollLoadEnabled(scrollLoadEnabled);
    }

    @Override
    protected boolean isReadyForPullDown() {
        return !mRefreshableView.canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullUp() {
        return !mRefreshableView.canScrollVertically(1);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 底部进入视野（列表里至少有一条数据）
        if (isScrollLoadEnabled() && totalItemCount > 1 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoading();
        }
    }
}
