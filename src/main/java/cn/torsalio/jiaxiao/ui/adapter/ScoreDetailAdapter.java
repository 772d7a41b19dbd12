/*
 * Shows one line per course of a score report: the course name and score, plus class rank, class
 * average and grade rank blocks. Each of those three blocks is shown only when the report's
 * matching send flag is non-zero. The last position is always labelled with the total name, which
 * matches the total row that ScoreAdapter appends to the same list. Missing values show the
 * not-published label. setData swaps both the list and the report, then refreshes.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralretec.banbantong.R;

import java.util.List;

import jx.protocol.backned.dto.protocol.score.CourseScoreDetail;
import jx.protocol.backned.dto.protocol.score.ScoreReportDto;

@SuppressLint("ResourceAsColor")
public class ScoreDetailAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<CourseScoreDetail> details;
	/**
	 * The report supplies the three visibility flags for every row; getView dereferences it, so it
	 * must be non-null whenever details has entries.
	 */
	private ScoreReportDto report;
	
	public ScoreDetailAdapter(Context context,List<CourseScoreDetail> details,ScoreReportDto report){
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.details = details;
		this.report = report;
	}
	@Override
	public int getCount() {
		if(details==null){
			return 0;
		}
		return details.size();
	}
	
	public void setData(List<CourseScoreDetail> details,ScoreReportDto report){
		this.details = details;
		this.report = report;
		notifyDataSetChanged();
	}
	
	public List<CourseScoreDetail> getData(){
		return this.details;
	}

	@Override
	public CourseScoreDetail getItem(int position) {
		if(details==null){
			return null;
		}
		return details.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			// Each of the four LinearLayouts holds its own tv_key and tv_value; looking the ids up
			// inside each layout, not in convertView, picks the right pair, because the same ids
			// repeat.
			convertView = inflater.inflate(R.layout.layout_childscore_detail_listview_item, null);
			holder = new ViewHolder();
			holder.courseLayout = (LinearLayout) convertView.findViewById(R.id.ll_courseName);
			holder.courseKey = (TextView) holder.courseLayout.findViewById(R.id.tv_key);
			holder.courseValue = (TextView) holder.courseLayout.findViewById(R.id.tv_value);
			
			holder.rankLayout = (LinearLayout) convertView.findViewById(R.id.ll_classRank);
			holder.rankKey = (TextView) holder.rankLayout.findViewById(R.id.tv_key);
			holder.rankValue = (TextView) holder.rankLayout.findViewById(R.id.tv_value);
			
			holder.averageLayout = (LinearLayout) convertView.findViewById(R.id.ll_averageScore);
			holder.averageKey = (TextView) holder.averageLayout.findViewById(R.id.tv_key);
			holder.averageValue = (TextView) holder.averageLayout.findViewById(R.id.tv_value);
			
			holder.gradeRankLayout = (LinearLayout) convertView.findViewById(R.id.ll_gradleRank);
			holder.gradeRankKey = (TextView) holder.gradeRankLayout.findViewById(R.id.tv_key);
			holder.gradeRankValue = (TextView) holder.gradeRankLayout.findViewById(R.id.tv_value);
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final CourseScoreDetail detail = details.get(position);
		// Every row except the last shows its own course name, and the last always reads 总分; e.g.
		// with 4 details, positions 0 to 2 show course names and position 3 shows the total label.
		if (position < details.size()-1) {
			holder.courseKey.setText(detail.getCourseName());
		} else {
			holder.courseKey.setText("总分");
		}
		// A null or empty score shows the not-published label.
		if(TextUtils.isEmpty(detail.getScore())){
			holder.courseValue.setText("未发布");
		}else{
			holder.courseValue.setText(detail.getScore());
		}
		
		// A flag of 0 hides the block and any other value shows it; visibility is set in both
		// branches because views are recycled.
		if(report.getIsSendRank() == 0){
			holder.rankLayout.setVisibility(View.GONE);
		}else{
			holder.rankLayout.setVisibility(View.VISIBLE);
			holder.rankKey.setText("班级排名");
			// A null rank shows the not-published label; otherwise the number is turned into text
			// by concatenation.
			if(detail.getRank()==null){
				holder.rankValue.setText("未发布");
			}else{
				holder.rankValue.setText(detail.getRank()+"");
			}
		}
		
		if(report.getIsSendAverageScore() == 0){
			holder.averageLayout.setVisibility(View.GONE);
		}else{
			holder.averageLayout.setVisibility(View.VISIBLE);
			holder.averageKey.setText("班级平均分");
			// The average is a string, so TextUtils.isEmpty covers both null and "".
			if(TextUtils.isEmpty(detail.getAverageScore())){
				holder.averageValue.setText("未发布");
			}else{
				holder.averageValue.setText(detail.getAverageScore());
			}
		}
		
		// Grade rank follows the same rule, keyed on getIsSendGradleRank.
		if(report.getIsSendGradleRank() == 0){
			holder.gradeRankLayout.setVisibility(View.GONE);
		}else{
			holder.gradeRankLayout.setVisibility(View.VISIBLE);
			holder.gradeRankKey.setText("年级排名");
			if(detail.getGradeRank()==null){
				holder.gradeRankValue.setText("未发布");
			}else{
				holder.gradeRankValue.setText(detail.getGradeRank()+"");
			}
		}
		return convertView;
	}
	
	private static class ViewHolder {
		LinearLayout courseLayout;
		LinearLayout rankLayout;
		LinearLayout averageLayout;
		LinearLayout gradeRankLayout;
		
		TextView courseKey,courseValue;
		TextView rankKey,rankValue;
		TextView averageKey,averageValue;
		TextView gradeRankKey,gradeRankValue;
	}
}
