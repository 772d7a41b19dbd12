/*
 * Shows a parent the score reports of each child, with a selector for switching between children.
 * The child list comes from the per-account cache in AccountPreferences or, when none is cached,
 * from the relation service, and the first child's reports are requested at once. Each report
 * answer from the backend service passes through showReportForChild, which keeps a per-child
 * cache, and then setAdapterByChildId, which highlights the selected grid cell and fills the score
 * list or the no-score panel. Two or three children get a fixed name row wired by
 * setListener(int); four or more get a three-column grid.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.ScoreAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.UiHelper;
import cn.torsalio.jiaxiao.xmpp.message.model.Score;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.backned.dto.protocol.score.ScoreReportDto;
import jx.protocol.backned.dto.protocol.score.ScoreReportListDto;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoListDTO;

import retrofit.RetrofitError;

/**
 * 家长学生成绩 管理页面
 */
public class ChildScoreActivity extends BaseActivity {

	private LinearLayout signRecordContainer;
	private ListView scoreListView;
	private ImageView child01Tip;
	private LinearLayout childScoreNameLayout;
	private LinearLayout childScoreTipLayout;
	private ImageView child03Tip;
	private ImageView child02Tip;
	private TextView child03Text;
	private TextView child02Text;
	private TextView child01Text;
	private TextView noDataTip;
	private RelativeLayout noTodaySignLayout;
	private RelativeLayout noScoreDataLayout;
	private Activity activity;
	/**
	 * Grid cells in creation order; each cell's view id is its position, which setAdapterByChildId
	 * matches against getPositionById. Stays empty when fewer than four children are shown,
	 * because only the grid adapter fills it.
	 */
	private List<LinearLayout> childNameViews;
	/**
	 * Reports cached per child id. Only the first answer stored for a child is kept while the
	 * activity lives, except that an empty placeholder is replaced by a later successful answer.
	 */
	private Map<Long, ScoreReportListDto> scoreReportsByChildId;

    public static String KEY_CHILD_ID = "childId";
	private List<Score>  tempSignRecordsInfo;

	private ScoreAdapter scoreAdapter;
	private GridView nameGridView;
	/**
	 * Children of the signed-in account, from the cache or the relation service;
	 * childrenClassInfoDTOs holds its list once showChildren runs, and every lookup by child id
	 * scans that list.
	 */
	private ChildrenClassInfoListDTO childrenInfo;
	/**
	 * Key under which the children list is cached; it is read in initWidgets, so initWidgets must
	 * run before initData.
	 */
	private String accountId;
	private List<ChildrenClassInfoDTO> childrenClassInfoDTOs;

	@Override
	protected String getTAG() {
		return ChildScoreActivity.class.getSimpleName();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_childscore);
		initWidgets();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	/**
	 * Creates the collections and reads the account id before anything uses them; onCreate calls
	 * it before initData, which needs accountId, and showReportForChild later needs
	 * scoreReportsByChildId to be non-null.
	 */
	protected void initWidgets() {
		activity = this;
		childNameViews = new ArrayList<LinearLayout>();
		scoreReportsByChildId = new HashMap<Long, ScoreReportListDto>();
		accountId = AppPreferences.getInstance().getAccountId()
				+ "";
		if (tempSignRecordsInfo == null) {
			tempSignRecordsInfo = new ArrayList<Score>();
		}
		actionbarTitle.setText(getResources().getString(R.string.string_score_excel));
		nameGridView = (GridView) findViewById(R.id.gridview_nameList);
		scoreListView = (ListView) findViewById(R.id.listview_scoreList);

		noTodaySignLayout = (RelativeLayout) findViewById(R.id.ll_noTodaySignData);
		noScoreDataLayout = (RelativeLayout) findViewById(R.id.rl_noScoreData);
		noDataTip = (TextView) findViewById(R.id.tv_nodata_tip);
		signRecordContainer = (LinearLayout) findViewById(R.id.ll_sign_record_containner);
		childScoreNameLayout = (LinearLayout)findViewById(R.id.child_score_name);
		childScoreTipLayout  = (LinearLayout)findViewById(R.id.child_score_tip);
		child01Text = (TextView)findViewById(R.id.child01);
		child02Text = (TextView)findViewById(R.id.child02);
		child03Text = (TextView)findViewById(R.id.child03);
		child01Tip = (ImageView)findViewById(R.id.child01_tip);
		child02Tip = (ImageView)findViewById(R.id.child02_tip);
		child03Tip = (ImageView)findViewById(R.id.child03_tip);
	}

