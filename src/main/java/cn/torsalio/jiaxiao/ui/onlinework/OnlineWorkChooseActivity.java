/*
 * Loads the chapter and knowledge-point tree for the subject, edition and textbook passed in the
 * launching Intent, then lets the teacher pick points before moving on to the check-and-send
 * screen. onCreate runs initView, which reads the extras and fires the chapter request at once.
 * The Retrofit callback hands the reply to handleChapterResponse, which either fills the
 * ExpandableListView through ChapterListAdapter or shows the no-data layout with a message. The
 * recordId from the reply and the display names from the Intent are kept in fields and forwarded
 * when the action-bar "下一步" button is pressed. A result code of 10003 from the next screen is
 * passed back up and closes this one.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.ChapterListAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.ralretec.banbantong.R;

import java.io.Serializable;
import java.util.List;

import jx.protocol.onlinework.dto.ChapterDto;
import cn.torsalio.jx.protocol.onlinework.ChapterListDto;
import jx.protocol.onlinework.dto.QuesConditionDto;
import cn.torsalio.jx.protocol.onlinework.RequestDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * @description:章节知识点列表
 */
public class OnlineWorkChooseActivity extends BaseActivity{

    private Activity activity;
    /***ExpandableListView章节知识点列表***/
    private ExpandableListView chapterListView;
    /***ExpandableListView章节知识点列表适配器***/
    private ChapterListAdapter chapterAdapter;
    /***无数据提示布局***/
    private RelativeLayout noDataLayout;
    /***无数据提示信息***/
    private TextView noDataTip;
    /***记录id****/
    private Long recordId;
    /***科目名称***/
    private String subjectName;
    /***版本名称***/
    private String editionName;
    /***教材名称***/
    private String textBookName;
    /***是否开启***/
    private int isOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinework_chapter_choose);
        initView();
        setListener();
    }

    @Override
    protected void initView() {
        this.activity = this;
        chapterListView= (ExpandableListView) findViewById(R.id.elv_for_choose_textbook);
        actionbarTitle.setText("选择知识点");
        actionbarRightTextButton.setVisibility(View.VISIBLE);
        actionbarRightTextButton.setText("下一步");
        noDataLayout= (RelativeLayout) findViewById(R.id.rl_noTodayData);
        noDataTip= (TextView) findViewById(R.id.tv_nodata_tip);
        // Called last so the activity field and the no-data views it relies on are already
        // assigned. The dialog and the callbacks use them.
        getIntentValues();
    }

    @Override
    protected void initData() {

    }

    /**
     * 获取传递值
     */
    private void getIntentValues() {
        Intent intent=getIntent();
        // getLongExtra returns a primitive that is boxed here, so these are never null; a missing
        // id arrives as -1 and is sent as is.
        Long subjectId=intent.getLongExtra("subjectId",-1);
        // The keys "edtionId" and "edtionName" must match the sender's spelling exactly, or the
        // defaults are used.
        Long editionId=intent.getLongExtra("edtionId",-1);
        Long textBookId=intent.getLongExtra("textBookId",-1);
        String classIds=intent.getStringExtra("classIds");
        subjectName=intent.getStringExtra("subjectName");
        editionName=intent.getStringExtra("edtionName");
        textBookName=intent.getStringExtra("textBookName");
        isOpen=intent.getIntExtra("isOpen",0);

        RequestDto requestDto=new RequestDto();
        requestDto.setSubjectId(subjectId);
        requestDto.setEditionId(editionId);
        requestDto.setGradeId(textBookId);
        requestDto.setClassIds(classIds);

        getChapterList(requestDto);
    }

    /**
     * 获取章节知识点列表
     */
    private void getChapterList(RequestDto requestDto){
        // Both the success and the failure paths dismiss this dialog.
        UiHelper.setDialogShow("加载中……",activity);
        // Appending "" turns a null token into the text "null" instead of passing null.
        String token = AppPreferences.getInstance().getLoginToken() + "";
        HttpRequestT requestT= HttpRequestT.getInstance();
        // The request envelope must carry this RequestDto before the call is made, since the
        // service sends requestT as the body.
        requestT.setData(requestDto);
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineWorkService()
            .getChapterList(token, requestT, new Callback<ResponseT<ChapterListDto>>() {

                @Override
                public void success(ResponseT<ChapterListDto> responseT, Response response) {
                    handleChapterResponse(responseT,response);
                }

                @Override
                public void failure(RetrofitError error) {
                    UiHelper.setDialogDissMiss();
                    showEmptyTip("获取章节知识点失败");
                }
            });
    }

    public void handleChapterResponse(ResponseT<ChapterListDto> responseT, Response response) {
        UiHelper.setDialogDissMiss();
        // Only rtnCode "0000000" counts as success; a null body or any other code shows the
        // data-error tip.
        if (responseT != null &&  "0000000".equals(responseT.getRtnCode())) {//请求成功
            ChapterListDto chapterListDto = responseT.getBizData();
            if (chapterListDto!=null) {
                recordId=chapterListDto.getRecordId();
                // A null list or an empty list both end in "暂无数据", so the adapter is created only
                // when there is at least one chapter.
                List<ChapterDto> chapterList = chapterListDto.getChapterList();
                if (chapterList != null && chapterList.size() > 0) {
                    showChapterList(chapterList);
                } else {
                    showEmptyTip("暂无数据");
                }
            } else {
                showEmptyTip("暂无数据");
            }
        } else {
            showEmptyTip("章节知识点数据异常");
        }
    }

    /**
     * Only makes the tip layout visible and sets its text; the list view and any adapter already
     * set are left as they are.
     */
    protected void showEmptyTip(String errorInfo) {
        noDataLayout.setVisibility(View.VISIBLE);
        noDataTip.setText(errorInfo);

    }

    /**
     * 显示布置作业选择的章节知识点列表
     * @param list
     */
    protected void showChapterList(List<ChapterDto> list) {
        // A new adapter is built for each list shown. openCheckSend later reads selectedCount and
        // the chosen conditions from this instance.
        chapterAdapter=new ChapterListAdapter(activity);
        chapterAdapter.setChapterList(list);
        chapterListView.setAdapter(chapterAdapter);
    }

    @Override
    protected void setListener() {
        actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCheckSend();
            }
        });
    }

    /**
     * 选择知识点
     */
    protected void openCheckSend() {
        // Until a non-empty list has loaded there is no adapter, so the button does nothing.
        if(chapterAdapter==null){
            return;
        }
        // With zero selected items a toast asks for at least one question and no screen is opened.
        if(chapterAdapter.selectedCount>0){
            List<QuesConditionDto> quesConditionDtoList=chapterAdapter.getQuesConditionDtoList();

            Intent intent=new Intent(activity,OnlineWorkCheckSendActivity.class);
            intent.putExtra("recordId",recordId);
            intent.putExtra("subjectName",subjectName);
            intent.putExtra("edtionName",editionName);
            intent.putExtra("textBookName",textBookName);
            intent.putExtra("isOpen",isOpen);
            Bundle bundle=new Bundle();
            // The list travels as a Serializable under "quesConditionDtoList", so the receiver
            // reads it back with the same key.
            bundle.putSerializable("quesConditionDtoList",(Serializable)quesConditionDtoList);
            intent.putExtras(bundle);
            // Request code 10003; onActivityResult below tests only the result code, not this
            // request code.
            activity.startActivityForResult(intent, 10003);
        }else{
            ToastUtils.showMessage(activity,"至少需设置发布一道题目");
        }
    }

    @Override
    protected String getTAG() {
        return OnlineWorkChooseActivity.class.getSimpleName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the next screen ends with result code 10003, this screen returns the same code with
        // its own launch Intent and closes, so the chain unwinds to its caller; any other result
        // leaves it open.
        if(resultCode==10003){
            setResult(10003,getIntent());
            finish();
        }
    }
}
