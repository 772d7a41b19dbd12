/*
 * Gives a ListView the full height of its rows by handing it to UiHelper.
 */
package cn.torsalio.jiaxiao.utils;

import android.widget.ListView;

/**
 * Lists placed inside a scroll view.
 */
public class ListViewUtility {

    /** Makes the list as high as all its rows. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        UiHelper.setListViewHeightBasedOnChildren(listView);
    }
}
