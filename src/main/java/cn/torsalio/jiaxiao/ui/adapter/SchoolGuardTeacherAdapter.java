/*
 * Shows sign records, one row per person, with a name and two time columns. What a row shows
 * depends on type: entry mode shows entry and exit times, abnormal mode shows the abnormal time,
 * and absent mode shows dashes in both columns. While binding, entry and abnormal modes also store
 * the row's photo URL in photoUrl and add URLs to photoUrls. setData must be called before the
 * list asks for a count, because items starts as null.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import cn.torsalio.jx.protocol.school.SignDto;

public class SchoolGuardTeacherAdapter extends BaseAdapter {

	private Activity activity;
	private LayoutInflater inflater;
	private List<SignDto> items;
	private String photoUrl;
	private ArrayList<String> photoUrls;
	/**
	 * These are the values setType accepts; any other value matches no case in the switch, so the
	 * time texts keep whatever a recycled view held.
	 */
	private final int enterType = 1;
	private final int abnormalType = 2;
	private final int absentType = 3;
	private int type = enterType;

	public SchoolGuardTeacherAdapter(Activity paramActivity) {
		this.activity = paramActivity;
		this.inflater = LayoutInflater.from(paramActivity);
		// This class only ever appends to the list, once per bound row in entry or abnormal mode.
		photoUrls = new ArrayList<String>();
	}

	public void setData(List<SignDto> paramArrayList) {
		this.items = paramArrayList;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCount() {
		return this.items.size();
	}

	public SignDto getItem(int position) {
		return this.items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// The element may be null; a null element skips all text setting below, and only
		// visibility and ids are updated.
		SignDto sign = items.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = this.inflater.inflate(R.layout.item_sign_record, null);
			holder.nameText = (TextView) convertView.findViewById(R.id.tv_sign_record_name);
			holder.headerImage = (ImageView) convertView.findViewById(R.id.iv_sign_record_header);
			holder.headerText = (TextView) convertView.findViewById(R.id.tv_sign_record_header);
			holder.enterText = (TextView) convertView.findViewById(R.id.tv_sign_record_in);
			holder.exitText = (TextView) convertView.findViewById(R.id.tv_sign_record_out);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The header image is shown and the header text hidden on every bind, whatever the record
		// holds.
		holder.headerText.setVisibility(View.GONE);
		holder.headerImage.setVisibility(View.VISIBLE);
		// Both the header image and the row view get the position as their id, so the row index
		// can be read back from either view's getId().
		holder.headerImage.setId(position);
		if(sign!=null){
			// Colours are reset to black on every bind because views are recycled.
			holder.nameText.setTextColor(Color.BLACK);
			holder.enterText.setTextColor(Color.BLACK);
			holder.exitText.setTextColor(Color.BLACK);
			holder.nameText.setText(sign.getName());
			switch (type) {
			case enterType:
				photoUrl = sign.getEnterSchoolPhoto();
				// The entry photo is added only when non-null and non-empty; the exit photo is
				// added whenever it is not the empty string.
				if(!TextUtils.isEmpty(sign.getEnterSchoolPhoto())){
					photoUrls.add(sign.getEnterSchoolPhoto());
				}
				if(!"".equals(sign.getExitSchoolPhoto())){
					photoUrls.add(sign.getExitSchoolPhoto());
				}
				// A null or empty time is shown as "----".
				if(!TextUtils.isEmpty(sign.getEnterSchool())){
					holder.enterText.setText(sign.getEnterSchool());	
				}else{
					holder.enterText.setText("----");
				}
				if(!TextUtils.isEmpty(sign.getExitSchool())){
					holder.exitText.setText(sign.getExitSchool());
				}else{
					holder.exitText.setText("----");
				}
				break;
			case abnormalType:
				// The abnormal icon is added with no emptiness check.
				photoUrls.add(sign.getAbnormalIcon());
				photoUrl = sign.getAbnormalIcon();
				holder.enterText.setText(sign.getAbnormalTime());
				holder.exitText.setText("----");
				break;
			// Absent rows have no times, so both columns show dashes.
			case absentType:
				holder.enterText.setText("----");
				holder.exitText.setText("----");
				break;
			}
		}
		convertView.setId(position);
		return convertView;
	}

	private class ViewHolder {

		private ImageView headerImage;
		private TextView headerText;
		private TextView nameText;
		public TextView enterText;
		public TextView exitText;
		
	}

}
