/*
 * Builds a dialog with a title and a tappable list of text items, reporting the tapped item's
 * position to a caller's listener. The constructor inflates the layout and keeps the title and
 * list views, so setMenuTitle and setMenuItems can be called at any time before show. Both
 * setMenuItems overloads check their arguments and then hand off to one binding method, which
 * installs an inner adapter and the click handler. show refuses to display for a finishing
 * activity and sizes the window to 90% of the screen width first.
 */
package cn.torsalio.jiaxiao.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.Arrays;
import java.util.List;

public class CustomMenuListDialog extends Dialog{

    /**
     * Kept only so show can check whether the owning activity is finishing before displaying.
     */
    private Activity activity;

    private TextView titleView;

    private ListView menuList;

    public CustomMenuListDialog(Context context) {
        super(context, R.style.MyDialog);
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;

        setContentView(R.layout.layout_menu_dialog);
        titleView = (TextView) findViewById(R.id.text_dialog_title);
        menuList = (ListView) findViewById(R.id.listview_dialog_menuList);
    }

    public void setMenuTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Null items or a null listener throw IllegalArgumentException; an empty list is accepted and
     * shows no rows.
     */
    public void setMenuItems(List<String> items, DialogInterface.OnClickListener listener) {
        if (items == null) {
            throw new IllegalArgumentException("Menu item must be not null.");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Menu item click listener must be not null.");
        }
        bindMenuItems(items, listener);
    }

    public void setMenuItems(String[] items, DialogInterface.OnClickListener listener) {
        if (items == null) {
            throw new IllegalArgumentException("Menu item must be not null.");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Menu item click listener must be not null.");
        }

        // Arrays.asList gives a fixed-size list backed by the caller's array, so the adapter reads
        // that array directly.
        bindMenuItems(Arrays.asList(items), listener);
    }

    /**
     * Each call replaces the adapter and the click listener, so only the latest items and listener
     * are active.
     */
    private void bindMenuItems(List<String> items, final DialogInterface.OnClickListener listener) {
        DialogMenuAdapter adapter = new DialogMenuAdapter(getContext(), items);
        menuList.setAdapter(adapter);
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view.setSelected(true);
                // getItemId returns the position, so the listener's second argument is the tapped
                // row's index (0 for the first item).
                listener.onClick(CustomMenuListDialog.this, (int) id);
                // Dismissed after the callback, so the listener runs while the dialog is still
                // showing.
                CustomMenuListDialog.this.dismiss();
            }
        });
    }

    @Override
    public void show() {
        // Showing a dialog for a finishing activity is avoided by returning silently.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        setDialogWidth(this, 0.9f);
        super.show();
    }

    public static void setDialogWidth(Dialog dialog, float percent) {
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // On a display 1080 pixels wide with percent 0.9, the width becomes 972 pixels; height is
        // left as it was.
        layoutParams.width = (int) (displayMetrics.widthPixels * percent);
        window.setAttributes(layoutParams);
    }

    private class DialogMenuAdapter extends BaseAdapter {

        private List<String> items;

        private LayoutInflater inflater;

        public DialogMenuAdapter(Context context, List<String> items) {
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            // A recycled row reuses the ViewHolder stored in its tag instead of looking up the
            // TextView again.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dialog_menu_item, null);
                viewHolder = new ViewHolder();
                viewHolder.text = (TextView) convertView.findViewById(R.id.text_dialog_menu_item);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            int count = items.size();
            // The last row, including a lone row, gets the bottom background; every earlier row
            // gets the top-or-middle one.
            if (count == 1) {
                convertView.setBackgroundResource(R.drawable.dialog_menu_item_bottom);
            } else if (position == count - 1) {
                convertView.setBackgroundResource(R.drawable.dialog_menu_item_bottom);
            } else if (position < count - 1) {
                convertView.setBackgroundResource(R.drawable.dialog_menu_item_top_or_middle);
            }
            viewHolder.text.setText(items.get(position));
            return convertView;
        }
    }

    private static class ViewHolder {
        TextView text;
    }
}
