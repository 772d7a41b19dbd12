/*
 * Shows questionnaire vote results, with one row per option. Each row gets the option name, a
 * "votes/total" ratio, a percentage with one decimal and a progress bar scaled to the total vote
 * count. The total is given once in the constructor and shared by all rows.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;

import cn.torsalio.jiaxiao.ui.widget.MyTextView;

import com.ralretec.banbantong.R;

import java.text.DecimalFormat;
import java.util.List;

import jx.protocol.backned.dto.questionnaire.QuestionnaireOptionDto;

/**
 * 投票结果adapter
 */
public class ChoiceResultAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * This is the denominator for every row. It is fixed at construction, so a new adapter is
	 * needed if the total changes.
	 */
	private int totalVotes;
	private List<QuestionnaireOptionDto> options;
	private LayoutInflater inflater;

	public ChoiceResultAdapter(Activity activity,List<QuestionnaireOptionDto> options,int totalVotes) {
		super();
		this.activity = activity;
		this.options = options;
		inflater = LayoutInflater.from(activity);
		this.totalVotes = totalVotes;
	}

	@Override
	public int getCount() {
		if (options == null) {
			return 0;
		} else {
			return options.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_questionnaire_result,
					null);
			vh = new ViewHolder();
			vh.contentText = (MyTextView) convertView
					.findViewById(R.id.tv_question_item_content);
			vh.proportionText = (MyTextView) convertView
					.findViewById(R.id.tv_question_item_proportion);
			vh.percentText = (MyTextView) convertView
					.findViewById(R.id.tv_question_item_percentage);
			vh.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		QuestionnaireOptionDto option = (QuestionnaireOptionDto) getItem(position);
		
		// The vote value is turned into a String and parsed, so it must print as a plain integer.
		bindOption(vh, position, option.getOptionName(), totalVotes, Integer.parseInt(option.getVote()+""));
		return convertView;
	}

	public class ViewHolder {
		MyTextView contentText; //选项
		MyTextView proportionText; //比例
		MyTextView percentText; //百分比
		ProgressBar progressBar;
		
		
	}

	private void bindOption(ViewHolder vh, int i, String name, int total, int num) {
		vh.contentText.setText(name);
		vh.proportionText.setText(num + "/" +total);
		DecimalFormat df = new DecimalFormat("#.0");  
		// A total of 0 is replaced by 1 so the division stays finite. For example, 1 vote out of 3
		// gives 33.333 and prints as "33.3".
		String percent = df.format(((float)num / (total==0?1:total)) * 100);
		// The "#.0" pattern drops a leading zero, so 0 formats as ".0". Any result below 1 is
		// shown as "0.0".
		if(percent.startsWith("."))
			percent = "0.0";
		vh.percentText.setText(percent+"%");
		// The bar's max is the raw total, so for example 2 of 8 votes fills a quarter of it.
		vh.progressBar.setMax(total);
		vh.progressBar.setProgress(num);
	}
	
	
}
