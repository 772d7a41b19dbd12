/*
 * Shows exam score reports for each child linked to the logged-in account. onCreate loads the
 * stored score notices and the stored profile, and for role type 2 requests the children list. The
 * list comes from the server, or from the cache when that fails. handleChildren then requests one
 * score report per child and fills childNames before calling setListener. setListener builds a
 * selector sized to the number of children, and every selection goes through setAdapterByPosition.
 * That method shows the cached report for the chosen child and clears that child's pending score
 * notice.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import cn.torsalio.jiaxiao.xmpp.message.model.Score;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoDTO;
import cn.torsalio.jx.protocol.relation.bussiness.ChildrenClassInfoListDTO;
import jx.protocol.relation.api.RelationApi;
import jx.protocol.backned.dto.protocol.score.ScoreReportDto;
import jx.protocol.backned.dto.protocol.score.ScoreReportListDto;
import jx.protocol.backned.score.ScoreApi;
import cn.torsalio.jx.uc.domain.UserProfile;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

public class ChildScoreActivity01 extends BaseActivity {
	public static String childIdKey="childId";
	private LinearLayout noTodaySignLayout, signRecordContainer, childNameContainer, childTipContainer;
	private TextView child01Text, child02Text, child03Text;
	private ImageView child01Tip, child02Tip, child03Tip;
	private GridView nameGridView;
	private ListView scoreListView;
	private ScoreAdapter scoreAdapter;
	/**
	 * Display names in the same order as childrenClassInfos, so one index picks the same child in
	 * both lists. Its size chooses the selector layout in setListener.
	 */
	private List<String> childNames;
    /**
     * Grid item views collected in getView, each tagged with its position as view id, so
     * setAdapterByPosition can highlight the selected one.
     */
    private List<LinearLayout> itemViews;
	private UserProfile userProfile = null;
    /**
     * True until position 0 is first rendered in the grid, so only that first rendering gets the
     * grey background.
     */
    private boolean firstItemHighlighted;
	/**
	 * Pending score notices kept in AccountPreferences. Entries whose session equals a child's id
	 * are removed once that child is shown.
	 */
	private List<Score> scoreNotices;

    private List<ScoreReportListDto> scoreReportLists;
    /** 当前Activity的context */
    private Context context;
    private ChildrenClassInfoListDTO childrenInfoListDto;
    /**
     * Children returned by the relation service. Their order defines the positions used by the
     * tabs, the grid and setAdapterByPosition.
     */
    private List<ChildrenClassInfoDTO> childrenClassInfos;
    /** Id of the child whose reports are currently shown */
    private Long selectedChildId;

    /**
     * The lists are created before initViews and loadUserProfile because the network callbacks
     * started there write into them. A missing notice list becomes an empty one, so
     * setAdapterByPosition can always iterate it.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_childscore01);
		context =this;
        scoreReportLists = new ArrayList<ScoreReportListDto>();
        childNames = new ArrayList<String>();
        itemViews = new ArrayList<LinearLayout>();
        firstItemHighlighted = true;
		scoreNotices = AccountPreferences.getInstance().getChildScoreNotices();
		if(scoreNotices == null) {
			scoreNotices = new ArrayList<>();
		}
		initViews();
		loadUserProfile();
	}


	protected void initViews() {
		titleText.setText(getResources().getString(R.string.string_score_excel));
		nameGridView = (GridView) findViewById(R.id.gridview_nameList);
		scoreListView = (ListView) findViewById(R.id.listview_scoreList);
		noTodaySignLayout = (LinearLayout) findViewById(R.id.ll_noTodaySignData);
		signRecordContainer = (LinearLayout) findViewById(R.id.ll_sign_record_containner);

		childNameContainer = (LinearLayout)findViewById(R.id.child_score_name);
		childTipContainer = (LinearLayout)findViewById(R.id.child_score_tip);
		child01Text = (TextView)findViewById(R.id.child01);
		child02Text = (TextView)findViewById(R.id.child02);
		child03Text = (TextView)findViewById(R.id.child03);

		child01Tip = (ImageView)findViewById(R.id.child01_tip);
		child02Tip = (ImageView)findViewById(R.id.child02_tip);
		child03Tip = (ImageView)findViewById(R.id.child03_tip);
	}

	/**
	 * @param position
	 *            选择的是第几个孩子
	 */
	private void setAdapterByPosition(int position) {
        // Returns when no children were loaded. This also covers the setAdapterByPosition(0) call
        // made when the grid branch runs with zero names.
        if (childrenClassInfos==null || childrenClassInfos.size() <= 0) {
            return;
        }

        ChildrenClassInfoDTO childrenClassInfoDTO = childrenClassInfos.get(position);
        long childId = childrenClassInfoDTO.getChildId();
        selectedChildId = childId;
        // Shows whatever report is cached for this child. getScoreReport fills that cache, so
        // before its response arrives the list may be built from a null report list.
        ScoreReportListDto scoreReportListDTO = AccountPreferences.getInstance().getScoreReportListDTO(childId);

        List<ScoreReportDto> scoreReportList = null;
        if (scoreReportListDTO!=null) {
            scoreReportList = scoreReportListDTO.getScoreReportList();
        }
		// Clears the first pending notice whose session equals the child id as text (child id 42
		// matches session "42"). It then saves the shorter list and broadcasts the notice action.
		// The loop breaks right after remove, so the for-each iterator never advances over the
		// changed list.
		for (Score score : scoreNotices) {
			if(String.valueOf(childId).equals(score.getSession())) {
				scoreNotices.remove(score);
				AccountPreferences.getInstance().setChildScoreNotices(scoreNotices);
				Intent intent = new Intent("cn.torsalio.jiaxiao.action.ACTION_MESSAGE_SCORE_NOTICE");
				sendBroadcast(intent);
				break;
			}
		}
            scoreAdapter = new ScoreAdapter(context, scoreReportList);
            scoreListView.setAdapter(scoreAdapter);
            scoreAdapter.notifyDataSetChanged();
			LogUtils.info("OnItemClickListener", position + "");
            // Grid views carry their position as view id, so every collected view with the chosen
            // id gets the dark background and the rest turn white. With the two- or three-child
            // tabs, itemViews stays empty and this loop does nothing.
            for(int i=0; i < itemViews.size(); i++) {
                if(itemViews.get(i).getId() == position) {
                    itemViews.get(i).findViewById(R.id.tv_child_name).setBackgroundColor(getResources().getColor(R.color.color_half_black_text));
                }
                else {
                    itemViews.get(i).findViewById(R.id.tv_child_name).setBackgroundColor(Color.WHITE);
                }
            }
	}

	/**
	 * Chooses the selector from the number of names. One child hides the grid and loads that child
	 * directly, and two or three use the fixed text tabs. Any other count, zero included, falls
	 * through to the grid.
	 */
	@Override
	protected void setListener() {
		if(childNames != null) {
			if(childNames.size() == 1) {
				nameGridView.setVisibility(View.GONE);
				setAdapterByPosition(0);
			}
			else if(childNames.size() == 2 ) {
				nameGridView.setVisibility(View.GONE);
				childNameContainer.setVisibility(View.VISIBLE);
				childTipContainer.setVisibility(View.VISIBLE);
				child01Text.setText(childNames.get(0));
				child02Text.setText(childNames.get(1));
				// With two children the third marker is GONE rather than INVISIBLE, so it takes no
				// room in the marker row.
				child03Tip.setVisibility(View.GONE);
				setListener(2);
			}
			else if(childNames.size() == 3) {
				nameGridView.setVisibility(View.GONE);
				childNameContainer.setVisibility(View.VISIBLE);
				childTipContainer.setVisibility(View.VISIBLE);
				child03Text.setVisibility(View.VISIBLE);
				child03Tip.setVisibility(View.INVISIBLE);
				child01Text.setText(childNames.get(0));
				child02Text.setText(childNames.get(1));
				child03Text.setText(childNames.get(2));
				setListener(3);
			}
			else {
				if(childNames.size() > 3) {
					// Only reached with more than three names, so the ternary always yields three
					// columns. With fewer names this branch is skipped and the grid keeps its
					// existing column count.
					nameGridView.setNumColumns(childNames.size() <= 3 ? childNames.size() : 3);
				}
				nameGridView
						.setAdapter(new BaseAdapter() {
							@Override
							public View getView(int position, View convertView, ViewGroup parent) {
								LinearLayout mView = (LinearLayout) View.inflate(context,
										R.layout.item_child_name, null);
								TextView childName = (TextView) mView.findViewById(R.id.tv_child_name);
                                // The flag is cleared here, so when the grid renders position 0
                                // again later that item comes back white.
                                if(firstItemHighlighted && position == 0) {
                                    firstItemHighlighted = false;
                                    childName.setBackgroundColor(Color.GRAY);
                                }
                                else {
                                    childName.setBackgroundColor(Color.WHITE);
                                }
								childName.setText(getItem(position));
								childName.setGravity(Gravity.CENTER);
								childName.setHeight(UiHelper.dpToPx(
										context, 30));
                                // The id stores the position for matching in setAdapterByPosition.
                                // Each getView call adds another view to itemViews, re-renders
                                // included.
                                mView.setId(position);
                                itemViews.add(mView);
								return mView;
							}

							@Override
							public long getItemId(int position) {
								return position;
							}

							@Override
							public String getItem(int position) {
								return childNames.get(position);
							}

							@Override
							public int getCount() {
								return childNames.size();
							}
						});

				nameGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
                        setAdapterByPosition(position);
					}
				});
				// Loads the first child up front so the list is filled before any tap.
				setAdapterByPosition(0);
			}
		}

	}

	/**
	 * Registers tab listeners for two or three children. Each handler shows only the tapped tab's
	 * marker and loads that child's reports by index.
	 */
	private void setListener(final int childNum) {
		if(childNum == 2 || childNum == 3) {
			child01Text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					child01Tip.setVisibility(View.VISIBLE);
					child02Tip.setVisibility(View.INVISIBLE);
					child03Tip.setVisibility(childNum == 2 ? View.GONE : View.INVISIBLE);
					setAdapterByPosition(0);
				}
			});

			child02Text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					child01Tip.setVisibility(View.INVISIBLE);
					child02Tip.setVisibility(View.VISIBLE);
					child03Tip.setVisibility(childNum == 2 ? View.GONE : View.INVISIBLE);
					setAdapterByPosition(1);
				}
			});

			if(childNum == 3) {
				child03Text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						child01Tip.setVisibility(View.INVISIBLE);
						child02Tip.setVisibility(View.INVISIBLE);
						child03Tip.setVisibility(View.VISIBLE);
						setAdapterByPosition(2);
					}
				});
			}
		}
		// Simulates a tap on the first tab, so child 0 is shown with its marker through the same
		// path as a user tap.
		child01Text.performClick();
	}


	/**
	 * Only a stored profile is used. Only login role type 2 triggers the children request, so for
	 * other roles nothing is loaded.
	 */
	protected void loadUserProfile() {
		userProfile =  AccountPreferences.getInstance().getUserProfile();
		if (userProfile!=null) {
			AppPreferences.getInstance().setAccountId(userProfile.getAccountId());
			/** 保存用户数据 */
			AccountPreferences.getInstance().setUserProfile(userProfile);
			// 如果是家长
			if(AppPreferences.getInstance().getLoginRoleType()==2){
				getChildrenListByAccountId();
			}
		}
	}

    /** 处理得到的孩子列表数据 */
    private void handleChildren() {
        // A null list, whether from the server or the cache, shows the no-data layout. A non-null
        // but empty list still reaches setListener, which then builds an empty grid.
        if(childrenInfoListDto!=null){
			childrenClassInfos = childrenInfoListDto.getChildrenClassInfoDTOList();
			if(childrenClassInfos!=null && childrenClassInfos.size()>0){
				for (int i = 0; i < childrenClassInfos.size(); i++) {
					long childId=childrenClassInfos.get(i).getChildId();
					// Fires one report request per child before adding its name. Responses arrive
					// asynchronously and in any order, and each lands in that child's cache entry.
					getScoreReport(childId);
					childNames.add(i, childrenClassInfos.get(i).getChildName());
				}
			}
			setListener();
		}else {
			noTodaySignLayout.setVisibility(View.VISIBLE);
			signRecordContainer.setVisibility(View.GONE);
		}
    }

    @Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected String getTAG() {
		return ChildScoreActivity01.class.getSimpleName();
	}

	/** 获取成绩报告列表 */
	private void getScoreReport(final long childId) {
		// The child id is sent as a string under the key childId, e.g. 42 becomes "42".
		HttpRequestT<Map<String, Object>> httpRequest = HttpRequestT.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("childId",childId+"");
		httpRequest.setData(map);
		String token = AppPreferences.getInstance().getLoginToken();
		ScoreApi scoreService = JxServiceManager.getInstance(
				EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)
		).getIScoreService();
		scoreService.getScoreReportList(token, httpRequest, new RetrofitCallback<ScoreReportListDto>(this, true) {
            @Override
            public void onSuccess(ResponseT<ScoreReportListDto> result) {
            	// Only return code "0000000" counts as success. Only then is the report appended
            	// to scoreReportLists and cached for this child, replacing the earlier entry.
            	if(result.getRtnCode().equals("0000000")){
					LogUtils.debug("Login", "result.toString() :" + String.valueOf(result.getBizData()));
            		ScoreReportListDto scoreReportListDTO = result.getBizData();
            		scoreReportLists.add(result.getBizData());
            		AccountPreferences.getInstance().setScoreReportListDTO(Long.valueOf(childId),scoreReportListDTO);
            	}else {
            		ToastUtils.showToast(context, "请求孩子信息失败");
                }

                // The list is re-read from the cache in both branches, so a failed return code
                // falls back to the last stored report for this child.
                ScoreReportListDto scoreReportListDTO = AccountPreferences.getInstance().getScoreReportListDTO(childId);
                List<ScoreReportDto> scoreReportList = null;
                if (scoreReportListDTO!=null) {
                    scoreReportList = scoreReportListDTO.getScoreReportList();
                }
                // A response can arrive after the user has switched children, so the list is
                // replaced only while this child is still selected. selectedChildId is null until
                // the first selection, which makes the check false.
                if (Long.valueOf(childId).equals(selectedChildId)) {
                    scoreAdapter = new ScoreAdapter(context, scoreReportList);
                    scoreListView.setAdapter(scoreAdapter);
                }
            }

            @Override
            public void onFailure(RetrofitError error) {
                ScoreReportListDto scoreReportListDTO = AccountPreferences.getInstance().getScoreReportListDTO(childId);
                List<ScoreReportDto> scoreReportList = null;
                if (scoreReportListDTO!=null) {
                    scoreReportList = scoreReportListDTO.getScoreReportList();
                }
            }
        });
	}

    /** 根据账号ID获取孩子列表数据 */
    private void getChildrenListByAccountId(){
		LogUtils.info("getChildrenListByAccountId", "开始获取成绩数据");
        HttpRequestT<String> httpRequest = HttpRequestT.getInstance();
        // Reads the profile from preferences again rather than the userProfile field.
        // loadUserProfile calls this only when that stored profile is non-null.
        String accountId=AccountPreferences.getInstance().getUserProfile().getAccountId()+"";
        httpRequest.setData(accountId);
        String token = AppPreferences.getInstance().getLoginToken();
        RelationApi contactService = JxServiceManager.getInstance(
                EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.RelationService)
        ).getContactService();
        contactService.getChildrenListByAccountId(token, httpRequest, new RetrofitCallback<ChildrenClassInfoListDTO>((Activity)context,true, false, "正在加载数据……") {
            @Override
            public void onSuccess(ResponseT<ChildrenClassInfoListDTO> result) {
				LogUtils.info("getChildrenListByAccountId", "获取成绩数据成功");
                // A non-success code falls back to the children list cached by an earlier
                // successful call, which may be null.
                if (result.getRtnCode().equals("0000000")) {
                    /** 得到Data数据 */
                    childrenInfoListDto = result.getBizData();
                    /** 将孩子列表写入持久化 */
                    AccountPreferences.getInstance().setChildrenClassInfoListDTO(childrenInfoListDto);
                } else {
                    childrenInfoListDto = AccountPreferences.getInstance().getChildrenClassInfoListDTO();
                }
				LogUtils.info("getChildrenListByAccountId", "" + String.valueOf(childrenInfoListDto));
				System.out.println(String.valueOf(childrenInfoListDto));
                handleChildren();
            }

            @Override
            public void onFailure(RetrofitError error) {
				LogUtils.info("getChildrenListByAccountId", "获取成绩数据失败");
				// A network failure also uses the cached list, so children and their cached
				// reports can still be shown. handleChildren shows the no-data layout when nothing
				// was cached.
				childrenInfoListDto = AccountPreferences.getInstance().getChildrenClassInfoListDTO();
				if(childrenInfoListDto!=null) {
					childrenClassInfos = childrenInfoListDto.getChildrenClassInfoDTOList();
				}
                handleChildren();
            }
        });
    }
}
