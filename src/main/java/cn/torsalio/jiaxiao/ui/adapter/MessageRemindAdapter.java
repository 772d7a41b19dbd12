/*
 * Feeds a list view of system reminder messages: setData swaps in the list and refreshes, and
 * getView fills each row with the message text, an action label and a relative send time. A row
 * shows its time only when it is at least one whole minute after the previous message, so a burst
 * of messages shares one time stamp.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torsalio.jiaxiao.storage.db.model.SystemMessage;
import cn.torsalio.jiaxiao.utils.DateUtils;

import com.ralretec.banbantong.R;

import java.util.List;

public class MessageRemindAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<SystemMessage> messages;
	
	@Override
	public int getCount() {
		if(messages==null){
			return 0;
		}
		return messages.size();
	}

	@Override
	public SystemMessage getItem(int position) {
		if(messages==null || position>=messages.size()){
			return null;
		}
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated once and their three text views are cached in a ViewHolder tag, which
		// recycled rows reuse.
		if(convertView==null){
			if(inflater==null){
				inflater = LayoutInflater.from(parent.getContext());
			}
			convertView = inflater.inflate(R.layout.message_remind_item,null);
			holder = new ViewHolder();
			holder.sendTime = (TextView) convertView.findViewById(R.id.text_chat_sendtime);
			holder.content = (TextView) convertView.findViewById(R.id.text_message_content);
			holder.exchange = (TextView) convertView.findViewById(R.id.text_exchange);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		SystemMessage sys = getItem(position);
		holder.content.setText(sys.getTxt());
		if(sys.getAction().equals("credit")){
			holder.exchange.setText("立即兑换");
		}else if(sys.getAction().equals("vip")){
			holder.exchange.setText("查看阳光卡");
		}
		long sendtime= Long.valueOf(sys.getTime());
		holder.sendTime.setText(DateUtils.getRelativeSendTime(sendtime));
		
		if(position>=1){
			// Gap to the previous message in whole minutes, treating times as milliseconds:
			// 1,000,000 then 1,059,999 gives 59,999/1000/60 = 0, so the time is hidden; 1,060,000
			// gives 1, so it shows. A time earlier than the previous one also hides it.
			long space = (sendtime-Long.valueOf(messages.get(position-1).getTime()))/1000/60;
			if(space>=1){
				holder.sendTime.setVisibility(View.VISIBLE);
			}else{
				holder.sendTime.setVisibility(View.GONE);
			}
		}else{
			holder.sendTime.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	public void setData(List<SystemMessage> data) {
		this.messages = data;
		notifyDataSetChanged();
	}
	
	public List<SystemMessage> getData(){
		return messages;
	}
	
	private static class ViewHolder {
		TextView sendTime;
		TextView content;
		TextView exchange;
	}

}
