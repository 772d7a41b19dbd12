/*
 * Lists ReceiverInfoDto receivers as rows, each with a round avatar, a label built from the child
 * name and a dial icon. The list may be null until setData supplies one and triggers a redraw.
 * Rows are reused through a ViewHolder kept in the view tag, and tapping the dial icon opens the
 * dialer for the receiver's phone.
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
 * 教师没有查看黑板报
 */
public class BlackboardTeacherUnReviceAdapter extends BaseAdapter {

    private LayoutInflater inflater ;
    
    private ImageLoader imageLoader;
    
    private DisplayImageOptions displayOptions;

    private Context context ;

    private List<ReceiverInfoDto> receivers ;

    public BlackboardTeacherUnReviceAdapter(Context context, List<ReceiverInfoDto> receivers ) {
    	imageLoader = ImageLoader.getInstance();
    	// Every fallback image is the default header icon. Resetting before loading keeps a reused
    	// row from showing the previous avatar while the new one loads. Images are cached in
    	// memory and on disk.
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
    /**
     * 重新 设置数据
     * @param receivers
     */
    public void setData(List<ReceiverInfoDto> receivers){
    	
    	this.receivers=receivers;
    	notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if( receivers == null ) {
            return 0 ;
        }
        return receivers.size();
    }

    @Override
    public ReceiverInfoDto getItem(int position) {
        if( receivers == null ) {
            return null ;
        }
        // Returns null while there is no list; getView reads the list directly and relies on
        // getCount being 0 in that case.
        return receivers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with no parent means the layout params on the row's root in XML are not
			// applied.
			convertView = inflater.inflate(R.layout.activity_blackboard_status_list_item,null);
			holder = new ViewHolder();
			holder.avatarView = (ImageView) convertView.findViewById(R.id.imageView_avatar);
			holder.relationView = (TextView) convertView.findViewById(R.id.tv_childparent);
			holder.dialView = (ImageView) convertView.findViewById(R.id.tv_dialPhone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ReceiverInfoDto receiver = receivers.get(position);

		// "家长".equals returns false for a null relation, so only an exact 家长 gives the parent
		// label. Every other value, null included, gives the teacher label.
		if("家长".equals(receiver.getParentChildRelation())){
			
			holder.relationView.setText(receiver.getChildName()+"的家长");
		}else{
			holder.relationView.setText(receiver.getChildName()+"老师");
		}
		
		// 拨打联系电话
		holder.dialView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// The listener is replaced on each bind, so a reused row always dials the receiver
				// it currently shows. It uses getParentPhone on teacher rows too.
				callPhone(receiver.getParentPhone());
				
			}
		});
		
		String photo_url=receiver.getUserIcon();
		
		// An empty or null URL sets the default icon directly. Otherwise "!100" is appended to the
		// URL before loading.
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
		// Skips empty numbers. ACTION_DIAL only fills in the dialer and places no call. A failure
		// to start it is caught and a toast asks the user to check the device.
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
