/*
 * Defines the contract for a pull-to-refresh loading view. Its owner drives it with setState,
 * reads the state back with getState, reports the drag distance through onPull, and asks for its
 * content size through getContentSize. The State values name each phase, from idle through
 * refreshing to no more data.
 */
package com.su.wen.pullrefresh;

public interface ILoadingLayout {

    public enum State {
        /**
         * 不做任何的操作
         */
        NONE,
        /**
         * 重置的状态，默认
         */
        RESET,
        /**
         * 上拉的时候
         */
        PULL_TO_REFRESH,

        /**
         * 下拉的时候
         */
        RELEASE_TO_REFRESH,
        /**
         * 正在刷新过程中
         */
        REFRESHING,
        /**
         * 正在加载中
         */
        @Deprecated
        LOADING,
        /**
         * 没有更多数据了
         */
        NO_MORE_DATA,
    }

    /**
     * 设置当前的状态，可以根据状态进行UI的更改
     *
     * @param state
     */
    public void setState(State state);

    /**
     * 获取当前的状态
     *
     * @return
     */
    public State getState();



    /**
     * 下拉过程中，到刚要释放之前的偏移量的监听，可以根据offset获取到偏移量
     *
     * @param offset
     */
    public void onPull(float offset);

    /**
     * 获取当前内容的宽高，所有在打印控件宽高的时候慎重，因为有些控件需要measure
     *
     * @return
     */
    public int getContentSize();
}
