/*
 * Shows score reports, one row per exam: the year of the send time, the exam type, the exam date,
 * and a nested ListView of per-course details. Before each nested list is bound,
 * setDetailScoreItem appends a total row built from the report's total fields, unless the last
 * detail already carries the total course name, so binding the same report again does not add it
 * twice. The nested ListView keeps its ScoreDetailAdapter across recycles and only swaps data. It
 * is then given a height that fits all its children.
 */
package cn.torsalio.jiaxiao.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.backned.dto.protocol.score.CourseScoreDetail;
import jx.protocol.backned.dto.protocol.score.ScoreReportDto;

@SuppressLint("ResourceAsColor")
public class ScoreAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * The constructor overwrites this initial list and may set it to null; getCount and getItem
	 * treat null as empty.
	 */
	private List<ScoreReportDto> scores = new ArrayList<ScoreReportDto>();
	public ScoreAdapter(Context context,List<ScoreReportDto> scores){
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.scores = scores;
	}
	@Override
	public int getCount() {
		if(scores==null){
			return 0;
		}
		return scores.size();
	}
	
	public void setData(List<ScoreReportDto> scores){
		this.scores = scores;
		notifyDataSetChanged();
	}
	
	public List<ScoreReportDto> getData(){
		return this.scores;
	}

	@Override
	public ScoreReportDto getItem(int position) {
		if(scores==null){
			return null;
		}
		return scores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.layout_childscore_listview_item, null);
			holder = new ViewHolder();
			holder.yearText = (TextView) convertView.findViewById(R.id.tv_year);
			holder.examTypeText = (TextView) convertView.findViewById(R.id.tv_examType);
			holder.dateText = (TextView) convertView.findViewById(R.id.tv_date);
			holder.detailList = (ListView) convertView.findViewById(R.id.listview_scoreDetailList);
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ScoreReportDto score = scores.get(position);
		// A null timestamp shows the not-published label; the year column formats the send time
		// with FORMAT_YEAR and the date column formats the exam time with FORMAT_DATE.
		if (score.getSendTime() != null) {
			String time = DateUtils.getStrDateFormatByTimeStamp(score.getSendTime(), DateUtils.FORMAT_YEAR);
			holder.yearText.setText(time);
		} else {
			holder.yearText.setText("未发布");
		}
		if (score.getExamTime() != null) {
			String examTime = DateUtils.getStrDateFormatByTimeStamp(score.getExamTime(), DateUtils.FORMAT_DATE);
			holder.dateText.setText(examTime);
		} else {
			holder.dateText.setText("未发布");
		}
		holder.examTypeText.setText(score.getExamType());
		setDetailScoreItem(holder.detailList,score);
		return convertView;
	}
	
	private void setDetailScoreItem(ListView listView,ScoreReportDto report) {
		// The report's own detail list is changed in place, so the appended total row stays in the
		// report's data.
		final List<CourseScoreDetail> detailList = report.getDetail();
	    try{
	    	// The check on the last element keeps the total row from being added twice; e.g.
	    	// [Maths, Chinese] becomes [Maths, Chinese, 总分], and the next bind finds 总分 last and
	    	// adds nothing. A null or empty list throws here, the exception is swallowed, and no
	    	// total row is added.
	    	if(!"总分".equals(detailList.get(detailList.size()-1).getCourseName())){
	    		String totalScore = report.getTotalScore();
	    		String totalAverage = report.getTotalAverage();
	    		CourseScoreDetail detail = new CourseScoreDetail();
	    		detail.setCourseName("总分");
	    		// A null or empty total score is shown as not published.
	    		if(!TextUtils.isEmpty(totalScore)){
	    			detail.setScore(""+totalScore);
	    		}else{
	    			detail.setScore("未发布");
	    		}
	    		detail.setRank(report.getTotalRank());
	    		detail.setAverageScore(totalAverage);
	    		detail.setGradeRank(report.getTotalGradeRank());
	    		detailList.add(detail);
	    	}
	    }catch(Exception e){
	    }
		// The holder's ListView keeps its adapter when the row view is recycled, so an existing
		// adapter only gets new data and a new report.
		ScoreDetailAdapter adapter = (ScoreDetailAdapter) listView.getAdapter();
		if (adapter == null) {
			listView.setAdapter(new ScoreDetailAdapter(context, detailList, report));
		} else {
			adapter.setData(detailList,report);
		}
	    // This runs after the data is set, so the height is computed from the current detail rows
	    // and every detail row is laid out inside the outer row.
	    UiHelper.setListViewHeightBasedOnChildren(listView);
	}
	
	private static class ViewHolder {
		TextView yearText,examTypeText;
		TextView dateText;
		ListView detailList;
	}
}
