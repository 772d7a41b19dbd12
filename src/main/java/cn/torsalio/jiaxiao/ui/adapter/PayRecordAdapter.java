/*
 * Binds payment records to rows with a channel icon and label, a price and a relative date. The
 * isXdf preference is read once in the constructor. It switches the label from course name to
 * order number and enables discount display. In that mode a record from a channel other than
 * "alipay" or "wx", whose discount differs from its amount, shows the amount marked through
 * TextViewDel.setTv(true) next to the discount price. The records start null and setData does not
 * redraw, so setData must run before the list is shown, because getCount reads records directly.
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
import cn.torsalio.jiaxiao.ui.widget.TextViewDel;
import cn.torsalio.jiaxiao.utils.DateUtils;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.video.dto.PayRecordDto;

public class PayRecordAdapter extends BaseAdapter{
	
	private List<PayRecordDto> records;
	private LayoutInflater inflater;
	private String todayString;
	private String yesterdayString;
	private Context context;
	private boolean isXdf;
	
	public PayRecordAdapter(Context context){
		inflater=LayoutInflater.from(context);
		 // Today's and yesterday's date strings are fixed when the adapter is built and compared
		 // against each record's formatted date in getView.
		 todayString=DateUtils.getTodayString();
		 yesterdayString=DateUtils.getyesTodayString();
		 this.context=context;
		 // Read once, so a later change of the preference only affects adapters built afterwards.
		 isXdf=AppPreferences.getInstance().getIsXDF();
	}
	public void setData(List<PayRecordDto> records){
		this.records=records;
	}
	
	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public PayRecordDto getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PayRecordDto record=getItem(position);
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_pay_record, null);
			holder.icon=(ImageView)convertView.findViewById(R.id.iv_pay_kind);
			holder.priceText=(TextViewDel)convertView.findViewById(R.id.tv_video_price);
			holder.dateText=(TextView)convertView.findViewById(R.id.tv_pay_date);
			holder.kindName=(TextView)convertView.findViewById(R.id.tv_video_kind_name);
			holder.discountPrice=(TextView) convertView.findViewById(R.id.tv_video_discount_price);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		// "alipay" and "wx" each get their own icon and label prefix; any other channel value,
		// including null, falls into the last branch.
		if("alipay".equals(record.getChannel())){
			holder.icon.setImageResource(R.drawable.icon_alipay);
			if(isXdf){
				holder.kindName.setText("支付宝-"+record.getOrderNo());
			}else{
				holder.kindName.setText("支付宝-"+record.getCourseName());
			}
		}else if("wx".equals(record.getChannel())){
			holder.icon.setImageResource(R.drawable.icon_weixin_pay);
			if(isXdf){
				holder.kindName.setText("微信-"+record.getOrderNo());
			}else{
				holder.kindName.setText("微信-"+record.getCourseName());
			}
		}else{
			holder.icon.setImageResource(R.drawable.icon_basepay);
			if(isXdf){
				holder.kindName.setText("翼支付--"+record.getOrderNo());
			}else{
				holder.kindName.setText("翼支付-"+record.getCourseName());
			}
		}
		//isXdf时显示优惠价
		if(isXdf){
			//优惠价格与原价相同则只显示原价格
			if(!record.getAmount().equals(record.getDiscountAmount())){
				//显示原价格
				holder.priceText.setText(""+record.getAmount());
				//如果渠道为微信和支付宝,不进行删除线操作
				String channel=record.getChannel();
				// getChannel must be non-null here because equals is called on it. For the two
				// named channels the amount is shown unmarked and the discount view is hidden even
				// though the prices differ.
				if(channel.equals("alipay")||channel.equals("wx")){
					holder.priceText.setTv(false);
					holder.discountPrice.setVisibility(View.GONE);
					
				}else{
					holder.priceText.setTv(true);
					holder.discountPrice.setVisibility(View.VISIBLE);
					holder.discountPrice.setText(""+record.getDiscountAmount());
				}
			}else{
				// When amount and discount are equal, only the amount is shown, unmarked.
				holder.priceText.setText(""+record.getAmount());
				holder.priceText.setTv(false);
				holder.discountPrice.setVisibility(View.GONE);
			}
		}else{
			// Without isXdf only the amount is shown, unmarked, whatever the discount.
			holder.priceText.setText(""+record.getAmount());
			holder.priceText.setTv(false);
			holder.discountPrice.setVisibility(View.GONE);
		}
		// getCreateDate is unboxed to a long timestamp and formatted with
		// DateUtils.DATE_TIME_FORMAT.
		String dateStr=DateUtils.getStrDateFormatByTimeStamp(record.getCreateDate().longValue(),DateUtils.DATE_TIME_FORMAT);
		// The first ten characters count as the date part. A match with today or yesterday shows a
		// word prefix plus the text from index 10 on; otherwise only the first ten characters
		// appear. For a 19-character string, substring(10) keeps its last nine characters.
		if(dateStr.startsWith(todayString)){
			holder.dateText.setText("今天  "+dateStr.substring(10));
		}else if(dateStr.startsWith(yesterdayString)){
			holder.dateText.setText("昨天  "+dateStr.substring(10));
		}else{
			holder.dateText.setText(dateStr.subSequence(0, 10));
		}
		return convertView;
	}
	/**
	 * Row child views cached on the row's tag.
	 */
	public class ViewHolder{
		ImageView icon;
		TextViewDel priceText;
		TextView dateText;
		TextView kindName;
		TextView discountPrice;
	}

}
