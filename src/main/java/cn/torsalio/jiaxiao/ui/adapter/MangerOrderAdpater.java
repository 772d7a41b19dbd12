/*
 * Binds a list of payment orders to list rows, reusing each inflated item layout through a view
 * holder. getView picks a row's icon and its amount, state and time texts from three fields of the
 * order. Those fields are the goods id (1 to 4), whether the pay type equals "wx" (anything else
 * is shown as Alipay), and whether the pay status is 1 (a completed payment) or anything else
 * (shown as a refund). Order number and user name are filled in the same way for every row. The
 * adapter holds the caller's list by reference.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.payment.OrderInfoDto;

public class MangerOrderAdpater extends BaseAdapter{

	/**
	 * Backing list. It must be non-null before the adapter is attached, because getCount and
	 * getItem read it without a check.
	 */
	private List<OrderInfoDto> orders;
	private LayoutInflater inflater;
	private Context context;

	public MangerOrderAdpater(Context c,List<OrderInfoDto> orders) {
		inflater = LayoutInflater.from(c);
		this.context = c;
		this.orders = orders;
	}
	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public OrderInfoDto getItem(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they do not stay stable when the list is replaced.
		return position;
	}
	
	/**
	 * This only swaps the reference. The list view shows the new data only after
	 * notifyDataSetChanged is called on this adapter.
	 */
	public void setData(List<OrderInfoDto> orders){
		this.orders = orders;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.manger_order_item,null);
			holder = new ViewHolder(convertView);
			// The holder is stored on the row's tag so that reused rows skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OrderInfoDto dto = getItem(position);
		// Goods 1 and 2 set a fixed drawable and branch on pay status. Goods 3 and 4 restore the
		// layout's original icon and always read as a completed payment.
		if(dto.getGoodsId()==2){
			holder.payIcon.setImageResource(R.drawable.rrt);
			//支付类型为微信
			if(dto.getPayType().equals("wx")){
				//支付状态为交易成功
				if(dto.getPayStatus()==1){
					holder.payMoney.setText("智能学生卡订购："+"微信"+"-￥"+dto.getPayMoney()+"元");
					holder.payState.setText("交易成功");
					holder.payTime.setText("交易时间"+dto.getPayTime());
				}else{//支付状态为退款
					// The refund text for this goods id names no payment method. Any status other
					// than 1 lands here.
					holder.payMoney.setText("智能学生卡退订："+"+"+"\u00a5"+dto.getPayMoney()+"元");
					holder.payState.setText("退款成功");
					holder.payTime.setText("退款时间"+dto.getPayTime());
				}
			}else{//支付方式为支付宝
				if(dto.getPayStatus()==1){//支付状态为交易成功
					holder.payMoney.setText("智能学生卡订购："+"支付宝"+"-￥"+dto.getPayMoney()+"元");
					holder.payState.setText("交易成功");
					holder.payTime.setText("交易时间"+dto.getPayTime());
				}else{
					holder.payMoney.setText("智能学生卡退订："+"+"+"\u00a5"+dto.getPayMoney()+"元");
					holder.payState.setText("退款成功");
					holder.payTime.setText("退款时间"+dto.getPayTime());
				}
			}
		}else if(dto.getGoodsId()==1){
			holder.payIcon.setImageResource(R.drawable.ce);
			//支付类型为微信
			if(dto.getPayType().equals("wx")){
				//支付状态为交易成功
				if(dto.getPayStatus()==1){
					// For example, goods 1 with pay type "wx", status 1 and amount 30 gives
					// CE卡订购：微信, then a minus sign, the currency sign, 30 and 元. The refund case
					// for the same order puts a plus sign where the minus was.
					holder.payMoney.setText("CE卡订购："+"微信"+"-"+"\u00a5"+dto.getPayMoney()+"元");
					holder.payState.setText("交易成功");
					holder.payTime.setText("交易时间"+dto.getPayTime());
				}else{
					holder.payMoney.setText("CE卡订购："+"微信"+"+"+"\u00a5"+dto.getPayMoney()+"元");
					holder.payState.setText("退款成功");
					holder.payTime.setText("退款时间"+dto.getPayTime());
				}
			}else{
				//支付类型为支付宝
				if(dto.getPayStatus()==1){
					holder.payMoney.setText("CE卡订购："+"支付宝"+"-"+"\u00a5"+dto.getPayMoney()+"元");
					holder.payState.setText("交易成功");
					holder.payTime.setText("交易时间"+dto.getPayTime());
				}else{
					holder.payMoney.setText("CE卡订购："+"支付宝"+"+"+"\u00a5"+dto.getPayMoney()+"元");
					holder.payState.setText("退款成功");
					holder.payTime.setText("退款时间"+dto.getPayTime());
				}
			}
		}else if(dto.getGoodsId()==3){
			// defaultIcon is the drawable the layout had when this row was first inflated. A row
			// reused after showing goods 1 or 2 therefore gets its original icon back.
			holder.payIcon.setImageDrawable(holder.defaultIcon);
			//商品类型3表示，在线作业包月
			//支付类型为微信
			if(dto.getPayType().equals("wx")){
				holder.payMoney.setText("在线作业包月："+"微信"+"-"+"\u00a5"+dto.getPayMoney()+"元");
				holder.payState.setText("交易成功");
				holder.payTime.setText("交易时间"+dto.getPayTime());
			}else{
				holder.payMoney.setText("在线作业包月："+"支付宝"+"-"+"\u00a5"+dto.getPayMoney()+"元");
				holder.payState.setText("交易成功");
				holder.payTime.setText("交易时间"+dto.getPayTime());
			}
		}else if(dto.getGoodsId()==4){
			holder.payIcon.setImageDrawable(holder.defaultIcon);
			//商品类型4表示，在线作业包年
			//支付类型为微信
			if(dto.getPayType().equals("wx")){
				holder.payMoney.setText("在线作业包年："+"微信"+"-"+"\u00a5"+dto.getPayMoney()+"元");
				holder.payState.setText("交易成功");
				holder.payTime.setText("交易时间"+dto.getPayTime());
			}else{
				holder.payMoney.setText("在线作业包年："+"支付宝"+"-"+"\u00a5"+dto.getPayMoney()+"元");
				holder.payState.setText("交易成功");
				holder.payTime.setText("交易时间"+dto.getPayTime());
			}
		}
		holder.orderNumber.setText(dto.getOrderNum());
		holder.name.setText(dto.getUserName());
		return convertView;
	}

	/**
	 * Caches one row's views. It is built only in the inflate branch of getView and is read back
	 * from the row's tag afterwards.
	 */
	static class ViewHolder {
		TextView payMoney;
		TextView payTime,orderNumber;
		TextView payState,name;
		ImageView payIcon;
		Drawable defaultIcon;
		public ViewHolder(View convertView) {
			payMoney = (TextView) convertView.findViewById(R.id.tv_pay_money);
			payTime = (TextView) convertView.findViewById(R.id.tv_pay_time);
			payMoney = (TextView) convertView.findViewById(R.id.tv_pay_money);
			orderNumber = (TextView) convertView.findViewById(R.id.tv_order_number);
			payState = (TextView) convertView.findViewById(R.id.tv_payState);
			name = (TextView) convertView.findViewById(R.id.tv_name);
			payIcon = (ImageView) convertView.findViewById(R.id.iv_pay_icon);
			// Captured before any setImageResource call touches this view, so it keeps the
			// layout's own icon.
			defaultIcon = payIcon.getDrawable();
		}

	}

}
