/*
 * Shows a parent contact list, or the company contacts when the type extra is 1, grouped by first
 * letter with pinned headers, plus a keyword search over the same people. onCreate builds the
 * action bar, loading and failure views, the list and the search box, then calls loadParents,
 * which posts a ParentLoadRunnable to run after the current message. setContent stores the groups,
 * merges every group's letter sections into parentsByLetter, builds the adapter from the sorted
 * letters and expands each group. getParentInfo searches that map. Returning from another screen
 * reloads without the loading overlay.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralretec.banbantong.R;
import com.ralretec.banbantong.api.model.LetterParents;
import com.ralretec.banbantong.api.model.ParentGroup;
import com.ralretec.banbantong.api.model.ParentInfo2;
import com.ralretec.banbantong.ui.adapter.ParentExpandableAdapter;
import com.ralretec.banbantong.ui.adapter.ParentSearchAdapter;
import com.ralretec.banbantong.ui.base.BaseActivity;
import com.ralretec.banbantong.ui.widget.PinnedHeaderExpandableListView;
import com.ralretec.banbantong.util.DisplayOptionsFactory;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 企业通讯录，家长通讯录
 * 
 */
public class ParentActivity extends BaseActivity {

	/** 通讯录类型 */
	int parentType;
	/** 家长列表适配器 */
	ParentExpandableAdapter parentAdapter;
	/** 搜索家长的适配器 */
	ParentSearchAdapter searchAdapter;

	PinnedHeaderExpandableListView parentListView;

	DisplayImageOptions displayOptions;

	/**
	 * Set by setContent and non-null afterwards, because null or empty input is replaced with one
	 * empty group.
	 */
	private List<ParentGroup> parentGroups;

	/**
	 * Maps a letter to the merged section for that letter; groupParentsByLetter rebuilds it from
	 * parentGroups.
	 */
	private Map<String, LetterParents> parentsByLetter = new HashMap<String, LetterParents>();
	/** 加载中的View */
	RelativeLayout loadingLayout;
	private ImageView loadingImage;
	AnimationDrawable loadingAnimation;
	/** 加载失败显示按钮 */
	RelativeLayout loadFailLayout;
	private ImageView loadFailImage;
	/**
	 * True only from onActivityResult until the next loadParents, which clears it after skipping
	 * the overlay.
	 */
	private boolean fromResult = false;

	/**
	 * 显示加载动画，并开始加载通讯录数据
	 */
	final void loadParents() {
		// The overlay and animation start only for a load that was not triggered by a returned
		// result.
		if (!fromResult) {
			loadingLayout.setVisibility(View.VISIBLE);
			loadingLayout.setBackgroundColor(getResources().getColor(R.color.default_loading_bg_color));
			loadingAnimation.start();
		}
		fromResult = false;
		// A new Handler binds to the calling thread's Looper, so the runnable runs after the
		// current callback returns, e.g. after onCreate finishes.
		new Handler().post(new ParentLoadRunnable(this));
	}

	/** 通过两个字符串的比对，来确定是否匹配输入的关键字 */
	private static boolean matchesKeyword(String value, String keyword) {
		// False when either string is null or empty; otherwise a case-sensitive substring test,
		// e.g. "张三" with "张" matches.
		return !(TextUtils.isEmpty(value) || TextUtils.isEmpty(keyword)) && value.contains(keyword);
	}

	/**
	 * 将所有家长按首字母分组
	 */
	private void groupParentsByLetter() {
		parentsByLetter.clear();
		for (ParentGroup pg : parentGroups) {
			List<LetterParents> listLetterParents = pg.getParentInfos();// 该ParentGroup中所有的列表
			for (LetterParents lp : listLetterParents) {
				String tmpLetter = lp.getLetter();
				// The first section seen for a letter is stored as the map value, and later
				// sections' parents are appended to that object's own list; e.g. two groups with 2
				// and 3 parents under the same letter leave one section of 5.
				if (parentsByLetter.containsKey(tmpLetter)) {
					parentsByLetter.get(tmpLetter).getParents().addAll(lp.getParents());
				} else {
					parentsByLetter.put(tmpLetter, lp);
				}

			}
		}

	}

	/**
	 * 获取姓名或别名包含关键字的所有家长
	 */
	final List<ParentInfo2> getParentInfo(String keyword) {
		List<ParentInfo2> dataList = new ArrayList<ParentInfo2>();
		// Scans every letter section in HashMap order, so results are unsorted; a parent is added
		// when either the name or the other name matches.
		for (LetterParents lp : parentsByLetter.values()) {
			for (ParentInfo2 info : lp.getParents()) {
				if (matchesKeyword(info.getName(), keyword) || matchesKeyword(info.getAnotherName(), keyword)) {
					dataList.add(info);
				}
			}
		}
		return dataList;
	}

