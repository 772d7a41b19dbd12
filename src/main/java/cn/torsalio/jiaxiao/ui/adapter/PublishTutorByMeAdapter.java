/*
 * Lists tutoring posts, one row each, showing the title, the creation date relative to today, the
 * lessons, the price text and a closed badge. setData swaps the list reference and notifies
 * observers. getItem returns null for a null list or an out-of-range position.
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

import cn.torsalio.jiaxiao.utils.StringUtils;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.op.dto.tutor.ParentTutorInfoDTO;

public class PublishTutorByMeAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private List<ParentTutorInfoDTO> data;

	public PublishTutorByMeAdapter(Context ctx,
			List<ParentTutorInfoDTO> commentDto) {
		this.context = ctx;
		inflater = LayoutInflater.from(context);
		this.data = commentDto;
	}

	public List<ParentTutorInfoDTO> getData(){
		return data;
	}

	public void setData(List<ParentTutorInfoDTO> commentDto) {
		this.data = commentDto;
		notifyDataSetChanged();
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public ParentTutorInfoDTO getItem(int position) {
		return data != null && position >= 0 && position < data.size() ? data
				.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A recycled view without a tag is treated like no view and inflated again. The cast in
		// the else branch therefore only sees views built here.
		if (view == null || view.getTag() == null) {
			viewHolder = new ViewHolder();
			view = inflater
					.inflate(R.layout.activity_tutoring_publish_item, null);
			viewHolder.titleText = (TextView) view
					.findViewById(R.id.textViewTitle);
			viewHolder.dateText = (TextView) view
					.findViewById(R.id.textViewDate);
			viewHolder.subjectText = (TextView) view
					.findViewById(R.id.textViewSubject);
			viewHolder.hourPayText = (TextView) view
					.findViewById(R.id.textViewHourPay);
			viewHolder.statusImage = (ImageView) view
					.findViewById(R.id.imageViewStatus);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		ParentTutorInfoDTO item = getItem(position);
		viewHolder.titleText.setText(item.getTitle());
		viewHolder.dateText.setText(StringUtils.getDateOrTimeByToday(item
				.getCreateTime()));
		viewHolder.subjectText.setText(item.getTutorialLessons());
		// The raw price is set first and overwritten when negotiable is 1. An empty price gives
		// 可商议 alone, while a price of 50 gives 50,可商议.
		viewHolder.hourPayText.setText(item.getPrice());
		if (item.getNegotiable() == 1) {
			if (TextUtils.isEmpty(item.getPrice())) {
				viewHolder.hourPayText.setText("可商议");
			} else {
				viewHolder.hourPayText.setText(item.getPrice() + ",可商议");
			}
		}
		// Status 0 shows the closed badge. Any other status clears the image so a recycled row
		// does not keep an earlier badge.
		if (item.getStatus() == 0) {
			viewHolder.statusImage
					.setImageResource(R.drawable.tutoring_closed);
		} else {
			viewHolder.statusImage.setImageBitmap(null);
		}

		return view;
	}

	public final class ViewHolder {
		TextView titleText;
		TextView dateText;
		TextView subjectText;
		TextView hourPayText;
		ImageView statusImage;
	}

}
