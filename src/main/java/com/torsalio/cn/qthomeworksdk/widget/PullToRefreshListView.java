/*
 * A ListView with a header for pull-to-refresh and a footer for load-more, each hidden by a
 * negative top padding equal to its measured height. Touch moves drive the header through states 1
 * (pull), 2 (release) and 3 (refreshing), and a release in state 2 calls the refresh listener.
 * Reaching the last row when scrolling settles or flings switches loadState from 4 to 5, shows the
 * footer and calls the load-more listener. Callers must call finishRefresh and finishLoadMore, or
 * later refreshes and loads never start.
 */
package com.torsalio.cn.qthomeworksdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torsalio.cn.qthomeworksdk.Res;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
    private View headerView;
    private View footerView;
    private ImageView arrowView;// 下拉向上的箭头
    private TextView stateText;// 下拉的刷新的文字：下拉刷新，放开刷新，正在刷新
    private ProgressBar headerProgress;// 下拉刷新的进度条
    private TextView footerText;
    private int headerHeight;// 头部的高
    private int footerHeight;// 脚步的高度
    private int state = 1;// 头部默认的状体是1：下拉刷新，2.释放刷新 3.正在刷新
    public int loadState = 4;// 脚布默认是4.上拉加载更多 5.正在加载更多
    private int touchStartY;// 按下起始的y坐标
    private int touchCurrentY;// 移动时候的y坐标

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    // 构造方法实例化自定义ListView
    public PullToRefreshListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        initHeader();
        initFooter();
        // Registers itself as the scroll listener; a caller's setOnScrollListener would replace it
        // and load-more would stop firing.
        setOnScrollListener(this);
    }

    /**
     * 初始化脚布局
     */
    private void initFooter() {
        // 加载布局文件
        footerView = View.inflate(getContext(), Res.LayoutRes.hw_footer_view, null);
        footerText = (TextView) footerView.findViewById(Res.IdRes.tv_footer);
        // Passing 0 for both specs means unspecified, so the footer reports its natural height
        // before it is attached.
        footerView.measure(0, 0);
        footerHeight = footerView.getMeasuredHeight();
        // 设置顶部padding为负的高度，隐藏布局
        footerView.setPadding(0, -footerHeight, 0, 0);
        // 设置给ListView
        addFooterView(footerView);

    }

    /**
     * 初始化头部布局
     */
    private void initHeader() {
        // 加载xml的布局文件，实例化为view对象
        headerView = View.inflate(getContext(), Res.LayoutRes.hw_header_view, null);
        // 下拉刷新的文字
        stateText = (TextView) headerView.findViewById(Res.IdRes.tv_state_header);
        // 下拉刷新的进度（在最后条目显示）
        headerProgress = (ProgressBar) headerView.findViewById(Res.IdRes.pb_header);
        // 下拉刷新的箭头
        arrowView = (ImageView) headerView.findViewById(Res.IdRes.iv_arrow_header);
        // 重新计算宽高
        headerView.measure(0, 0);
        // 得到自己定义的View的高
        headerHeight = headerView.getMeasuredHeight();
        // 设置顶部padding为负的高度，隐藏布局
        headerView.setPadding(0, -headerHeight, 0, 0);
        // 设置给ListView
        addHeaderView(headerView);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                touchCurrentY = (int) ev.getY();
                int moveDis = touchCurrentY - touchStartY;
                // Only downward drags count, and only while the first position (the header) is
                // visible.
                if (moveDis > 0 && getFirstVisiblePosition() == 0) {
                    // 如果在刷新状态中，不需要重新设置
                    if (state != 3) {
                        // Example with a 100 px header: a 150 px drag gives 50 and state 2, a 60
                        // px drag gives -40 and state 1. Exactly 10 keeps the previous state.
                        int paddingTop = moveDis - headerHeight;
                        // 如果刷新的距离（paddingTop）小于头部的高度
                        if (paddingTop < 10) {
                            state = 1;
                            stateText.setText("下拉刷新");
                            headerProgress.setVisibility(View.GONE);
                            arrowView.setVisibility(View.VISIBLE);
                        } else if (paddingTop > 10) {
                            state = 2;
                            stateText.setText("释放刷新");
                            headerProgress.setVisibility(View.GONE);
                            arrowView.setVisibility(View.VISIBLE);
                        }
                        // 设置paddingtop
                        if (paddingTop > headerHeight * 3) {
                            headerView.setPadding(0, headerHeight * 3, 0, 0);
                        } else {
                            headerView.setPadding(0, paddingTop, 0, 0);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // In state 2 the release is consumed and super is skipped. In state 3 nothing
                // happens, and the header stays open until finishRefresh.
                if (state == 2) {
                    // 改变状态为刷新中
                    state = 3;
                    // 将paddingtop设为0
                    headerView.setPadding(0, 0, 0, 0);
                    headerProgress.setVisibility(View.VISIBLE);
                    arrowView.setVisibility(View.GONE);
                    stateText.setText("刷新中...");
                    // 调用接口
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                    return true;
                } else if (state == 1) {
                    headerView.setPadding(0, -headerHeight, 0, 0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    public void finishRefresh() {
        // The header is hidden and state 1 allows the next pull; arrow and progress visibility are
        // reset by the next move.
        headerView.setPadding(0, -headerHeight, 0, 0);
        state = 1;
    }

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes header and footer, so the last position is the footer. loadState 5
        // blocks repeat calls until finishLoadMore.
        if ((scrollState == OnScrollListener.SCROLL_STATE_FLING || scrollState == OnScrollListener.SCROLL_STATE_IDLE)
                && getLastVisiblePosition() == getCount() - 1) {
            if (loadState == 4) {
                loadState = 5;
                // 显示脚布局
                footerView.setPadding(0, 0, 0, 0);
                //添加Footview后脚手项会相对移动，此处作短暂处理
                this.setSelection(getCount());
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void finishLoadMore() {
        // Back to 4, so the next time scrolling reaches the last row another load starts.
        loadState = 4;
        // 加载完更多后隐藏脚布局
        footerView.setPadding(0, -footerHeight, 0, 0);
    }
}
