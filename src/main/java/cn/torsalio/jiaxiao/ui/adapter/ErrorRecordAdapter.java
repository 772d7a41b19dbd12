/*
 * Binds a list of submitted history records to rows that show the teacher's head icon, subject
 * name, description, question count and send date. Each row's views are looked up once and kept in
 * a ViewHOlder tag, so a recycled row is only rebound. Head icons are fetched through xUtils
 * BitmapUtils, which is created once per adapter. clickPosition is a plain value that callers
 * store and read through its getter and setter.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.lidroid.xutils.BitmapUtils;

import java.text.SimpleDateFormat;
import java.util.List;

import jx.protocol.onlinework.dto.errorlist.HistoryRecordDto;

/**
 * 文件名： ErrorRecordAdapter.class 功能：提交历史记录，列表展示适配器
 * 
 */
public class ErrorRecordAdapter extends BaseAdapter {
	private Activity activity;
	private List<HistoryRecordDto> historyList;
	private LayoutInflater inflater;
	/**
	 * 点击的位置
	 */
	private int clickPosition = 0;
	
	// 显示图片工具
	private BitmapUtils bitmapUtils;
	public ErrorRecordAdapter(Activity activity,List<HistoryRecordDto> list) {
		historyList = list;
		this.activity = activity;
		this.inflater = LayoutInflater.from(this.activity);
		this.bitmapUtils = new BitmapUtils(this.activity);
	}

	/**
	 * @return 点击的位置
	 */
	public int getClickPosition() {
		return clickPosition;
	}

	/**
	 * @param clickPosition
	 *            点击的位置
	 */
	public void setClickPosition(int clickPosition) {
		this.clickPosition = clickPosition;
	}

	@Override
	public int getCount() {
		return historyList.size();
	}

	@Override
	public Object getItem(int position) {
		return historyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHOlder hOlder;
		if (convertView == null) {
			hOlder = new ViewHOlder();
			convertView = inflater.inflate(R.layout.item_online_page, null);

			hOlder.headIcon = (ImageView) convertView
					.findViewById(R.id.iv_head);// 头像
			hOlder.chapterText = (TextView) convertView
					.findViewById(R.id.tv_chapter);// 书本名字，课程章节
			hOlder.instructionText = (TextView) convertView
					.findViewById(R.id.tv_instruction);// 首页指示
			hOlder.errorNumberText = (TextView) convertView
					.findViewById(R.id.tv_erro_number);
			hOlder.dateText = (TextView) convertView.findViewById(R.id.tv_date);// 错误时间
			hOlder.questionCountText = (TextView) convertView.findViewById(R.id.textView_number);// 题目个数
			

			convertView.setTag(hOlder);
		} else {
			hOlder = (ViewHOlder) convertView.getTag();
		}
		// A null icon URL shows the bundled default head icon. Otherwise BitmapUtils loads the URL
		// into the view and the image is stretched with FIT_XY.
		String imgUrl = historyList.get(position).getTeacherIcon();
		if (imgUrl == null) {
			hOlder.headIcon.setImageResource(R.drawable.default_header_icon);
		} else {
			bitmapUtils.display(hOlder.headIcon, imgUrl);
			hOlder.headIcon.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		
		
		hOlder.chapterText.setText(historyList.get(position).getSubjectName());//书本名
		hOlder.instructionText.setText(historyList.get(position).getDipict());//首页指示
		// setMaxWidth takes pixels, so the description is capped at 600 px whatever the screen
		// density.
		hOlder.instructionText.setMaxWidth(600);

		// Appending "" turns the number into a String, so setText does not pick the int overload
		// that treats its argument as a resource id.
		hOlder.errorNumberText.setText(historyList.get(position)
				.getQuestionNum() + "");
		// SimpleDateFormat formats a Number as milliseconds since the epoch, shown as
		// year-month-day in the device's default time zone.
		Long date = historyList.get(position).getSendTimeStamp();//时间戳
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");    
		String dateString = formatter.format(date);
		hOlder.dateText.setText(dateString);
		
		// The count gets the same String conversion, with a suffix appended.
		hOlder.questionCountText.setText(historyList.get(position).getInclude()+"题");//题目个数

		return convertView;
	}

	public static class ViewHOlder {
		public ImageView headIcon;// 头像
		public TextView chapterText;// 书本，课程章节
		public TextView instructionText;// 首页指示
		public TextView errorNumberText;
		public TextView dateText;// 错误时间
		public TextView questionCountText;// 题目个数
	}
}
