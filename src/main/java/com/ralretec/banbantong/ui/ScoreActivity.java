/*
 * Builds a report-card screen. Each ExamRecord in scoreList gets a date header followed by a card
 * of stacked rows: student name and exam, one row per course, an optional total row and an
 * optional comment. setupActionbar must run before startLoading, because it looks up the loading
 * views and the animation that startLoading drives. setupViews creates the inflater that
 * setupContent needs. Each row helper inflates and fills its own layout, and its bgType goes to
 * setItemBg, so the last row of a card gets the closing background. scoreList is created empty
 * just before setupContent runs, so as written the content area stays empty under the loading
 * overlay.
 */
package com.ralretec.banbantong.ui;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.model.CourseScore;
import com.ralretec.banbantong.api.model.ExamRecord;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.util.AudioUtil;
import com.umeng.analytics.b_2;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*******************************************************************************
 * 
 * 成绩单显示页面
 */
public class ScoreActivity extends BaseActivity{
	/**
	 * Assigned in setupViews; every row helper inflates through it, so none may run earlier.
	 */
	private LayoutInflater inflater;

	private ImageView loadingIcon;
	AnimationDrawable loadingAnimation;
	RelativeLayout loadingLayout;
	
	private ImageView retryButton;
	RelativeLayout failLayout;

	private LinearLayout contentLayout;
	Context context;
	List<ExamRecord> scoreList;