	@Override
	protected void initData() {

		// A cached list, even one with no children, is shown without a network call; only a
		// missing cache triggers a fetch.
		childrenInfo = AccountPreferences.getInstance().getChildrenClassInfoListDTO(accountId);
		if(childrenInfo == null){
			getChildrenListByAccountId();
		}else{
			showChildren();
		}
	}

	/**
	 * Requests the account's children from the relation service; the request carries the user
	 * profile's account id, while the answer is cached under the accountId field read in
	 * initWidgets.
	 */
	private void getChildrenListByAccountId() {
		String accountIdStr = AccountPreferences.getInstance().getUserProfile().getAccountId()
				+ "";
		String loginToken = AppPreferences.getInstance().getLoginToken();

		HttpRequestT instance = HttpRequestT.getInstance();
		instance.setData(accountIdStr);
		JxServiceManager.getInstance(
				EndpointAwareImpl.getInstance(
						AppEnum.EnumUrlService.RelationService))
				.getContactService()
				.getChildrenListByAccountId(loginToken,
						instance, new RetrofitCallback<ChildrenClassInfoListDTO>(
								activity, true, false, "加载孩子信息……") {
							@Override
							public void onError(RetrofitError error) {
								showNoDataTip();
							}

							@Override
							public void onResponse(
									ResponseT<ChildrenClassInfoListDTO> result) {
								// Only the return code "0000000" counts as success; any other
								// code, a null result, a null payload or a network error ends at
								// the no-data tip, and nothing is cached.
								if (result != null && result.getRtnCode().equals("0000000")) {
									childrenInfo = result.getBizData();
									if(childrenInfo != null){
										// Caching here lets later visits skip this request, since
										// initData only fetches when nothing is cached.
										AccountPreferences.getInstance().setChildrenClassInfoListDTO(childrenInfo,accountId);
										showChildren();
									}else{
										showNoDataTip();
									}
								} else {

									showNoDataTip();

								}
							}
						});
	}

	/**
	 * 显示无数据提示
	 */
	protected void showNoDataTip() {
		noTodaySignLayout.setVisibility(View.VISIBLE);
		signRecordContainer.setVisibility(View.GONE);
	}
	/**
	 * Called only with a non-null childrenInfo; a null or empty child list goes to the no-data tip
	 * instead of the selector.
	 */
	private void showChildren() {
		childrenClassInfoDTOs = childrenInfo.getChildrenClassInfoDTOList();
		if(childrenClassInfoDTOs != null && childrenClassInfoDTOs.size() > 0){
			showChildSelector();
		}else{
			showNoDataTip();
		}
	}

