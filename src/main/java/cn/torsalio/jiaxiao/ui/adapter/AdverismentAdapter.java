/*
 * Feeds a list view with advertisement rows, each showing a cover image and a name. The
 * constructor or setData supplies the list. getView inflates a row or reuses one and keeps its
 * views in a holder, then bindAdvert fills them. The shared ImageLoader fetches each cover
 * asynchronously, using display options built once from a placeholder drawable.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import jx.protocol.op.dto.advertisement.dto.AdvertisementDto;

public class AdverismentAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * May be null; getCount then reports zero, so no rows are requested.
	 */
	private List<AdvertisementDto> activeAdverts = null;
	private ImageLoader imageLoader = null;
	private DisplayImageOptions displayOptions = null;

	public AdverismentAdapter(Context context, List<AdvertisementDto> data) {
		this.activeAdverts = data;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Built once per adapter and reused for every row, so all covers share the same display
		// options and placeholder.
		displayOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.guanggao_bg);
	}

	public void setData(List<AdvertisementDto> data) {
		// Keeps the caller's list by reference without copying, then notifies so visible rows are
		// redrawn.
		this.activeAdverts = data;
		notifyDataSetChanged();
	}

	public int getCount() {
		if (activeAdverts != null && activeAdverts.size() > 0) {
			return activeAdverts.size();
		}
		return 0;
	}

	public AdvertisementDto getItem(int position) {
		// No bounds or null check, so callers must pass a position below getCount.
		return activeAdverts.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderAdvert holder = null;
		final AdvertisementDto item = getItem(position);

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_adverisment_item, null);
			holder = new ViewHolderAdvert();
			holder.title = (TextView) convertView
					.findViewById(R.id.text_public_message_title);
			holder.cover = (ImageView) convertView
					.findViewById(R.id.image_public_message_cover);
			holder.divider = (TextView) convertView
					.findViewById(R.id.last_dividerline);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolderAdvert) convertView.getTag();
		}
		bindAdvert(holder, item);

		return convertView;
	}

	private void bindAdvert(ViewHolderAdvert holder, AdvertisementDto item) {

		// Visibility is set again on every bind because a recycled row can arrive with whatever
		// state an earlier bind left.
		holder.cover.setVisibility(View.VISIBLE);
		holder.divider.setVisibility(View.VISIBLE);

		// The "!560x300" suffix is appended to the ad's image URL, so a URL u is requested as
		// u!560x300.
		imageLoader.displayImage(item.getImageUrl() + "!560x300", holder.cover,
				displayOptions);
		holder.title.setText(item.getName());
	}

	private static class ViewHolderAdvert {
		TextView title;
		ImageView cover;
		TextView divider;
	}

}
