/*
 * Lets a teacher pick homework questions for one lesson, by textbook chapter or by knowledge
 * point, preview the picks and return them to the calling screen. On start, one request loads both
 * the chapter tree and the first list of points for the lesson's sign id. Tapping a chapter leaf,
 * a unit or a point calls loadQuestionsBySource, which stores the filter in fields and fetches
 * questions page by page through getQuestionsById and showQuestions. The list of checked positions
 * (selectedIndexes) is shared by the pick adapter, the preview and the submit step, and
 * displayMode tells whether the question list is in picking mode or preview mode.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.ui.adapter.ExpandableChapterListAdapter;
import cn.torsalio.jiaxiao.ui.adapter.QuestionListAdapter;
import cn.torsalio.jiaxiao.ui.adapter.SimpleTopicTextAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.thirdplatform.dto.homework.ExamChapter;
import jx.protocol.thirdplatform.dto.homework.ExamChapterAndExamPoint;
import jx.protocol.thirdplatform.dto.homework.ExamChapterItem;
import jx.protocol.thirdplatform.dto.homework.ExamPoint;
import jx.protocol.thirdplatform.dto.homework.ExamQuestion;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChooseHomeWorkActivity extends BaseActivity {

    /**
     * Kept so the anonymous listeners and callbacks below have a context for dialogs, toasts and
     * adapters; it is set in initView, so it is null until then.
     */
    private Activity activity;
    private LinearLayout chapterTopicLayout;
    private LinearLayout switchButtonsLayout;
    private RelativeLayout questionsLayout;
    private RelativeLayout noDataLayout;
    private RelativeLayout noChapterOrPointLayout;

    private PullToRefreshListView questionListView;
    private ExpandableListView chapterListView;
    private PullToRefreshListView topicListView;

    private TextView chapterTab;
    private TextView topicTab;
    private TextView switchTextbookButton;//切换教材版本
    private TextView switchChapterButton;//重新选择章节或者知识点
    private TextView noDataTipText;//章节或知识点 无数据提示


    private View chapterTabLine;
    private View topicTabLine;

    private ExpandableChapterListAdapter chapterAdapter;
    private SimpleTopicTextAdapter topicAdapter;
    private QuestionListAdapter questionAdapter;
    private QuestionListAdapter previewAdapter;

    private List<ExamChapter> chapterList;//章节列表
    private List<ExamPoint> pointList;//知识点列表
    /**
     * Every question loaded for the current chapter, unit or point, with later pages appended in
     * order; positions in selectedIndexes point into this list.
     */
    private List<ExamQuestion> questions;//问题列表
    private List<ExamQuestion> sendQuestions;//发布的问题
    /**
     * Positions in questions that are checked. The same list object is handed to the pick adapter,
     * which toggles entries through onQuestionCheckChanged.
     */
    private List<Integer> selectedIndexes;//选中的问题

    /**
     * Next page of knowledge points to request on pull-up; it starts at 2 and grows only after a
     * page comes back non-empty.
     */
    private int pointPageNumber = 2;//知识点分页号
    private final int pointPageSize = 20;//知识点分页大小
    private final int questionPageSize = 10;//每页问题数
    /**
     * Page of questions to request next: 1 means a fresh query that replaces the list, and it
     * advances only after a non-empty page.
     */
    private int questionPageIndex = 1;//问题分页索引

    /**
     * Result codes sent back to the caller: one asks to switch the textbook version, the other
     * carries the chosen question ids.
     */
    private final int switchResultCode = 3001;
    private final int submitResultCode = 3002;

    /**
     * Tags for the active picker; selectionType and the type argument of loadQuestionsBySource
     * always hold one of these two constants.
     */
    private final String chapterType = "chapter";
    private final String topicType = "topic";

    /**
     * Also decides what pull-up, long-press, the right action-bar button and back do.
     */
    private int displayMode = 1;//1-选题; 2-显示已选问题，用于预览
    private String selectionType = chapterType;//选择类型：chapter/topic

    private String signId;//标签id
    private String timetableId = "";//课时表id

    /**
     * Current question filter, reused by pull-up paging; loadQuestionsBySource keeps only one of
     * unitId and pointId non-empty.
     */
    private String pointId = "";
    private String unitId = "";
    private String chapterId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData and setListener, because it assigns activity and every
        // view those steps use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_homework);
        initView();

        initData();

        setListener();
    }


    @Override
    protected String getTAG() {
        return ChooseHomeWorkActivity.class.getSimpleName();
    }


    @Override
    protected void initView() {

        this.activity = this;

        // Created here, before any listener or callback can touch them.
        sendQuestions = new ArrayList<ExamQuestion>();
        questions = new ArrayList<ExamQuestion>();
        selectedIndexes = new ArrayList<Integer>();

        this.actionbarTitle.setText("选择章节");

        Intent intent = this.getIntent();
        // The sign id selects the chapter and point data; the timetable id is sent with every
        // question request.
        this.signId = intent.getStringExtra("signid");
        this.timetableId = intent.getStringExtra("timetableId");

        this.chapterTopicLayout = (LinearLayout) findViewById(R.id.ll_choose_chapter_topic);
        this.chapterTab = (TextView) findViewById(R.id.tv_tab_chapter);
        this.topicTab = (TextView) findViewById(R.id.tv_tab_topic);

        this.chapterTabLine = findViewById(R.id.line_tab_chapter);
        this.topicTabLine = findViewById(R.id.line_tab_topic);

        this.chapterListView = (ExpandableListView) findViewById(R.id.elv_for_choose_chapter);
        this.topicListView = (PullToRefreshListView) findViewById(R.id.lv_for_choose_topic);

        this.questionsLayout = (RelativeLayout) findViewById(R.id.rl_choose_questions);
        this.noDataLayout = (RelativeLayout) findViewById(R.id.rl_noTodayData);
        this.noChapterOrPointLayout = (RelativeLayout) findViewById(R.id.rl_no_chapter_or_point);

        this.noDataTipText = (TextView) findViewById(R.id.tv_nodata_tip01);


        this.questionListView = (PullToRefreshListView) findViewById(R.id.lv_for_choose_questions);

        this.switchTextbookButton = (TextView) findViewById(R.id.tv_btn_switch_textbook);
        this.switchChapterButton = (TextView) findViewById(R.id.tv_btn_switch_chapter);
        this.switchButtonsLayout = (LinearLayout) findViewById(R.id.ll_switch_buttons);

    }

    @Override
    protected void setListener() {
        //设置上拉加载更多问题
        this.questionListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // Pull-up fetches the next page with the stored filter only while picking. In preview the
        // list already holds every pick, so the refresh just ends.
        this.questionListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
                if (displayMode == 1) {
                    getQuestionsById(timetableId, chapterId, unitId, pointId);
                } else {
                    //数据一次性加载，没有客户端数据分页处理
                    questionListView.onRefreshComplete();
                }

            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {

            }
        });
        //设置长按事件，无双击事件
        this.questionListView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                if (displayMode == 2) {
                    // Only in preview can a question be removed. The adapter index is position -
                    // 1, because the pull-to-refresh list counts one row ahead of the adapter's
                    // data.
                    final ExamQuestion question = previewAdapter.getItem(position - 1);
                    CustomDialog dialog = new CustomDialog.Builder(activity)
                            .setMessage("确定删除本题目？")
                            .setNegativeButton("否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).setPositiveButton("是", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //找出题目在问题列表中的序号
                                    Integer questionIndex = Integer.parseInt(question.getQuestionsource());
                                    selectedIndexes.remove(questionIndex);

                                    // Removes the row from the preview only. The full questions
                                    // list is untouched, so going back rebuilds the pick list with
                                    // this question unchecked.
                                    previewAdapter.removeQuestion(position - 1);
                                    previewAdapter.notifyDataSetChanged();
                                }
                            }).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }

                return true;
            }
        });

        //设置章节导航
        this.chapterTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断数据
                if (chapterAdapter == null || chapterAdapter.getGroupCount() < 1) {
                    noChapterOrPointLayout.setVisibility(View.VISIBLE);
                    chapterListView.setVisibility(View.GONE);
                    noDataTipText.setText("暂无章节信息");
                } else {
                    noChapterOrPointLayout.setVisibility(View.GONE);
                    chapterListView.setVisibility(View.VISIBLE);
                }
                topicListView.setVisibility(View.GONE);
                //设置按钮颜色
                topicTab.setTextColor(getResources().getColor(R.color.text_color_black));
                chapterTab.setTextColor(getResources().getColor(R.color.bg_color_green));

                chapterTabLine.setVisibility(View.VISIBLE);
                topicTabLine.setVisibility(View.INVISIBLE);
                actionbarTitle.setText("选择章节");

                selectionType = chapterType;
            }
        });

        //设置知识点导航
        this.topicTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The point adapter is created the first time this tab is opened, using the
                // pointList from the initial request; later pages are added by
                // getMorePointListByPageNumber.
                if (topicAdapter == null) {
                    topicAdapter = new SimpleTopicTextAdapter(activity);
                    topicAdapter.setExamPointList(pointList);
                    topicAdapter.setDisplayType(1);
                    topicListView.setAdapter(topicAdapter);
                }

                //判断数据
                if (topicAdapter == null || topicAdapter.getCount() < 1) {
                    topicListView.setVisibility(View.GONE);
                    noChapterOrPointLayout.setVisibility(View.VISIBLE);

                    noDataTipText.setText("暂无知识点信息");
                } else {
                    topicListView.setVisibility(View.VISIBLE);
                    noChapterOrPointLayout.setVisibility(View.GONE);
                }
                chapterListView.setVisibility(View.GONE);
                //设置按钮颜色
                chapterTab.setTextColor(getResources().getColor(R.color.text_color_black));
                topicTab.setTextColor(getResources().getColor(R.color.bg_color_green));

                topicTabLine.setVisibility(View.VISIBLE);
                chapterTabLine.setVisibility(View.INVISIBLE);
                actionbarTitle.setText("选择知识点");

                selectionType = topicType;
            }
        });

        //选择章节
        this.chapterListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                //重置分页索引
                questionPageIndex = 1;
                // A new unit starts a fresh query, so paging goes back to 1 and earlier checks are
                // dropped.
                if (selectedIndexes == null) {
                    selectedIndexes = new ArrayList<Integer>();
                } else {
                    selectedIndexes.clear();
                }
                // Ids are turned into strings by concatenation; the unit id comes from the tapped
                // child row.
                String chapterId = chapterAdapter.getGroup(groupPosition).getChapterId() + "";
                String chapterIdType = "chapter";
                String unId = chapterAdapter.getChild(groupPosition, childPosition).getUnId() + "";

                loadQuestionsBySource(chapterId, chapterIdType, unId);
                // Returning false leaves any further handling of the click to the list.
                return false;
            }
        });

        this.chapterListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A chapter with sub-items only expands; a chapter without any is itself the
                // choice and loads questions for the whole chapter with an empty unit id.
                ExamChapter group = chapterAdapter.getGroup(groupPosition);
                List<ExamChapterItem> chapterList = group.getExamChapterItemList();
                //如果有下一级则展开
                if (chapterList == null || chapterList.size() == 0) {
                    // Returning true in this branch stops the list from trying to expand a chapter
                    // that has no children.
                    questionPageIndex = 1;
                    String chapterId = group.getChapterId() + "";
                    String chapterIdType = "chapter";
                    String unId = "";

                    loadQuestionsBySource(chapterId, chapterIdType, unId);

                    return true;
                }
                // False lets the list expand or collapse the group as usual.
                return false;
            }
        });


        //设置上拉加载更多知识点
        this.topicListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        this.topicListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
                // Asks for the next page of points; the page number advances in the response
                // handler only when data arrives.
                getMorePointListByPageNumber(pointPageNumber, pointPageSize);
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {

            }
        });

        //选择末级知识点
        this.topicListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //重置分页索引
                questionPageIndex = 1;
                if (selectedIndexes == null) {
                    selectedIndexes = new ArrayList<Integer>();
                } else {
                    selectedIndexes.clear();
                }
                String chapterId = "";
                String chapterIdType = "topic";
                // position - 1 maps the refreshable list's row to the adapter item. Points go
                // through as the unit-or-point argument with an empty chapter id, so
                // loadQuestionsBySource stores it as pointId.
                String unId = topicAdapter.getItem(position - 1).getpId() + "";

                loadQuestionsBySource(chapterId, chapterIdType, unId);
            }
        });


        this.switchTextbookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without result data; the caller is expected to react to the switch code.
                setResult(switchResultCode);
                activity.finish();
            }
        });

        this.switchChapterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns from the question list to the chapter or point picker and keeps the tab
                // that was active.
                questionsLayout.setVisibility(View.GONE);
                chapterTopicLayout.setVisibility(View.VISIBLE);

                if (selectionType == topicType) {
                    actionbarTitle.setText("选择知识点");
                } else if (selectionType == chapterType) {
                    actionbarTitle.setText("选择章节");
                }

                // The preview and submit button is shown only while questions are on screen.
                actionbarRightTextButton.setVisibility(View.GONE);

            }
        });

        this.actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Previewing and submitting both need at least one checked question; an empty
                // selection only shows a toast.
                if (selectedIndexes == null || selectedIndexes.size() <= 0) {
                    ToastUtils.showToast(activity, "请至少选择一个题目！");
                } else {
                    if (displayMode == 1) {
                        actionbarTitle.setText("题目预览");
                        actionbarRightTextButton.setText("去发布");

                        // The first press switches to preview: a separate adapter that ignores
                        // check changes shows just the picked questions.
                        displayMode = 2;

                        previewAdapter = new QuestionListAdapter(activity) {
                            @Override
                            public void onQuestionCheckChanged(Integer num) {
                            }
                        };
                        previewAdapter.clearQuestions();

                        // getSendQuestions builds a new list, so the clear only empties the old
                        // preview list before the field is replaced.
                        sendQuestions.clear();

                        sendQuestions = getSendQuestions();

                        previewAdapter.setQuestions(sendQuestions);
                        previewAdapter.setDisplayStatus(2);

                        questionListView.setAdapter(previewAdapter);

                        // While previewing, the switch buttons are hidden and paging is turned
                        // off, because the preview holds every pick at once.
                        switchButtonsLayout.setVisibility(View.GONE);
                        //设置不可上拉加载
                        questionListView.setMode(PullToRefreshBase.Mode.DISABLED);
                    } else {
                        // The second press in preview returns the calling intent as result data,
                        // with the ids string and the count of checked questions.
                        Intent intent = getIntent();
                        Bundle bundle = new Bundle();

                        bundle.putString("selectedQuestionIds", buildSelectedQuestionIds());
                        bundle.putInt("selectedQuestionNumber", selectedIndexes.size());

                        intent.putExtras(bundle);
                        setResult(submitResultCode, intent);
                        activity.finish();
                    }
                }


            }
        });


        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    /**
     * Stores the filter for later pages, then requests questions. A chapter tap sets unitId and
     * clears pointId; a topic tap does the opposite. For example, a point with pId 7 leads to
     * chapterId "", unitId "" and pointId "7".
     */
    protected void loadQuestionsBySource(String chapterId, String chapterIdType, String unitOrPointId) {

        if (chapterIdType == chapterType) {
            unitId = unitOrPointId;
            pointId = "";
        } else {
            pointId = unitOrPointId;
            unitId = "";
        }
        this.chapterId = chapterId;

        // The fields are passed so pull-up paging repeats exactly this filter.
        getQuestionsById(timetableId, chapterId, unitId, pointId);

    }

    /**
     * 加载问题列表
     *
     * @param resultSetMode 是否为首页数据
     * @param questionList
     */
    private void showQuestions(boolean resultSetMode, List<ExamQuestion> questionList) {
        // Any result switches the screen from the picker to the question list and hides the
        // no-data panel that showNoData may have shown.
        this.switchButtonsLayout.setVisibility(View.VISIBLE);
        this.questionsLayout.setVisibility(View.VISIBLE);
        this.chapterTopicLayout.setVisibility(View.GONE);
        this.noDataLayout.setVisibility(View.GONE);
        if (this.questionAdapter == null) {
            // Made once and reused across queries; each check change toggles the given position in
            // the shared selectedIndexes.
            this.questionAdapter = new QuestionListAdapter(activity) {
                @Override
                public void onQuestionCheckChanged(Integer num) {
                    if (selectedIndexes.contains(num)) {
                        selectedIndexes.remove(num);
                    } else {
                        selectedIndexes.add(num);
                    }
                }
            };
        }
        // true for page 1: the old questions and checks are cleared and the adapter is attached
        // again. Later pages are appended to questions and the adapter is refreshed in place.
        if (resultSetMode) {//首次查询数据集，有可能重复查找，则需清理以前数据状态
            if (this.selectedIndexes != null && this.selectedIndexes.size() > 0) {
                this.selectedIndexes.clear();
            }
            if (this.questions != null && this.questions.size() > 0) {
                this.questions.clear();
            }
            this.questionAdapter.clearQuestions();

            this.questionAdapter.setDisplayStatus(1);
            // questions holds every page so far, while the adapter is given only this page's list.
            this.questions.addAll(questionList);
            this.questionAdapter.setQuestions(questionList);
            this.questionAdapter.setSelectedIndex(selectedIndexes);

            this.questionListView.setAdapter(questionAdapter);
        } else {
            this.questionAdapter.setDisplayStatus(1);
            this.questions.addAll(questionList);
            this.questionAdapter.setQuestions(questionList);
            this.questionAdapter.setSelectedIndex(selectedIndexes);
            this.questionAdapter.notifyDataSetChanged();
        }


        // Puts the action bar in picking state, with the right button set up to open the preview.
        this.actionbarTitle.setText("选题");
        this.actionbarRightTextButton.setVisibility(View.VISIBLE);
        this.actionbarRightTextButton.setText("题目预览");
    }

    /**
     * 加载章节列表
     */
    private void showChapterList() {
        // The adapter is reused if one exists and gets the latest chapterList from the initial
        // request.
        if (this.chapterAdapter == null) {
            this.chapterAdapter = new ExpandableChapterListAdapter(activity);
        }
        this.chapterAdapter.setExamChapterList(this.chapterList);

        this.chapterAdapter.setDisplayType(1);
        this.chapterListView.setAdapter(this.chapterAdapter);

        // The chapter tab is the default view after loading, so the point list stays hidden until
        // its tab is chosen.
        this.topicListView.setVisibility(View.GONE);
    }


    @Override
    protected void initData() {
        getChapterAndPointListBySignId();
    }

    /**
     * 根据课时标签查询章节和知识点列表
     */
    private void getChapterAndPointListBySignId() {
        // The progress dialog stays up until success or failure dismisses it.
        UiHelper.setDialogShow("章节知识点加载中……", activity);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineHomeworkService().getChapterAndTopicList(this.signId, new Callback<ResponseT<ExamChapterAndExamPoint>>() {
            @Override
            public void success(ResponseT<ExamChapterAndExamPoint> examChapterAndExamPointResponseT, Response response) {
                onChapterResponse(examChapterAndExamPointResponseT, response);
            }

            @Override
            public void failure(RetrofitError error) {
                UiHelper.setDialogDissMiss();
                ToastUtils.showToast(activity, "获取章节和知识点失败！");
            }

            public void onChapterResponse(ResponseT<ExamChapterAndExamPoint> chapterAndPoint, Response response) {
                UiHelper.setDialogDissMiss();
                // Only a response with the success return code is used. Both lists from the reply
                // are stored: chapters are shown now, and points are used when the topic tab is
                // first opened.
                if (chapterAndPoint != null && "0000000".equals(chapterAndPoint.getRtnCode())) {
                    ExamChapterAndExamPoint responseE = new ExamChapterAndExamPoint();
                    responseE = chapterAndPoint.getBizData();
                    chapterList = responseE.getExamChapterList();
                    pointList = responseE.getExamPointList();

                    showChapterList();

                } else {
                    ToastUtils.showToast(activity, "获取章节和知识点异常！");

                }
            }
        });

    }


    /**
     * 在线练习加载更多知识点
     *
     * @param pageNumber 页号
     * @param pageSize   页大小
     */
    private void getMorePointListByPageNumber(final Integer pageNumber, Integer pageSize) {

        // Loads another page of points for the same sign id, with page size 20.
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineHomeworkService().getMoreTopicList(this.signId, pageNumber, pageSize, new Callback<ResponseT<List<ExamPoint>>>() {

            @Override
            public void success(ResponseT<List<ExamPoint>> deployResponse, Response response) {
                onMorePointsResponse(deployResponse, response);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                topicListView.onRefreshComplete();

                ToastUtils.showToast(activity, retrofitError.getLocalizedMessage());
            }

            public void onMorePointsResponse(ResponseT<List<ExamPoint>> pointResponse, Response response) {
                // A non-empty page is given to the point adapter and moves pointPageNumber
                // forward; an empty page leaves the number as it is, so the next pull asks for the
                // same page again.
                if (pointResponse != null && "0000000".equals(pointResponse.getRtnCode())) {
                    List<ExamPoint> pointList = new ArrayList<ExamPoint>();
                    pointList = pointResponse.getBizData();
                    if (pointList != null && pointList.size() > 0) {
                        topicAdapter.setExamPointList(pointList);
                        topicAdapter.notifyDataSetChanged();

                        pointPageNumber++;
                    }
                } else {
                    ToastUtils.showToast(activity, pointResponse.getMsg());
                }
                // Runs on every success path so the pull-to-refresh spinner always stops; the
                // failure callback does the same.
                topicListView.onRefreshComplete();
            }
        });
    }


    /**
     * 按章节、单元或知识点分页查询问题
     */
    private void getQuestionsById(String timetableId, String chapterId, String unitId, String pointId) {
        //仅首页显示加载框
        if (questionPageIndex == 1) {
            // The blocking dialog appears only for a fresh query; pulling up for later pages
            // relies on the list's own loading indicator.
            UiHelper.setDialogShow("题目加载中……", activity);
        }
        LogUtils.log("请求问题：timetableId      =", timetableId);
        LogUtils.log("请求问题：chapterId        =", chapterId);
        LogUtils.log("请求问题：unitId           =", "" + unitId);
        LogUtils.log("请求问题：pointId          =", "" + pointId);
        LogUtils.log("请求问题：pageIndex        =", "" + questionPageIndex);
        LogUtils.log("请求问题：PAGESIZE_QUESTION=", "" + questionPageSize);

        // Page index and size are sent as strings together with the filter ids. Each callback
        // dismisses the dialog and ends the refresh.
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineHomeworkService().getQuestionListById(timetableId, chapterId, unitId, pointId, "" + questionPageIndex, "" + questionPageSize, new Callback<ResponseT<List<ExamQuestion>>>() {

            @Override
            public void success(ResponseT<List<ExamQuestion>> questionResponseT, Response response) {
                onQuestionsResponse(questionResponseT, response);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                UiHelper.setDialogDissMiss();
                questionListView.onRefreshComplete();
                ToastUtils.showText(activity, "获取问题失败");
            }

            public void onQuestionsResponse(ResponseT<List<ExamQuestion>> questionResponse, Response response) {
                UiHelper.setDialogDissMiss();
                questionListView.onRefreshComplete();
                if (questionResponse != null && "0000000".equals(questionResponse.getRtnCode())) {
                    List<ExamQuestion> questionList = questionResponse.getBizData();
                    // Worked case: page 1 returns 10 questions, so they replace the list and the
                    // index becomes 2. A pull-up that returns nothing then shows "no more" and
                    // leaves the index at 2.
                    if (questionList != null && questionList.size() > 0) {
                        showQuestions(questionPageIndex == 1, questionList);
                        questionPageIndex++;
                    } else if (questionPageIndex == 1) {
                        // An empty first page shows the no-data panel instead of an empty list.
                        showNoData();
                    } else {
                        ToastUtils.showText(activity, "没有更多题目");
                    }
                } else {
                    ToastUtils.showText(activity, "获取问题异常");
                }
            }
        });
    }


    /**
     * Shows the question area with only the no-data panel and hides the switch buttons. The next
     * call to showQuestions hides the panel again.
     */
    protected void showNoData() {
        this.chapterTopicLayout.setVisibility(View.GONE);
        this.switchButtonsLayout.setVisibility(View.GONE);
        this.questionsLayout.setVisibility(View.VISIBLE);
        this.noDataLayout.setVisibility(View.VISIBLE);
        this.actionbarTitle.setText("选题");
    }

    /**
     * Collects the checked questions in the order they appear in questions, not the order they
     * were checked, and writes each one's index into questionsource so a preview delete can find
     * the matching selection entry.
     */
    protected List<ExamQuestion> getSendQuestions() {

        List<ExamQuestion> realSourceQuestions = new ArrayList<ExamQuestion>();

        // For example, questions of size 5 with selectedIndexes [3, 1] gives the questions at 1
        // and 3, tagged "1" and "3".
        for (int i = 0, pool = this.questions.size(); i < pool; i++) {
            if (this.selectedIndexes.contains(i)) {
                ExamQuestion examQuestion = this.questions.get(i);
                examQuestion.setQuestionsource(i + "");
                realSourceQuestions.add(examQuestion);
            }
        }
        return realSourceQuestions;
    }


    /**
     * Builds "order-id" pairs joined by commas, numbered from 1, such as "1-a,2-b" for two picks.
     * It reads element 0 without a check, so it relies on the submit handler's non-empty selection
     * check.
     */
    private String buildSelectedQuestionIds() {
        List<ExamQuestion> sendQuestions = getSendQuestions();

        int size = sendQuestions.size();

        StringBuilder idsStr = new StringBuilder("");
        idsStr.append("1-" + sendQuestions.get(0).getId());
        if (size > 1) {

            for (int i = 1; i < size; i++) {
                idsStr.append("," + (i + 1) + "-" + sendQuestions.get(i).getId());
            }
        }
        return idsStr.toString();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is sent to handleBack so it moves up one screen level first; returning false means
        // the key is not reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return false;
        }
        return true;
    }

    protected void handleBack() {
        // Back goes from the preview to picking, from picking to the chapter or point picker, and
        // from the picker closes the screen.
        if (this.questionsLayout.getVisibility() == View.VISIBLE) {
            if (displayMode == 1) {
                this.questionsLayout.setVisibility(View.GONE);
                this.chapterTopicLayout.setVisibility(View.VISIBLE);

                this.actionbarRightTextButton.setVisibility(View.GONE);

                if (selectionType == chapterType) {
                    this.actionbarTitle.setText("选择章节");
                } else {
                    this.actionbarTitle.setText("选择知识点");
                }
            } else {
                // Leaving preview rebuilds the pick adapter from every loaded question and the
                // current selection, so removals made in preview show as unchecked, and pull-up
                // paging is turned back on.
                this.questionAdapter.clearQuestions();
                this.questionAdapter.setQuestions(questions);
                this.questionAdapter.setDisplayStatus(1);
                this.questionAdapter.setSelectedIndex(selectedIndexes);

                displayMode = 1;
                this.questionListView.setAdapter(questionAdapter);
                this.actionbarRightTextButton.setText("题目预览");
                this.actionbarTitle.setText("选题");
                this.switchButtonsLayout.setVisibility(View.VISIBLE);
                //设置上拉加载更多问题
                this.questionListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        } else {
            // From the picker, back ends the screen without setting a result.
            finish();
        }
    }

}
