/*
 * Shows ReceiverInfoDto receivers as rows, each with a round avatar, a label built from the child
 * name and a dial icon. Rows are reused through a ViewHolder kept in the view tag. setData swaps
 * the list and redraws. Taps on the dial icon go to callPhone, which opens the dialer.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import cn.torsalio.jx.protocol.notice.ReceiverInfoDto;

/**
 * 教师已接受
 */
public class BlackboardTeacherReviceAdapter extends BaseAdapter {

    private LayoutInflater inflater ;
    
    private ImageLoader imageLoader;
    
    private DisplayImageOptions displayOptions;

    private Context context ;

    private List<ReceiverInfoDto> receivers ;

    public BlackboardTeacherReviceAdapter(Context context, List<ReceiverInfoDto> receivers ) {
    	imageLoader = ImageLoader.getInstance();
    	// The loading, empty-URL and failure images are all the default header icon.
    	// resetViewBeforeLoading clears a reused row, so it does not keep the previous receiver's
    	// picture while the new one loads. RGB_565 uses half the bitmap memory of ARGB_8888.
    	displayOptions = new DisplayImageOptions.Builder()
    		.resetViewBeforeLoading(true)
			.showImageOnLoading(R.drawable.default_header_icon)
			.showImageForEmptyUri(R.drawable.default_header_icon)
			.showImageOnFail(R.drawable.default_header_icon)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(500))
			.build();
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        
        this.receivers=receivers;
    }
    @Override
    public int getCount() {
        if( receivers == null ) {
            return 0 ;
        }
        return receivers.size();
    }
    
    /**
     * 重新 设置数据
     * @param receivers
     */
    public void setData(List<ReceiverInfoDto> receivers){
    	this.receivers=receivers;
    	notifyDataSetChanged();
    }

    @Override
    public ReceiverInfoDto getItem(int position) {
        // getView has no null check because the ListView asks only for positions below getCount,
        // which is 0 for a null list.
        if( receivers == null ) {
            return null ;
        }
        return receivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;//view复用
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_blackboard_status_list_item2,null);
			holder = new ViewHolder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.imageView_avatar);
			holder.relationView = (TextView) convertView.findViewById(R.id.tv_childparent);
			holder.dialView = (ImageView) convertView.findViewById(R.id.tv_dialPhone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ReceiverInfoDto receiver = receivers.get(position);

		// Appending "" turns a null relation into the text "null", so a missing relation gets the
		// teacher label. Only the exact text 家长 gives the parent label.
		if("家长".equals(receiver.getParentChildRelation()+"")){
			
			holder.relationView.setText(receiver.getChildName()+"的家长");
		}else{
			holder.relationView.setText(receiver.getChildName()+"老师");
		}
		
		// 拨打联系电话
		holder.dialView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// A new listener is set on every bind, so a reused row dials the receiver it now
				// shows. The number comes from getParentPhone whichever label the row has.
				callPhone(receiver.getParentPhone());
				
			}
		});
		String photo_url=receiver.getUserIcon();
		// A non-empty URL gets the "!100" suffix before loading. An empty or null URL skips the
		// loader and sets the default icon at once.
		if (!TextUtils.isEmpty(photo_url)) {
			imageLoader.displayImage(photo_url +"!100", holder.avatarView, displayOptions);
		} else {
			holder.avatarView.setImageResource(R.drawable.default_header_icon);
		}
		return convertView ;
	}
    private static class ViewHolder {
		ImageView avatarView;
		TextView relationView;
		ImageView dialView;
	}
    /**
	 * 拨打联系电话
	 * @param phoneNum
	 */
	private void callPhone(String phoneNum ) {
		// An empty or null number does nothing. ACTION_DIAL only opens the dialer with the number
		// filled in. If no activity handles it, the exception is caught and a toast asks the user
		// to check the device.
		if (!TextUtils.isEmpty(phoneNum)) {
			try {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
				context.startActivity(intent);
			} catch (Exception e) {
				ToastUtils.showToast(context, "请检查您的设备是否有拨打电话的功能", Toast.LENGTH_SHORT);
				e.printStackTrace();
			}
		}
	}
  
}
