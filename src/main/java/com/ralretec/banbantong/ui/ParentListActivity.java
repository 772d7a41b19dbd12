/*
 * Lists a teacher's parent contacts in a pinned-header expandable list grouped by first letter,
 * with a name search. Parent data arrives as TeacherGroup objects. It comes either from the
 * AppPreferences cache through loadCachedParents or from TeacherApi through loadParents and
 * ParentsCallback. bindParents merges the letter groups of all groups into parentsByLetter and
 * builds the adapter from their sorted values. getParentInfo reads the same map, so it sees only
 * what the last bindParents call merged. onResume and onRestart choose between the cache and a new
 * request.
 */
package com.ralretec.banbantong.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.b.a.b.d_2;
import com.ralretec.banbantong.R;
import com.ralretec.banbantong.adapter.AccountSearchAdapter;
import com.ralretec.banbantong.adapter.ParentExpandableAdapter;
import com.ralretec.banbantong.api.TeacherApi;
import com.ralretec.banbantong.api.protocol.ParentLetterGroup;
import com.ralretec.banbantong.api.protocol.TeacherAccount;
import com.ralretec.banbantong.api.protocol.TeacherGroup;
import com.ralretec.banbantong.common.ImageLoaderFactory;
import com.ralretec.banbantong.data.AccountManager;
import com.ralretec.banbantong.data.AppPreferences;
import com.ralretec.banbantong.ui.base.HeaderBaseActivity;
import com.ralretec.banbantong.ui.widget.PinnedExpandableListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParentListActivity extends HeaderBaseActivity {
	private ParentExpandableAdapter parentAdapter;
	PinnedExpandableListView expandableList;
	private List<TeacherGroup> parentList;

	/**
	 * 按首字母封装家长信息的Map
	 */
	private Map<String, ParentLetterGroup> parentsByLetter = new HashMap<String, ParentLetterGroup>();

	com.b.a.b.f imageLoader;
	d_2 displayOptions;

	private EditText searchEdit;
	ListView searchList;
	AccountSearchAdapter listAdapter;
	TextView emptyView;
	
	
	/**
	 * Entries from different TeacherGroups that share a letter are merged: the first one seen is
	 * stored, and later ones append their parents to it. For example, two groups each holding
	 * letter Z with 2 and 3 parents give one Z entry of 5. The map is cleared first so repeated
	 * calls don't accumulate.
	 */
	private void bindParents() {
		parentsByLetter.clear();
		for (TeacherGroup group : parentList) {
			for (ParentLetterGroup letgroup : group.getParentInfos()) {
				String letter = letgroup.getLetter();
				if (parentsByLetter.containsKey(letter)) {
					parentsByLetter.get(letter).getParents()
							.addAll(letgroup.getParents());
				} else {
					parentsByLetter.put(letter, letgroup);
				}
			}
		}
		parentAdapter = new ParentExpandableAdapter(this, getAllParent(),
				imageLoader, displayOptions);
		expandableList.setAdapter(parentAdapter);

		// Every letter group starts expanded.
		for (int i = 0; i < parentAdapter.getGroupCount(); i++) {
			expandableList.expandGroup(i);
		}
	}

	final void loadParents() {
		TeacherApi api = new TeacherApi(this);
		api.getParents(new ParentsCallback(this));
	}

	/**
	 * A missing or empty cache is replaced by a list with one empty TeacherGroup, so bindParents
	 * still runs and an adapter is installed.
	 */
	final void loadCachedParents() {
		parentList = AppPreferences.getInstance().getParentList();

		if (parentList == null || parentList.size() == 0) {
			parentList = new ArrayList<TeacherGroup>();
			TeacherGroup group = new TeacherGroup();
			parentList.add(group);
		}
		bindParents();
	}

	/**
	 * 查找家长
	 * 
	 * @param name
	 */
	final List<TeacherAccount> getParentInfo(final String name) {

		// Case-sensitive substring match on the name across every letter group. Results follow the
		// map's iteration order, not letter order.
		List<TeacherAccount> findedParentList = new ArrayList<TeacherAccount>();
		Collection<ParentLetterGroup> all = parentsByLetter.values();
		for (ParentLetterGroup group : all) {
			for (TeacherAccount parent : group.getParents()) {
				if (parent.getName().contains(name)) {
					findedParentList.add(parent);
				}
			}
		}
		return findedParentList;
	}

	@Override
	protected final void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);
		imageLoader = ImageLoaderFactory.createImageLoader(this,
				ImageLoaderFactory.IMAGE_CONFIG);
		displayOptions = ImageLoaderFactory.createDisplayOptions(
				R.drawable.loading_bitmap, ImageLoaderFactory.DISPLAY_TYPE);
		expandableList = (PinnedExpandableListView) findViewById(R.id.expandablelist);
		// Scroll, collapse and child-click events each go to their own listener, and each listener
		// is given this activity.
		expandableList.setOnScrollListener(new ParentScrollListener(this));
		expandableList
				.setOnGroupCollapseListener(new ParentGroupCollapseListener(
						this));
		expandableList
				.setOnChildClickListener(new ParentChildClickListener(this));

		// The list is filled from the cache before the pinned header and search views are set up.
		loadCachedParents();

		// The pinned header is a TextView built in code: 40sp text on the letter background,
		// filling the row width and left-aligned.
		TextView textView = new TextView(this);

		textView.setTextSize(40);
		textView.setTextColor(getResources()
				.getColor(R.color.letter_group_color));
		textView.setBackgroundResource(R.drawable.letter_bg);
		textView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT,
				AbsListView.LayoutParams.WRAP_CONTENT));
		textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		expandableList.setPinnedHeaderView(textView);

		searchEdit = (EditText) findViewById(2131296544);
		searchList = (ListView) findViewById(2131296614);
		// The search result list starts hidden.
		searchList.setVisibility(View.GONE);
		emptyView = (TextView) findViewById(2131296615);

		searchEdit.addTextChangedListener(new ParentSearchWatcher(this));
		searchList.setOnItemClickListener(new ParentSearchItemClickListener(
				this));
	}

	/**
	 * Returns a new list of the map's values sorted by ParentLetterGroup's own ordering, leaving
	 * the map itself unchanged.
	 */
	public List<ParentLetterGroup> getAllParent() {
		List<ParentLetterGroup> allParent = new ArrayList<ParentLetterGroup>(
				parentsByLetter.values());
		Collections.sort(allParent);
		return allParent;
	}

	@Override
	protected void setHeaderTitle(TextView tvHeader) {
		tvHeader.setText("家长");
	}

	@Override
	protected void setRight1Event(ImageButton right1Button) {
		right1Button.setVisibility(View.VISIBLE);
		right1Button
				.setBackgroundResource(R.drawable.title_right_btn_bg_selector);
		right1Button.setOnClickListener(new ParentRightClickListener(this));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.group_parent_activity;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 5 redraws the list. If the returned data carries back_from_chat as true,
		// that data is passed on to this activity's caller and this activity closes too.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 5:
				parentAdapter.notifyDataSetChanged();
				if (data != null
						&& data.getBooleanExtra("back_from_chat",
								false)) {
					setResult(RESULT_OK, data);
					finish();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 家长列表需要重新检查时，清空列表并重新加载
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// An empty adapter replaces the current one so old rows vanish before loadParents is
		// called. The flag is then cleared so the next restart skips this.
		if (AppPreferences.getInstance().isFirstCheckParentList()) {
			if (expandableList.getAdapter() != null) {
				List<ParentLetterGroup> dataList = new ArrayList<ParentLetterGroup>();
				ParentExpandableAdapter parentAdapter = new ParentExpandableAdapter(
						this, dataList, imageLoader, displayOptions);
				expandableList.setAdapter(parentAdapter);
			}
			loadParents();
			AppPreferences.getInstance().setParentListCheck(false);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The remark-name flag is cleared on every resume.
		AccountManager.getInstance().setIsRemarkName(false);
		 // The cache is read again on each resume: if it is empty, loadParents is called,
		 // otherwise loadCachedParents rebinds what is stored.
		 parentList = AppPreferences.getInstance().getParentList();
		if (parentList == null || parentList.isEmpty()) {
			loadParents();
		}else {
			loadCachedParents();
		}
	}
}
