/*
 * A ListView adapter for account search results, showing an icon and a name for each
 * SearchEducationAccount. The image loader and its display options come from the caller, so every
 * row is loaded with the same settings. setData swaps in a new result list and refreshes the view.
 * Rows are recycled through a ViewHolder kept in each row's tag, and every field is rebound on
 * each call so no value carries over from an earlier row.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import cn.torsalio.jx.protocol.eduplatform.dto.SearchEducationAccount;

/**
 * 搜索结果的列表的adapter
 */
public class AccountSearchResultAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Kept by reference and may be null; in that case getCount returns 0, so getItem and getView
	 * are never reached for any row.
	 */
	private List<SearchEducationAccount> items;
	private final ImageLoader imageLoader;
	private final DisplayImageOptions displayOptions;

	public AccountSearchResultAdapter(Context context, ImageLoader imageLoader, DisplayImageOptions displayOptions, List<SearchEducationAccount> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.imageLoader = imageLoader;
		this.displayOptions=displayOptions;
	}

	@Override
	public int getCount() {
		if (items == null) {
			return 0;
		}
		return items.size();
	}

	@Override
	public SearchEducationAccount getItem(int position) {
		if (items == null) {
			return null;
		}
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A row is inflated only when the ListView has none to recycle. Its avatar and name views
		// are looked up once and stored in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_search_result, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView)convertView.findViewById(R.id.avatar);
			holder.nameView = (TextView)convertView.findViewById(R.id.name);
			convertView.setTag(holder);//绑定ViewHolder对象
		} else {
			holder = (ViewHolder) convertView.getTag();//取出ViewHolder对象
		}
		SearchEducationAccount bean = getItem(position);

		String iconUrl=bean.getIcon();
		// A non-empty icon URL gets the suffix "!200" appended before it is loaded. An empty or
		// null URL is passed through unchanged, so the supplied display options decide what the
		// avatar shows.
		if(!TextUtils.isEmpty(iconUrl)) {
			imageLoader.displayImage(iconUrl + "!200", holder.avatar, displayOptions);
		}else{
			imageLoader.displayImage(iconUrl, holder.avatar, displayOptions);
		}
		// A missing name is set to "" rather than skipped, so a recycled row does not keep the
		// previous result's name.
		if(!TextUtils.isEmpty(bean.getName())){
			holder.nameView.setText(bean.getName());
		}else{
			holder.nameView.setText("");
		}
		return convertView;
	}

	/**
	 * Replaces the result list reference and notifies the ListView to rebuild its rows.
	 */
	public void setData(List<SearchEducationAccount> result) {
		this.items = result;
		this.notifyDataSetChanged();
	}


	/**
	 * ViewHolder
	 */
	private static class ViewHolder {
		ImageView avatar;
		TextView nameView;
	}

}
