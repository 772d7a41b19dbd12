/*
 * Shows one questionnaire as a single-choice question and submits the chosen option. initView
 * reads a message id, a list position and two JSON strings from the launching Intent. initData
 * parses those strings into a QuestionnaireInfo and a list of QuestionOptionItem, and initViews
 * builds one RadioButton per option inside the RadioGroup, keeping each button in optionButtons.
 * The header button then calls submitAnswer, which puts the checked button into a request map and
 * posts it to the backend notice service.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.model.QuestionOptionItem;
import cn.torsalio.jiaxiao.api.model.QuestionnaireInfo;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.DateUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.MyJSONUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.RetrofitError;

public class SingleOptionQuestionActivity extends BaseActivity {
	private TextView  		   titleView,introView;     //标题、介绍
    private RadioGroup 		   optionGroup;   		 //单选按钮组
    /**
     * Holds only the button most recently inflated by addOption; each call overwrites it, and it
     * does not track which button the user selects.
     */
    private RadioButton 	   currentOption;  		   //当前单选按钮
    /**
     * Filled in option order, so index i here matches index i in optionItems; submitAnswer uses
     * this index inside the request keys.
     */
    private List<RadioButton>  optionButtons; 		  //所有单选按钮
    private ImageView  		   stateOnIcon,stateFinishedIcon; 
    private String  questionInfoJson;
    private String  optionListJson;
    private QuestionnaireInfo  questionnaireInfo;
    private List<QuestionOptionItem> optionItems;
    private String messageId;   //消息id
    /**
     * Defaults to -1 when the Intent has no "position" extra; it is written under the "position"
     * preference key after every submission attempt, whatever the outcome.
     */
    private int    position; 	// 记录position
    private Activity  activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_single_question);
		// Order matters: initData parses the JSON strings that initView reads from the Intent, and
		// the submit handler added by setListener works on the buttons that initData creates.
		initView();
		initData();
		setListener();
	}
	@Override
	protected void initView() {
		headerTitle.setText("问卷");
		headerRightButton.setText("提交");
		headerRightButton.setVisibility(View.VISIBLE);
		optionButtons = new ArrayList<RadioButton>();
		titleView = (TextView) findViewById(R.id.tv_question_single_title);
		introView = (TextView) findViewById(R.id.tv_question_single_introduce);
		optionGroup = (RadioGroup) findViewById(R.id.rg_selcet_items_container);
		activity  = this;
		stateOnIcon = (ImageView) findViewById(R.id.iv_question_state_on);
		stateFinishedIcon = (ImageView) findViewById(R.id.iv_question_state_finished);
		Intent intent  = getIntent();
		messageId = intent.getStringExtra("messageId");
		position = intent.getIntExtra("position", -1);
		optionListJson = intent.getStringExtra("questionOptionListJSON");
		questionInfoJson = intent.getStringExtra("questionInfoDtoJSON");
		LogUtils.d("==position的第一次获取值==single",String.valueOf(position));
	}
	@Override
    protected void initData() {
    	questionnaireInfo  = new QuestionnaireInfo();
    	optionItems = new ArrayList<QuestionOptionItem>();
    	questionnaireInfo = MyJSONUtils.parseQuestionnaireInfo(questionInfoJson);
    	optionItems = MyJSONUtils.parseQuestionOptionList(optionListJson);
    	initViews();
    } 
    /*
     * 初始化界面的数据
     */
	@SuppressWarnings("unused")
	private void initViews() {
		if (questionnaireInfo !=null) {
			// 截止时间未到则问卷进行中
			boolean isOngoing = DateUtils.parseToMillis(questionnaireInfo.getFinishDate())>System.currentTimeMillis()?true:false;
			if (isOngoing) {
				stateOnIcon.setVisibility(View.VISIBLE);
				stateFinishedIcon.setVisibility(View.GONE);
			} else {
				stateOnIcon.setVisibility(View.GONE);
				stateFinishedIcon.setVisibility(View.VISIBLE);
			}
			titleView.setText(questionnaireInfo.getTitle()+"（单选）");
			introView.setText(questionnaireInfo.getContent());
		}
		QuestionOptionItem item = new QuestionOptionItem();
		// Options are added in list order; an empty list leaves the group empty, and submitAnswer
		// then rejects the submission because nothing can be checked.
		for (int i = 0; i < optionItems.size(); i++) {
			item = optionItems.get(i);
			addOption(item.getName(),item.getId());
		}
	}
	/*
	 * 添加选项
	 */
	private void addOption(String answer,int id) {
        currentOption = (RadioButton) View.inflate(this, R.layout.item_questionnaire_option_single, null);
        currentOption.setText(answer);
        // The option's server id becomes the view id, so submitAnswer reads it back with getId,
        // and the RadioGroup uses the same id to keep only one button checked.
        currentOption.setId(id);
        optionGroup.addView(currentOption);
        optionButtons.add(currentOption);
    }

	@Override
	protected String getTAG() {
		return SingleOptionQuestionActivity.class.getSimpleName();
	}

	@Override
	protected void setListener() {
		headerRightButton.setClickable(true);
		headerRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (optionButtons != null) {
					submitAnswer();
				}
			}
		});
	}
	private void submitAnswer() {
		String authToken = AppPreferences.getInstance().getLoginToken();
		HttpRequestT httpRequestT=HttpRequestT.getInstance();
		Map<String , Object> map = new HashMap<String,Object>();
		// All buttons are direct children of one RadioGroup, so at most one is checked and the map
		// gets at most one option entry. For example, if the third button is checked, the key is
		// "noticeOptionDtoList[2].id" and its value is that option's id.
		if (optionButtons !=null&&optionButtons.size()>0) {
			for (int i = 0; i < optionButtons.size(); i++) {
				if (optionButtons.get(i).isChecked()) {
					map.put("noticeOptionDtoList[" + i + "].id",optionButtons.get(i).getId());
				}
			}
		}
		// The check runs before messageId is added, so an empty map can only mean that no option
		// was selected.
		if (map.size()==0) {
			ToastUtils.showLong(activity, "选项不能为空！");
			return;
		}
		map.put("messageId", messageId);
		httpRequestT.setData(map);
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getNoticeService().submitQuestionnaire(authToken, httpRequestT, new RetrofitCallback<String>(activity, true, false, "") {
			@Override
			public void onResponse(ResponseT<String> result) {
				String resultVal = result.getBizData();
				
				
				// Only a business payload equal to "success" closes the screen with RESULT_OK; any
				// other value saves the position, shows a failure toast and leaves the screen open
				// for another try.
				if ("success".equals(resultVal)) {
					ToastUtils.showLong(activity, "提交成功");
					AppPreferences.getInstance().setIntConfig("position",position); //记录点击条目的position
					setResult(Activity.RESULT_OK);//OK
					activity.finish();
				} else {
					AppPreferences.getInstance().setIntConfig("position",position); //记录点击条目的position
					ToastUtils.showLong(activity, "提交失败");
				}
			}
			
			@Override
			public void onError(RetrofitError arg0) {
				ToastUtils.showLong(activity, "提交失败");
				ToastUtils.showLong(activity, arg0.getMessage());
				AppPreferences.getInstance().setIntConfig("position",position); //记录点击条目的position
				setResult(Activity.RESULT_OK);//OK
				activity.finish();
			}
		});
	}
}
