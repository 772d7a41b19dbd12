/*
 * Lists SubjectErrorDto records as rows showing the subject name, its error count and an icon. The
 * icon is picked by comparing the name with three fixed subject names. Rows are inflated once and
 * their views are cached in a ViewHOlder kept as the row's tag.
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

import java.util.List;

import jx.protocol.onlinework.dto.errorlist.SubjectErrorDto;

public class ListViewErrorSubjectAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Starts at 0; read and written only through the getter and setter below.
	 */
	private int clickPosition = 0;



	public int getClickPosition() {
		return clickPosition;
	}

	public void setClickPosition(int clickPosition) {
		this.clickPosition = clickPosition;
	}



	private List<SubjectErrorDto> subjects;
	private LayoutInflater inflater;


	public  ListViewErrorSubjectAdapter(Activity activity,List<SubjectErrorDto> subjects){
		this.subjects = subjects;
		this.activity =activity;
		inflater = LayoutInflater.from(this.activity);
	}

	@Override
	public int getCount() {
		// The list passed to the constructor must not be null, since size() is called on it
		// directly.
		return subjects.size();
	}

	@Override
	public Object getItem(int position) {

		return subjects.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHOlder viewHOlder;
		
		// A new row is inflated only when the list offers no recycled view.
		if(convertView==null){
			viewHOlder = new ViewHOlder();
			convertView = inflater.inflate(R.layout.item_captrue_subject, null);
			viewHOlder.subjectText = (TextView) convertView.findViewById(R.id.tv_subject);
			viewHOlder.questionText = (TextView) convertView.findViewById(R.id.tv_question);
			viewHOlder.subjectIcon = (ImageView) convertView.findViewById(R.id.iv_subject_icon);
			convertView.setTag(viewHOlder);
		}else{
			viewHOlder = (ViewHOlder)convertView.getTag();
		}
		
		// Prefixing an empty string makes any value printable: a null name shows as "null", and a
		// count of 3 shows as "3" rather than being read as a resource id.
		viewHOlder.subjectText.setText(""+subjects.get(position).getSubjectName());
		viewHOlder.questionText.setText(""+subjects.get(position).getErrorCount());

		// Matching is exact on the name: the three fixed names select icon_chinese,
		// icon_mathematics and icon_english, and any other name, including null, takes the final
		// branch.
		if((""+subjects.get(position).getSubjectName()).equals("语文")){
			viewHOlder.subjectIcon.setImageResource(R.drawable.icon_chinese);
		}else if((""+subjects.get(position).getSubjectName()).equals("数学")){
			viewHOlder.subjectIcon.setImageResource(R.drawable.icon_mathematics);
		}else if((""+subjects.get(position).getSubjectName()).equals("英语")){
			viewHOlder.subjectIcon.setImageResource(R.drawable.icon_english);
		}else{
			viewHOlder.subjectIcon.setImageResource(8);
		}
		
		return convertView;
	}
	
	/**
	 * Holds the three views looked up once per inflated row.
	 */
	public static class ViewHOlder{
		public TextView subjectText,questionText;
		public ImageView subjectIcon;
	}
}
