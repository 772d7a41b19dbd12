/*
 * Lists experts with a head icon, name, title, specialty tags and a VIP badge, caching a
 * ViewHolder in each row's tag. setData replaces the list and addExperts appends to it; both also
 * replace the VipCheck and call notifyDataSetChanged so the list redraws. Icons are loaded by
 * Universal Image Loader with options built once in the constructor. Whether the badge shows
 * depends on the logged-in role from AppPreferences, on the current VipCheck and on each expert's
 * free status.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import jx.protocol.backned.dto.protocol.vip.VipCheck;
import cn.torsalio.jx.expert.dto.add.ExpertUserDto;

/**
 * 专家团列表适配器
 */
public class ExpertTeamAdapter extends BaseAdapter {

	private ImageLoader imageLoader = ImageLoader.getInstance();

	private List<ExpertUserDto> expertList;
	private VipCheck vipCheck;
	
	private LayoutInflater inflater;
	private DisplayImageOptions displayOptions;

	public ExpertTeamAdapter(Context context, List<ExpertUserDto> list,VipCheck vipCheck) {
		inflater = LayoutInflater.from(context);
		this.expertList = list;
		this.vipCheck = vipCheck;
		displayOptions = ImageLoaderUtil.getDisplayImageOptions(R.drawable.default_header_icon, 500);
	}

	public void setData(List<ExpertUserDto> list,VipCheck vipCk) {
		this.expertList = list;
		this.vipCheck = vipCk;
		notifyDataSetChanged();
	}

	/**
	 * Appends into the list already held, so a list must have come from the constructor or
	 * setData; the items of the passed list are added, not the list itself.
	 */
	public void addExperts(List<ExpertUserDto> list,VipCheck vipCk) {
		expertList.addAll(list);
		this.vipCheck = vipCk;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both give 0 rows.
		return ((expertList != null && expertList.size() > 0) ? expertList.size() : 0);
	}

	@Override
	public ExpertUserDto getItem(int position) {
		// Returns null for a null list or an out-of-range position instead of throwing.
		return ((expertList != null && position >= 0 && position < expertList.size()) ? expertList.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class ViewHolder {
		public ImageView iconView;
		public TextView nameView;
		public TextView levelView;
		public TextView descView;
		private ImageView vipView; // VIP标识
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view without a tag is treated like a missing view, and a new row is inflated.
		if ((convertView == null) || (convertView.getTag() == null)) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_expert, null);

			holder.iconView = (ImageView) convertView.findViewById(R.id.list_item_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.list_item_name);
			holder.levelView = (TextView) convertView.findViewById(R.id.list_item_level);
			holder.descView = (TextView) convertView.findViewById(R.id.list_item_desc);
			holder.vipView = (ImageView) convertView.findViewById(R.id.iv_expert_vip);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The list view asks only for positions below getCount, so getItem returns an expert here
		// and bindViewHolder reads it without a null check.
		bindViewHolder(holder, getItem(position));
		
		return convertView;
	}

	private void bindViewHolder(ViewHolder holder, ExpertUserDto item) {
		// 专家头像
		String iconUrl = ((item.getUserIcon() == null) ? "" : item.getUserIcon());
		imageLoader.displayImage(iconUrl, holder.iconView, displayOptions);
		// 专家名称
		holder.nameView.setText(item.getUserName());
		// 专家头衔
		holder.levelView.setText(item.getUserAppell());
		// 专家擅长描述
		holder.descView.setText("擅长:" + item.getTags());
		
		// The badge image is set on every bind; only its visibility changes.
		holder.vipView.setBackgroundResource(R.drawable.vip_expert);
		
		// VIP标识
		if (AppPreferences.getInstance().getLoginRoleType() == 2) {
			if (vipCheck == null || vipCheck.getAvailable().intValue() == 0) {
				holder.vipView.setVisibility(View.VISIBLE);
				if (item.getFreeStatus().intValue() == 0) {
					holder.vipView.setVisibility(View.GONE);
				}
			} else {
				holder.vipView.setVisibility(View.GONE);
			}
		} else {
			holder.vipView.setVisibility(View.GONE);
		}
	}

}