	private void showChildSelector() {
		// The first child is loaded before the selector is built, so that child's scores are shown
		// first whatever layout follows.
		getAndDisplayScoreReport(childrenClassInfoDTOs.get(0).getChildId());
		int size = childrenClassInfoDTOs.size();
		// One child needs no selector, so only the grid is hidden and the score list shows that
		// child.
		if(size == 1){
			nameGridView.setVisibility(View.GONE);
		}else if(size == 2){
			nameGridView.setVisibility(View.GONE);
			childScoreNameLayout.setVisibility(View.VISIBLE);
			childScoreTipLayout.setVisibility(View.VISIBLE);
			child01Text.setText(childrenClassInfoDTOs.get(0).getChildName());
			child02Text.setText(childrenClassInfoDTOs.get(1).getChildName());
			child03Tip.setVisibility(View.GONE);
			setListener(2);
		}else if(size == 3){
			nameGridView.setVisibility(View.GONE);
			childScoreNameLayout.setVisibility(View.VISIBLE);
			childScoreTipLayout .setVisibility(View.VISIBLE);
			child03Text.setVisibility(View.VISIBLE);
			child03Tip.setVisibility(View.INVISIBLE);
			child01Text.setText(childrenClassInfoDTOs.get(0).getChildName());
			child02Text.setText(childrenClassInfoDTOs.get(1).getChildName());
			child03Text.setText(childrenClassInfoDTOs.get(2).getChildName());
			setListener(3);
		}else{
			if(size > 3){
				nameGridView.setNumColumns(size > 3 ? 3 : size);
			}
			nameGridView.setAdapter(new BaseAdapter() {

				@Override
				public int getCount() {
					return childrenClassInfoDTOs.size();
				}

				@Override
				public ChildrenClassInfoDTO getItem(int position) {
					return childrenClassInfoDTOs.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}

				// Inflates a fresh cell on each call and appends it to childNameViews; the view id
				// is set to the position so setAdapterByChildId can find the selected child's
				// cell.
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					LinearLayout memberNameView = (LinearLayout) View.inflate(activity,
							R.layout.item_child_name, null);
					TextView nameTextView = (TextView) memberNameView.findViewById(R.id.tv_child_name);
					nameTextView.setText(getItem(position).getChildName());
					nameTextView.setGravity(Gravity.CENTER);
					nameTextView.setHeight(UiHelper.dip2px(activity, 30));
					// The first cell starts green because showChildSelector loads the first
					// child's report.
					if(position == 0){
						nameTextView.setBackgroundResource(R.drawable.corners_bg_green_small);
					}
					memberNameView.setId(position);
					childNameViews.add(memberNameView);
					return memberNameView;
				}

			});

			nameGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Grid positions are indexes into childrenClassInfoDTOs, because the adapter
					// serves that list in order.
					Long childId = childrenClassInfoDTOs.get(position).getChildId();
					getAndDisplayScoreReport(childId);
				}
			});
		}
	}

	/**
	 * Sends a request every time, even when the child already has a cached entry; the body is a
	 * map with the single key "childId". Every outcome, including errors and failure codes,
	 * reaches showReportForChild, with null meaning no data.
	 */
	private void getAndDisplayScoreReport(final long childId) {
		HttpRequestT instance = HttpRequestT.getInstance();
		String loginToken = AppPreferences.getInstance().getLoginToken();
		Map<String, String> data = new HashMap<String, String>();
		data.put("childId", childId + "");

		instance.setData(data);
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
				.getIScoreService()
				.getScoreReportList(loginToken, instance, new RetrofitCallback<ScoreReportListDto>(this, true) {
					@Override
					public void onError(RetrofitError error) {
						showReportForChild(null, childId);
					}

					@Override
					public void onResponse(ResponseT<ScoreReportListDto> result) {
						if (result != null && "0000000".equals(result.getRtnCode())) {
                            // The payload may itself be null; showReportForChild then handles it
                            // like a failed request.
                            ScoreReportListDto reportList = result.getBizData();
							showReportForChild(reportList, childId);
						} else {
							showReportForChild(null, childId);
						}
					}

				});
	}

    /**
     * Example: a failed first request for child 7 stores an empty entry; a later successful answer
     * replaces it only while that entry's report list is null, and once a non-null list is stored,
     * further answers are dropped. The view is refreshed from the cache either way, so it shows
     * the stored entry, not necessarily the latest answer.
     */
    protected void showReportForChild(ScoreReportListDto result, long childId) {
        // Once a child has an entry, later answers are ignored, unless the entry is an empty
        // placeholder and a successful answer arrives.
        if (!scoreReportsByChildId.containsKey(childId)
                || (result != null && scoreReportsByChildId.get(childId).getScoreReportList() == null)) {
			if (result == null) {
				// An empty DTO is stored instead of null so setAdapterByChildId can call
				// getScoreReportList on every cached entry.
				result = new ScoreReportListDto();
			}
            scoreReportsByChildId.put(childId, result);
        }

		setAdapterByChildId(childId);
    }

	/**
	 * Recolours the grid cells so only the selected child's cell is green, then shows that child's
	 * cached reports; showReportForChild stores an entry before calling here, so the lookup always
	 * finds one. With two or three children childNameViews is empty and only the list part does
	 * anything.
	 */
	private void setAdapterByChildId(Long childId) {
		for (int i = 0; i < childNameViews.size(); i++) {
			int positionById = getPositionById(childId);

			if (childNameViews.get(i).getId() == positionById) {
				TextView view = (TextView) childNameViews.get(i).findViewById(R.id.tv_child_name);
				view.setBackgroundResource(R.drawable.corners_bg_green_small);
			} else {
				TextView view = (TextView) childNameViews.get(i).findViewById(R.id.tv_child_name);
				view.setBackgroundResource(R.drawable.corners_bg_white_small);
			}
		}
		List<ScoreReportDto> scoreReportList = scoreReportsByChildId.get(childId).getScoreReportList();
		// A null list and an empty list both lead to the no-score panel naming the child.
		if (scoreReportList != null && scoreReportList.size() != 0) {
			noScoreDataLayout.setVisibility(View.GONE);
			scoreListView.setVisibility(View.VISIBLE);
			// A new adapter is built for each display, so switching children replaces the list
			// contents instead of merging them.
			scoreAdapter  = new ScoreAdapter(activity,scoreReportList);
			scoreListView.setAdapter(scoreAdapter);
			scoreAdapter.notifyDataSetChanged();
		} else {
			noScoreDataLayout.setVisibility(View.VISIBLE);
			scoreListView.setVisibility(View.GONE);
			String childNameById = getChildNameById(childId);
			noDataTip.setText("您的孩子" + childNameById + "暂时没有成绩");
		}
	}

	/**
	 * Linear scan of childrenClassInfoDTOs; returns an empty string when no child matches, so the
	 * tip then has no name in it.
	 */
	private String getChildNameById(Long childId) {
		String name = "";
		for (ChildrenClassInfoDTO classInfoDTO: childrenClassInfoDTOs) {
			if(classInfoDTO.getChildId() == childId.longValue()) {
				name = classInfoDTO.getChildName();
				break;
			}
		}
		return name;
	}

	/**
	 * Returns the child's index in childrenClassInfoDTOs, or the list size when no child matches.
	 * Example: ids 11, 22, 33, 44 and childId 33 give 2; childId 99 gives 4, which matches no cell
	 * id, so every cell turns white.
	 */
	private int getPositionById(Long childId) {
		int position = 0;
		for (ChildrenClassInfoDTO classInfoDTO : childrenClassInfoDTOs) {
			if (classInfoDTO.getChildId() == childId.longValue()) {
				break;
			}
			position++;
		}
		return position;
	}

    /**
     * Wires the fixed name row for two or three children: each tap shows only that child's tip
     * icon and requests that child's report. Other counts get no listeners.
     */
    private void setListener(final int childCount){
		if(childCount == 2 || childCount == 3){
			child01Text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					child01Tip.setVisibility(View.VISIBLE);
					child02Tip.setVisibility(View.INVISIBLE);
					// GONE for two children and INVISIBLE for three, matching the layout set in
					// showChildSelector.
					child03Tip.setVisibility(childCount == 2 ? View.GONE : View.INVISIBLE);
					getAndDisplayScoreReport(childrenClassInfoDTOs.get(0).getChildId());
				}
			});
			child02Text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					child01Tip.setVisibility(View.INVISIBLE);
					child02Tip.setVisibility(View.VISIBLE);
					child03Tip.setVisibility(childCount == 2 ? View.GONE : View.INVISIBLE);
					getAndDisplayScoreReport(childrenClassInfoDTOs.get(1).getChildId());
				}
			});
			// The third name gets a listener only when three children are shown.
			if(childCount == 3){
				child03Text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						child01Tip.setVisibility(View.INVISIBLE);
						child02Tip.setVisibility(View.INVISIBLE);
						child03Tip.setVisibility(View.VISIBLE);
						getAndDisplayScoreReport(childrenClassInfoDTOs.get(2).getChildId());
					}
				});
			}
		}
    }

	/**
	 * Left empty; the name row is wired by setListener(int) from showChildSelector once the child
	 * count is known.
	 */
	@Override
	protected void setListener() {

	}

}
