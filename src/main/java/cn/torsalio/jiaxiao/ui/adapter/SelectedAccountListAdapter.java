/*
 * Shows a list of OptionAccountDto entries, each as a round avatar next to a child name. The
 * avatar comes from the entry's parent photo URL through the shared ImageLoader instance, with a
 * bundled default icon used when there is no usable URL. setData replaces the list and refreshes
 * the widget, and a null list shows no rows.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.widget.RoundedImageView;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import jx.protocol.backned.dto.questionnaire.OptionAccountDto;

public class SelectedAccountListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Activity activity;
	private ImageLoader imageLoader;


	private List<OptionAccountDto> data;

	public SelectedAccountListAdapter(Activity activity,List<OptionAccountDto> data) {
		this.activity = activity;
		inflater = LayoutInflater.from(this.activity);
		this.imageLoader = ImageLoader.getInstance();
		this.data = data;
	}

	@Override
	public int getCount() {
		if (data == null) {
			return 0;
		}
		return data.size();
	}

	@Override
	public OptionAccountDto getItem(int position) {
		if (data == null) {
			return null;
		}
		// Only null is guarded here, so the position must lie within the list.
		return data.get(position);
	}

	public void setData(List<OptionAccountDto> data){
		this.data = data;
		this.notifyDataSetChanged();
	}

	public List<OptionAccountDto> getData(){
		return data;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means a new row, which is inflated and has its ViewHolder stored in
		// the tag. Otherwise the tag is assumed to hold one.
		if (convertView == null){
			convertView = inflater.inflate(R.layout.item_account_list, null);
			holder = new ViewHolder();
			holder.avatar = (RoundedImageView) convertView
					.findViewById(R.id.avatar);
			holder.accountName = (TextView) convertView.findViewById(R.id.tv_account_name);
			convertView.setTag(holder);
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}
		OptionAccountDto item = getItem(position);
		if (item != null){
			String parentPhotoUrl = item.getParentPhotoUrl();
			// Concatenating with "" turns a null reference into the text "null", so one test
			// covers both a null URL and the literal string "null", and the second test covers an
			// empty string. For example, null, "null" and "" all show the default icon, while any
			// other value is passed to the image loader.
			if("null".equals("" + parentPhotoUrl) || "".equals("" + parentPhotoUrl)){
				holder.avatar.setImageResource(R.drawable.default_header_icon);
			}
			else{
				imageLoader.displayImage(parentPhotoUrl, holder.avatar);
			}

			String childname = item.getChildname();
			holder.accountName.setText(childname);
		}
		return convertView;
	}

	private static class ViewHolder {
		RoundedImageView avatar;
		TextView accountName;
	}

}
