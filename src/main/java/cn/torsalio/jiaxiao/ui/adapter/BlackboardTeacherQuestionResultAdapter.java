/*
 * List adapter that shows, for each receiver, an avatar, the child's name followed by "的家长", and a
 * button that opens the phone dialer with that receiver's parent phone number. setData replaces
 * the list and refreshes the view. getView recycles rows through a private holder that caches the
 * three child views.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import cn.torsalio.jx.protocol.notice.ReceiverInfoDto;

/**
 * 教师 集体提问后回复状态
 * 
 */
public class BlackboardTeacherQuestionResultAdapter extends BaseAdapter {

    
    private Context context;
    
    private LayoutInflater inflater;
    
    /**
     * Null until setData is called; getCount then reports 0, so no rows are requested from
     * getView.
     */
    private List<ReceiverInfoDto> receivers;
    
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;
    
    
    @Override
    public int getCount() {
        return receivers == null ? 0 : receivers.size();
    }
    
    public void setData(List<ReceiverInfoDto> listData) {
        this.receivers = listData;
        notifyDataSetChanged();
    }
    
    @Override
    public ReceiverInfoDto getItem(int position) {
        // Returns null when no list is set; a position outside the list still throws from
        // List.get.
        return receivers == null ? null : receivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {

        final ViewHolder holder;
        
        if (convertView == null) {
            // The inflater is taken from the parent's context each time a new row is inflated.
            inflater = LayoutInflater.from(arg2.getContext());
            convertView = inflater.inflate(
                R.layout.activity_blackboard_status_list_item2, null);
            holder = new ViewHolder();
            holder.avatarView = (ImageView) convertView
                .findViewById(R.id.imageView_avatar);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_childparent);
            holder.dialView = (ImageView) convertView.findViewById(R.id.tv_dialPhone);
            convertView.setTag(holder);
        } else {
            
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Reads the list directly and relies on getCount having bounded position.
        final ReceiverInfoDto receiverInfoDto = receivers.get(position);
        holder.nameView.setText(receiverInfoDto.getChildName()+"的家长");
        
        // The listener is replaced on every bind, so a recycled row dials the phone of the item it
        // now shows, not the one it was created for.
        holder.dialView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                dialPhone(receiverInfoDto.getParentPhone());
            }
        });
        
        String icon_url = receiverInfoDto.getUserIcon();
        // A non-empty icon URL gets the suffix "!100" before loading. An empty or null one falls
        // back to the default header drawable, which also overwrites any image left over from a
        // recycled row.
        if (!TextUtils.isEmpty(icon_url)) {
            imageLoader.displayImage(icon_url+"!100", holder.avatarView, displayOptions);
        } else {
            holder.avatarView.setImageResource(R.drawable.default_header_icon);
         }
        
      
        return convertView;
    }

    

    /**
     * 打开拨号界面
     */
    private void dialPhone(String phone){
        // A null or empty phone does nothing. Otherwise an ACTION_DIAL intent with a tel: URI
        // opens the dialer without placing the call, and any exception while starting it is caught
        // and reported with a toast.
        if (!TextUtils.isEmpty(phone)) {
            try {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ phone));
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.showToastWithDuration(context,"请检查您的设备是否有拨打电话的功能",0);
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Stored on each row through setTag, so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        ImageView avatarView;
        TextView nameView;
        ImageView dialView;
    }
}