	final void setContent(List<ParentGroup> parentGroups) {
		this.parentGroups = parentGroups;
		// Null or empty data becomes a single empty ParentGroup, so grouping and the adapter still
		// receive a list.
		if (this.parentGroups == null || this.parentGroups.size() == 0) {
			this.parentGroups = new ArrayList<ParentGroup>();
			ParentGroup pg = new ParentGroup();
			this.parentGroups.add(pg);
		}
		groupParentsByLetter();
		parentAdapter = new ParentExpandableAdapter(this, getAllParent(), imageLoader, displayOptions);
		parentListView.setAdapter(parentAdapter);
		// 需要重新刷新ListView
		parentAdapter.notifyDataSetChanged();
		parentListView.setOnHeaderUpdateListener(new ParentHeaderUpdateListener(this));
		parentListView.setOnGroupCollapseListener(new ParentGroupCollapseListener(this));

		// Every group the adapter reports is expanded, so the list opens fully unfolded.
		for (int i = 0; i < parentAdapter.getGroupCount(); i++) {
			parentListView.expandGroup(i);
		}
	}

	/**
	 * 加载失败时调用展现的
	 */
	private void setLoadDataFailView() {
		loadFailLayout = (RelativeLayout) findViewById(R.id.account_teacher_load_failed);
		loadFailImage = (ImageView) findViewById(R.id.account_teacher_reload_image);
		loadFailImage.setOnClickListener(new RetryClickListener(this));
	}

	private void setupActionbar() {
		((TextView) findViewById(R.id.titleTextView)).setText(parentType == 1 ? "企业通讯录" : "家长");
		findViewById(R.id.backBtn).setOnClickListener(new ParentBackListener(this));
		// 将右侧按钮隐藏
		View menuButton = findViewById(R.id.menuBtn);
		menuButton.setVisibility(View.GONE);

		loadingImage = (ImageView) findViewById(R.id.account_teacher_load_image);
		loadingLayout = (RelativeLayout) findViewById(R.id.account_teacher_load_layout);
		loadingImage.setBackgroundResource(R.drawable.notice_nav_loading_anim);
		loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
		setLoadDataFailView();
	}

	/**
	 * 设置通讯录列表及其监听事件
	 */
	private void setupParentListView() {
		parentListView = (PinnedHeaderExpandableListView) findViewById(R.id.account_parent_list);

		// The divider is drawn from a colour resource, and its height is given in pixels.
		parentListView.setDivider(getResources().getDrawable(R.color.parent_item_divider));
		parentListView.setDividerHeight(2);

		parentListView.setOnChildClickListener(new ParentChildClickListener(this));
		parentListView.setOnGroupClickListener(new ParentGroupClickListener(this));
	}

	private void setupSearchLayout() {
		EditText searchInput = (EditText) findViewById(R.id.search_input);
		ListView resultListView = (ListView) findViewById(R.id.parent_search_result_list);
		TextView emptyHintView = (TextView) findViewById(R.id.parent_search_empty_view);

		// The watcher receives the result list and its empty hint directly, since neither is kept
		// as a field.
		searchInput.addTextChangedListener(new SearchTextWatcher(this, resultListView, emptyHintView));

		resultListView.setOnItemClickListener(new SearchResultItemClickListener(this));
	}

	private void setupViews() {
		setupParentListView();
		setupSearchLayout();
	}

	/**
	 * 获取按首字母排序的家长分组列表
	 */
	public List<LetterParents> getAllParent() {
		// Copies the map's values and orders them with LetterParents' own compareTo, giving the
		// adapter a fixed letter order regardless of HashMap iteration.
		List<LetterParents> returnList = new ArrayList<LetterParents>(parentsByLetter.values());
		Collections.sort(returnList);
		return returnList;
	}

	@Override
	protected String getTAG() {
		return ParentActivity.class.getSimpleName();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any returned result, whatever its request or result code, reloads the contacts without
		// the loading overlay.
		this.fromResult = true;
		loadParents();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_teacher);

		displayOptions = DisplayOptionsFactory.create(R.drawable.default_contact, 500);

		Intent intent = this.getIntent();
		if (intent != null) {
			parentType = intent.getIntExtra("type", 0);
		}

		setupActionbar();
		setupViews();
		loadParents();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Analytics page timing ends here and restarts in onResume under the same getTAG name.
		MobclickAgent.onPageEnd(getTAG());
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getTAG());
	}

}
