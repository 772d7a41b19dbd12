/*
 * Lists telephone numbers as a single-choice radio list and records the chosen number in phone.
 * Tapping a row walks the whole list, toggles each entry with the same number and unchecks all
 * others, then rebinds so getView redraws each radio icon from its entry's checked flag. phone
 * then holds the chosen number, or an empty string after the chosen row is tapped again.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.api.model.TelePhone;

import com.ralretec.banbantong.R;

import java.util.List;

public class TelephonePayAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<TelePhone> telephones;
    /**
     * Null until a row is tapped; callers read it through getPhone after a selection.
     */
    public String phone;


    public TelephonePayAdapter(Context context, List<TelePhone> data) {
        this.inflater = LayoutInflater.from(context);
        this.telephones = data;
    }

    public void setData(List<TelePhone> data) {
        this.telephones = data;
        notifyDataSetChanged();
    }


    public String getPhone() {
        return phone;
    }

    @Override
    public int getCount() {
        return telephones != null ? telephones.size() : 0;
    }

    @Override
    public TelePhone getItem(int position) {
        return telephones != null && position >= 0
                && position < telephones.size() ? telephones.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null || convertView.getTag() == null) {

            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_telephone_item_layout,
                    null);
            viewHolder.checkIcon = (ImageView) convertView.findViewById(R.id.iv_select_icon);
            viewHolder.telephoneText = (TextView) convertView.findViewById(R.id.telephone);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reads the list directly rather than through getItem, so the list must be non-null and
        // position must be in range.
        final TelePhone telePhone = telephones.get(position);

        viewHolder.telephoneText.setText(telePhone.getTelephone());
        // A new listener is set on every bind, so it captures the entry that this row currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (TelePhone item : telephones) {
                    // Matching is by number, not by object, so two entries with the same number
                    // toggle together, each from its own state. Example: tapping an unchecked 123
                    // checks it and sets phone to 123, and tapping it again unchecks it and
                    // empties phone.
                    if (item.getTelephone().equals(telePhone.getTelephone())) {
                        if (item.isChecked()) {
                            item.setChecked(false);
                            phone = "";
                        } else {
                            item.setChecked(true);
                            phone = telePhone.getTelephone();
                        }
                    } else {
                        item.setChecked(false);
                    }
                }
                // Rebinding repaints every visible row's icon from the updated flags.
                notifyDataSetChanged();
            }
        });

        // Both branches set the icon, so a recycled row always shows its own entry's state.
        if (telePhone.isChecked()) {
            viewHolder.checkIcon.setImageResource(R.drawable.radio_check);
        } else {
            viewHolder.checkIcon.setImageResource(R.drawable.radio_normal);
        }
        return convertView;
    }


    private class ViewHolder {
        private TextView telephoneText;
        private ImageView checkIcon;


    }
}
