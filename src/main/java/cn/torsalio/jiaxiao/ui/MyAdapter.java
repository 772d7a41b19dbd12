/*
 * List adapter that shows the name of each RegisterResourceDTO in a row with one label. setData
 * replaces the whole list and notifies the attached view so it redraws.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torsalio.jx.protocol.uc.business.RegisterResourceDTO;

import com.ralretec.banbantong.R;

import java.util.List;

class MyAdapter extends BaseAdapter {


    /**
     * Holds only the label of the most recently bound row, since getView reassigns it on every
     * call.
     */
    private TextView nameView;
    private List<RegisterResourceDTO> data;
    private Context context;
    private LayoutInflater inflater;

    public MyAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        if(convertView==null){
            // Inflated with a null parent, so the row is built without the list's layout params.
            convertView = inflater.inflate(R.layout.item_select_schoolage,null);
        }
        // look up the label of the row being bound, also for recycled views
        nameView = (TextView) convertView.findViewById(R.id.tv_select_name);

        if (data != null && data.size() > 0) {
            nameView.setText(data.get(position).getName());
        }
        return convertView;
    }

    @Override
    public int getCount() {

        // Null and empty data both report 0 rows.
        return  (data == null || data.size() == 0)? 0 : data.size();

    }

    @Override
    public RegisterResourceDTO getItem(int position) {
        // Returns null when there is no data; otherwise the position must lie within the list.
        return  (data == null || data.size() == 0)? null : data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Keeps the caller's list itself, so later changes made by the caller appear only after
     * another notifyDataSetChanged.
     */
    public  void setData( List<RegisterResourceDTO> data){
        this.data = data;
        notifyDataSetChanged();
    }

    public List<RegisterResourceDTO> getData(){
        return data;
    }
}
