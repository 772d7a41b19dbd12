/*
 * Callback given a page index; it may throw any Exception, so each caller must catch it or declare
 * it.
 */
package com.torsalio.cn.qthomeworksdk.widget.flashview.listener;

/**
 * 轮播图点击监听
 */
public interface OnPageClickListener {
    void onPageClick(int position) throws Exception;
}
