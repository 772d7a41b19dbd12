/*
 * Binds a list of VIP orders to list rows, each showing the membership name and one action button:
 * unsubscribe when the order's channel is 0, renew when it is 1. getView inflates or reuses a row
 * with its ViewHolder, then updateItemView fills the texts and points that holder's own ViewClick
 * at the current position and channel. Clicking the button reads that stored channel to open
 * UnsubScribeActivity or PayActivity, the latter receiving the adapter's current flag. setData
 * replaces both the list and the flag and redraws the list.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torsalio.jiaxiao.ui.PayActivity;
import cn.torsalio.jiaxiao.ui.UnsubScribeActivity;
import cn.torsalio.jiaxiao.utils.DateUtils;
import jx.protocol.backned.dto.protocol.vip.VipOrder;

import com.ralretec.banbantong.R;

import java.util.List;

// VIPActivity Listview的适配器
public class VIPAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<VipOrder> orders;
	private Context context;
	private String flag;

	/**
	 * The flag is not used for display; it is only forwarded to PayActivity as the "flag" extra
	 * when the user renews.
	 */
	public VIPAdapter(Context context, List<VipOrder> orders, String flag) {
		this.inflater = LayoutInflater.from(context);
		this.orders = orders;
		this.context = context;
		this.flag = flag;
	}

	public void setData(List<VipOrder> orders, String flag) {
		this.orders = orders;
		this.flag = flag;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both report zero rows, so getView and getItem are never
		// reached without data.
		return orders != null && orders.size() > 0 ? orders.size() : 0;
	}

	@Override
	public VipOrder getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// A recycled view that carries no tag is treated like a fresh one and reinflated, so the
		// cast in the else branch only sees views built here.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_vip_listview_item,
					null);
			holder.nameView = (TextView) convertView.findViewById(R.id.sunName);
			holder.actionView = (TextView) convertView
					.findViewById(R.id.textViewType);
			// The listener is attached once per inflated row; later binds only change the position
			// and status it holds, so no extra listeners pile up on reused rows.
			holder.actionView.setOnClickListener(holder.clickListener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VipOrder singleVipInfo = getItem(position);
		// 分配数据或数据变更事件
		updateItemView(holder, singleVipInfo, position);
		return convertView;
	}

	/**
	 * 更新单项View
	 * 
	 * @param holder
	 * @param singleVipInfo
	 */
	private void updateItemView(ViewHolder holder, VipOrder singleVipInfo,
			int position) {

		// Orders whose channel is null, or neither 0 nor 1, are not bound: the row keeps whatever
		// texts and listener state its recycled view held.
		if (singleVipInfo.getChannel() != null) {
			switch (singleVipInfo.getChannel()) {
			case 0:
				holder.nameView.setText(singleVipInfo.getVipName()+"已开通");
				
				holder.actionView.setText("退订");
				holder.actionView
						.setBackgroundResource(R.drawable.icon_bg_tuiding);
				holder.clickListener.setPosition(position,
						singleVipInfo.getChannel());
				break;
			case 1:
				
				// The deadline timestamp is formatted with DateUtils.DATE_FORMAT and placed
				// between "将于" and "到期".
				holder.nameView.setText(singleVipInfo.getVipName() + "将于"
						+ DateUtils.getStrDateFormatByTimeStamp(
								singleVipInfo.getVipDeadline(),
								DateUtils.DATE_FORMAT) + "到期");
				
				holder.actionView.setText("续费");
				holder.actionView.setTextColor(context.getResources().getColor(
						R.color.white));
				holder.actionView
						.setBackgroundResource(R.drawable.btn_pay_click);
				holder.clickListener.setPosition(position,
						singleVipInfo.getChannel());
				break;
			default:
				break;
			}
		}

	}

	// 退订或续费时点击
	private class ViewClick implements View.OnClickListener {

		int position = 0;
		/**
		 * Mirrors the order's channel: 0 opens the unsubscribe screen, any other value opens
		 * payment.
		 */
		int status = 0;

		public void setPosition(int position, int status) {
			this.position = position;
			this.status = status;
		}

		@Override
		public void onClick(View v) {

			if (v.getId() == R.id.textViewType) {
				// 退定
				if (status == 0) {
					// The unsubscribe screen is started with no extras.
					Intent intent = new Intent(context,
							UnsubScribeActivity.class);
					context.startActivity(intent);
				} else {// 续费
					Intent intent = new Intent(context, PayActivity.class);
					// PayActivity receives the channel as "status", the adapter's flag, and
					// "VIPActivity" as "flag01".
					intent.putExtra("status", status);
					intent.putExtra("flag", flag);
					intent.putExtra("flag01", "VIPActivity");
					context.startActivity(intent);
				}
			}
		}

	}

	private class ViewHolder {

		/**
		 * Each holder owns one listener, so every row view has its own position and status.
		 */
		public ViewClick clickListener = new ViewClick();

		private TextView nameView;

		public TextView actionView;

	}
}
