/*
 * Plain holder that groups an icon and three text views for one list row.
 */
package cn.torsalio.jiaxiao.ui;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView icon;
    TextView titleView;
    TextView subtitleView;
    TextView detailView;
}