	@Override
	protected String getTAG() {
		return ScoreActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score);
		this.context = this;
		// Must exist before setupViews, since setupContent iterates it right away.
		this.scoreList=new ArrayList<ExamRecord>();
		setupActionbar();
		setupViews();
		startLoading();
	}
	
	/**
	 * 开始加载
	 */
	final void startLoading() {
		// Shows the overlay, then starts the frame animation twice: once now and once from a
		// runnable posted to a main-thread handler, which runs only after onCreate has returned.
		loadingLayout.setVisibility(View.VISIBLE);
		loadingLayout.setBackgroundColor(getResources().getColor(R.color.feed_loading_default));
		loadingAnimation.start();
		Handler handle=new Handler();
		handle.post(new Runnable() {
			@Override
			public void run() {
				loadingAnimation.start();
			}
		});
	}

	/**
	 * Comment row; setupContent always passes 3, because the comment is the last row whenever it
	 * exists.
	 */
	private View getCommentItemView(String comment , int bgType) {
		View itemView = inflater.inflate(R.layout.view_score_item_comment,null);
		TextView commentView = (TextView) itemView.findViewById(R.id.tv_comment);
		commentView.setText(comment);
		setItemBg(bgType, itemView);
		return itemView;
	}

	/**
	 * Ranks of 0 or less show the unpublished text. The average is hidden only when negative, so
	 * 0.0 prints as a real average. score is a string with 分 appended, so "95" becomes "95分".
	 */
	private View getCourseItemView(String courseName, String score, int rank,
			int gradlerank, float averageScore , int bgType) {
		View itemView = inflater.inflate(R.layout.view_score_item_course,null);
		TextView courseNameView = (TextView) itemView.findViewById(R.id.tv_name);
		TextView scoreView = (TextView) itemView.findViewById(R.id.tv_score);
		TextView classRankView = (TextView) itemView.findViewById(R.id.tv_rank);
		TextView averageScoreView = (TextView) itemView.findViewById(R.id.tv_average);
		TextView gradleRankView = (TextView) itemView.findViewById(R.id.tv_grade_rank);
		
		setItemBg(bgType, itemView);
		
		courseNameView.setText(courseName);
		scoreView.setText(score + "分");
		if (rank <= 0) {
			classRankView.setText("班级排名：未发布");
		} else {
			classRankView.setText("班级排名：" + rank);
		}
		if (gradlerank <= 0) {
			gradleRankView.setText("年级排名：未发布");
		} else {
			gradleRankView.setText("年级排名：" + gradlerank);
		}
		if (averageScore < 0) {
			averageScoreView.setText("班级平均分：未发布");
		} else {
			averageScoreView.setText("班级平均分：" + averageScore);
		}
		return itemView;
	}

	/**
	 * Header row, always first in a card. It uses a fixed background, the same drawable as type 1,
	 * instead of taking a bgType.
	 */
	private View getNameItemView(String studentName, String examType,String examTime) {
		View itemView = inflater.inflate(R.layout.view_score_item_name,null);
		TextView studentNameView = (TextView) itemView.findViewById(R.id.tv_name);
		TextView examTypeView = (TextView) itemView.findViewById(R.id.tv_exam_type);
		TextView examTimeView = (TextView) itemView.findViewById(R.id.tv_exam_time);

		studentNameView.setText(studentName);
		itemView.setBackgroundResource(R.drawable.score_current_bg);
		examTypeView.setText(examType);
		examTimeView.setText("考试时间：" + examTime);
		return itemView;
	}

	/**
	 * totalScore is a float, so a total of 512 renders as "512.0分". Ranks of 0 or less show the
	 * unpublished text.
	 */
	private View getTotalItemView(float totalScore, int totalRank,
			int totalGradleRank, int totalAverage , int bgType) {
		View itemView = inflater.inflate(R.layout.view_score_item_total,null);
		
		TextView scoreView = (TextView) itemView.findViewById(R.id.tv_score);
		TextView classRankView = (TextView) itemView.findViewById(R.id.tv_rank);
		TextView averageView = (TextView) itemView.findViewById(R.id.tv_average);
		TextView gradeRankView = (TextView) itemView.findViewById(R.id.tv_grade_rank);
		
		setItemBg(bgType, itemView);
		
		if(totalRank<=0){
			classRankView.setText("班级排名：未发布");
		}else{
			classRankView.setText("班级排名：" + totalRank);
		}
		if (totalGradleRank <= 0) {
			gradeRankView.setText("年级排名：未发布");
		} else {
			gradeRankView.setText("年级排名：" + totalGradleRank);
		}
		averageView.setText("班级平均分：未发布");
		scoreView.setText(totalScore + "分");
		return itemView;
	}
	
	/**
	 * Values 1, 2 and 3 pick the three card backgrounds; any other value leaves the inflated
	 * layout's own background in place.
	 */
	private void setItemBg(int type,View view) {
		switch (type) {
		case 1:
			view.setBackgroundResource(R.drawable.score_current_bg);
			break;
		case 2:
			view.setBackgroundResource(R.drawable.score_2_bg);
			break;
		case 3:
			view.setBackgroundResource(R.drawable.score_last_bg);
			break;
		}
	};
	
	private void setupActionbar() {
		TextView titleView = (TextView) findViewById(R.id.tv_action_bar_title); 
		titleView.setText("成绩单");
		View gradeView = findViewById(R.id.rl_action_bar_go_grade);
		gradeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		View messageView = findViewById(R.id.tv_action_bar_right_message);
		messageView.setVisibility(View.GONE);
		
		loadingIcon = (ImageView) findViewById(R.id.feed_refresh_image);
		loadingLayout = (RelativeLayout) findViewById(R.id.feed_refresh_layout);
		loadingIcon.setBackgroundResource(R.drawable.feed_refresh_anim);
		// The background set from feed_refresh_anim is read back and cast, so that resource must
		// be an animation list for the cast and for startLoading to work.
		loadingAnimation = (AnimationDrawable)loadingIcon.getBackground();
		
		setLoadDataFailView();
	}

	final void setupContent() {
		for (int i = 0; i < scoreList.size(); i++) {
			ExamRecord examRecord = scoreList.get(i);
			Date sendTime = examRecord.getSendTime();
			
			// The date header is added to contentLayout on its own, above the card, with the time
			// text from AudioUtil.getMessageTime.
			View dateLayout = inflater.inflate(R.layout.score_item_date, null);
			TextView dateView = (TextView) dateLayout.findViewById(R.id.tv_date);
			dateView.setText(AudioUtil.getMessageTime(sendTime));
			contentLayout.addView(dateLayout);
			
			LinearLayout scoreRecordView = (LinearLayout) inflater.inflate(R.layout.view_score_item,null);
			View nameViewView = getNameItemView(examRecord.getStudentName(),examRecord.getExamType(), examRecord.getExamTime());
			scoreRecordView.addView(nameViewView);
			View totalItemView = null;
			View commentItemView = null;
			boolean isAddBottomItem = false;
			// Which row closes the card is decided from the bottom up. A comment always takes type
			// 3. The total takes 3 only when there is no comment. A course takes 3 only when it is
			// the last course and neither a total nor a comment follows.
			if (!TextUtils.isEmpty(examRecord.getComment())) {
				commentItemView = getCommentItemView(examRecord.getComment(), 3);
				isAddBottomItem = true;
			}
			// A total score of -1 marks an exam with no total, and no total row is built for it.
			if(examRecord.getTotalScore()!=-1){
				if(isAddBottomItem){
					totalItemView = getTotalItemView(examRecord.getTotalScore(),examRecord.getTotalRank(), examRecord.getTotalGradleRank(),examRecord.getTotalAverage() , 2);
				}else{
					totalItemView = getTotalItemView(examRecord.getTotalScore(),examRecord.getTotalRank(), examRecord.getTotalGradleRank(),examRecord.getTotalAverage() , 3);
					isAddBottomItem=true;
				}
			}
			if (examRecord.getDetail() != null) {
				for (int j = 0; j < examRecord.getDetail().size(); j++) {
					CourseScore courseScore = (CourseScore) examRecord.getDetail().get(j);
					// Example: three courses, total -1 and no comment give course backgrounds 2,
					// 2, 3. Adding a total without a comment gives 2, 2, 2 and a total of type 3.
					if(isAddBottomItem || j!=examRecord.getDetail().size()-1) {
						View courseItemView = getCourseItemView(courseScore.getCourseName(), courseScore.getScore(), courseScore.getRank(), courseScore.getGradleRank(), courseScore.getAverageScore() , 2);
						scoreRecordView.addView(courseItemView);
					}else {
						View courseItemView = getCourseItemView(courseScore.getCourseName(), courseScore.getScore(), courseScore.getRank(), courseScore.getGradleRank(), courseScore.getAverageScore() , 3);
						scoreRecordView.addView(courseItemView);
					}
				}
			}
			// Rows are appended in a fixed order (name, courses, total, comment), which is the
			// order the background choices above assume.
			if(totalItemView!=null){
				scoreRecordView.addView(totalItemView);
			}
			if(commentItemView!=null){
				scoreRecordView.addView(commentItemView);
			}
			contentLayout.addView(scoreRecordView);
		}
	}
	
	/**
	 * 加载失败页面
	 */
	private void setLoadDataFailView() {
		failLayout = (RelativeLayout) findViewById(R.id.score_load_data_fail_view);
		retryButton = (ImageView) findViewById(R.id.feed_refresh_retry_image);
		retryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}
	
	private void setupViews() {
		// Must be set before setupContent is called on the next line.
		inflater = LayoutInflater.from(this);
		this.contentLayout = (LinearLayout) findViewById(R.id.ll_content);
		setupContent();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		b_2.b(getTAG());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		b_2.a(getTAG());
	}
}
