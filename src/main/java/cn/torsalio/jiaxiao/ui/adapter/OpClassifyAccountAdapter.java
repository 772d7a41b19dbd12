/*
 * Shows one category's education-platform accounts as list rows, each with an avatar, name,
 * signature and a follow or unfollow action chosen from the account's attention flag. A tap on a
 * row's action area is handed to OpenPlatformAccountMainActivity's followAccount or
 * unfollowAccount. Each call passes this adapter, the position, the account and the category id,
 * so the activity can later call updateItem, removeItem or setAttention on it. The adapter also
 * reads the selection of the paired OpClassifyAdapter. setClassifyAdapter must therefore be called
 * before an unfollow tap or setAttention, since both dereference it.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.OpenPlatformAccountMainActivity;

import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import cn.torsalio.jx.protocol.eduplatform.dto.EducationAccountDto;

/**
 * 分类的教育平台账号
 * 
 */
@SuppressLint("ResourceAsColor")
public class OpClassifyAccountAdapter extends BaseAdapter {

	public Activity activity;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private OpClassifyAdapter classifyAdapter;
	/**
	 * Category id fixed at construction and forwarded with every follow or unfollow request from
	 * this list.
	 */
	private final long classifyId;
	// 要显示的教育账号数据
	private List<EducationAccountDto> accounts;

	public OpClassifyAccountAdapter(Activity activity, long classifyId, ImageLoader imageLoader,
			DisplayImageOptions displayOptions, List<EducationAccountDto> accounts) {
		this.activity = activity;
		this.classifyId = classifyId;
		this.inflater = LayoutInflater.from(activity);
		this.imageLoader = imageLoader;
		this.displayOptions = displayOptions;
		this.accounts = accounts;
	}

	public List<EducationAccountDto> getData() {
		return accounts;
	}

	public void setData(List<EducationAccountDto> accounts) {
		this.accounts = accounts;
		notifyDataSetChanged();
	}

	/**
	 * Removes the row and redraws; a null list or a position at or past the end only redraws.
	 */
	public void removeItem(int position) {
		if (accounts != null && accounts.size() > position) {
			accounts.remove(position);
		}
		notifyDataSetChanged();
	}

	/**
	 * Puts the account in place of the one at position and redraws; out-of-range positions only
	 * redraw.
	 */
	public void updateItem(int position, EducationAccountDto account) {
		if (accounts != null && accounts.size() > position) {
			accounts.set(position, account);
		}
		notifyDataSetChanged();
	}

	public void setClassifyAdapter(OpClassifyAdapter adapter) {
		classifyAdapter = adapter;
	}

	@Override
	public int getCount() {
		return accounts != null ? accounts.size() : 0;
	}

	@Override
	public EducationAccountDto getItem(int position) {
		// Returns null for a null list or a position outside 0..size-1, and getView turns a null
		// item into a hidden row.
		return accounts != null && position >= 0 && position < accounts.size() ? accounts.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A recycled view without a holder tag is treated like no view and inflated afresh, so the
		// cast below only runs on tagged views.
		if (convertView == null || convertView.getTag() == null) {
			convertView = inflater.inflate(R.layout.item_op_account, null);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.descText = (TextView) convertView.findViewById(R.id.desc);
			holder.actionLayout = convertView.findViewById(R.id.layout_action);
			holder.actionImage = (ImageView) convertView.findViewById(R.id.image_action);
			holder.followText = (TextView) convertView.findViewById(R.id.text_action_follow);
			holder.unfollowText = (TextView) convertView.findViewById(R.id.text_action_unfollow);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final EducationAccountDto account = getItem(position);
		// 显示该账号的基本信息
		if (account != null) {
			convertView.setVisibility(View.VISIBLE);

			String avatarUrl = account.getIcon();
			// A fixed suffix is appended to the icon URL before loading; string concatenation
			// turns a null icon into the text "null" followed by that suffix.
			imageLoader.displayImage(avatarUrl + "!100", holder.avatar, displayOptions);
			holder.nameText.setText(account.getName());
			holder.descText.setText(account.getSignature());
			// 显示其是否是已经关注

			if (account.getIsAttention() == 1) {
				holder.actionImage.setImageResource(R.drawable.ic_op_account_unfollow);
				holder.unfollowText.setText("取消");
				holder.unfollowText.setVisibility(View.VISIBLE);
				holder.followText.setVisibility(View.GONE);
			} else {
				holder.actionImage.setImageResource(R.drawable.ic_op_account_follow);
				holder.followText.setText("关注");
				holder.followText.setVisibility(View.VISIBLE);
				holder.unfollowText.setVisibility(View.GONE);
			}

			// A new listener is set on every bind so it captures this row's account and position
			// rather than those of the view's previous use.
			holder.actionLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 已关注时取消关注
					if (account.getIsAttention() == 1) {
						// While the first category (index 0) is selected, the row is dropped here,
						// before unfollowAccount is called with the pre-removal position; under
						// other categories the row stays.
						if (classifyAdapter.getSelect() == 0) {
							removeItem(position);
						}
						if (activity instanceof OpenPlatformAccountMainActivity) {
							((OpenPlatformAccountMainActivity) activity).unfollowAccount(
									OpClassifyAccountAdapter.this, position, account, activity, classifyId);
						}
					} else {
						((OpenPlatformAccountMainActivity) activity).followAccount(OpClassifyAccountAdapter.this,
								position, account, activity, classifyId);
					}
				}
			});
		} else {
			// Null items collapse the row to GONE instead of leaving an empty row.
			convertView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Pushes the account's id and current attention flag, together with the category adapter, into
	 * the activity's static updateAttentionState and then redraws this list; getId() must be
	 * non-null because it is unboxed.
	 */
	public void setAttention(int position, EducationAccountDto accountDto) {
		OpenPlatformAccountMainActivity mainActivity = (OpenPlatformAccountMainActivity) activity;
		OpenPlatformAccountMainActivity.updateAttentionState(classifyAdapter, accountDto.getId().longValue(),
				accountDto.getIsAttention());
		notifyDataSetChanged();
	}

	/**
	 * Row child views cached on the row's tag so findViewById only runs when a row is inflated.
	 */
	private static class ViewHolder {
		ImageView avatar;
		TextView nameText;
		TextView descText;
		View actionLayout;
		ImageView actionImage;
		TextView followText;
		TextView unfollowText;
	}

}
