/*
 * Shows one questionnaire as a list of checkboxes and submits the checked options. onCreate runs
 * initView, initData and setListener in that order. initView binds the views and reads the launch
 * extras, initData parses the two JSON extras and builds one checkbox per option, and setListener
 * wires the header button to submitAnswer. Each checkbox's view id is set to its option id, so
 * optionCheckBoxes is the only state submitAnswer needs to rebuild the answer. After a successful
 * reply the activity stores its list position in preferences, returns RESULT_OK and finishes.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class MultiOptionQuestionActivity extends BaseActivity {
	private TextView titleView;
	private TextView introduceView;
	private LinearLayout optionsContainer;
	private Activity activity;
	private List<QuestionOptionItem> options;
	private CheckBox currentCheckBox;
	/**
	 * Holds the checkboxes in option order; submitAnswer uses each index both to read the box and
	 * to number the request key.
	 */
	private List<CheckBox> optionCheckBoxes;
	private String optionListJson,questionInfoJson;
	private QuestionnaireInfo questionnaire;
	private ImageView ongoingIcon,finishedIcon;
	/**
	 * Read from the launching intent, defaulting to -1 when absent; it is written to preferences
	 * only after a successful submit.
	 */
	private int position;
	private String messageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_multi_question);
		initView();
		// initData must follow initView because it reads the JSON strings and fills the views that
		// initView sets up.
		initData();
		setListener();
	}

	@Override
	protected void initView() {
		headerTitle.setText("问卷");
		headerRightButton.setText("提交");
		headerRightButton.setVisibility(View.VISIBLE);
		optionCheckBoxes = new ArrayList<CheckBox>();
		titleView = ((TextView) findViewById(R.id.tv_question_multi_title));
		introduceView = ((TextView) findViewById(R.id.tv_question_multi_introduce));
		optionsContainer = ((LinearLayout) findViewById(R.id.ll_selcet_items_container));
		ongoingIcon = ((ImageView) findViewById(R.id.iv_questionnaire_on));
		finishedIcon = ((ImageView) findViewById(R.id.iv_questionnaire_finished));
		activity = this;
		Intent intent = getIntent();
		position = intent.getIntExtra("position", -1);
		optionListJson = intent.getStringExtra("questionOptionListJSON");
		questionInfoJson = intent.getStringExtra("questionInfoDtoJSON");
		messageId = intent.getStringExtra("messageId");
		LogUtils.debug("==position的第一次获取值==multi", position + "");
	}

	@Override
	protected void initData() {
		questionnaire = new QuestionnaireInfo();
		options = new ArrayList<QuestionOptionItem>();
		questionnaire = MyJSONUtils.parseQuestionnaire(questionInfoJson);
		options = MyJSONUtils.parseQuestionOptions(optionListJson);
		LogUtils.info("===问卷信息==", "成功" + questionnaire.toString());
		LogUtils.info("===问卷选项==", "成功" + options.toString());
		initViews();
	}

	private void initViews() {
		if (questionnaire != null) {
			// The questionnaire counts as ongoing only while its finish time lies after the
			// current time; a finish time equal to now already shows the finished icon.
			if (DateUtils.parseDateToMillis(questionnaire.getFinishDate()) > System
					.currentTimeMillis()) {
				ongoingIcon.setVisibility(View.VISIBLE);
				finishedIcon.setVisibility(View.GONE);
			} else {
				ongoingIcon.setVisibility(View.GONE);
				finishedIcon.setVisibility(View.VISIBLE);
			}
			titleView.setText(questionnaire.getTitle() + "（多选）");
			introduceView.setText(questionnaire.getContent());
		}
		QuestionOptionItem qo = new QuestionOptionItem();
		for (int i = 0; i < options.size(); i++) {
			qo = options.get(i);
			// The parsed list order sets the on-screen order and the index each box gets in
			// optionCheckBoxes.
			addOptionView(qo.getName(), qo.getId());
		}
	}

	@Override
	protected void setListener() {
		headerRightButton.setClickable(true);
		headerRightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (optionCheckBoxes != null) {
					submitAnswer();
				}
			}
		});
	}

	private void addOptionView(String optionItem, int optionId) {
		currentCheckBox = (CheckBox) View.inflate(this,
				R.layout.item_questionnaire_option_multi, null);
		currentCheckBox.setText(optionItem);
		// The option id doubles as the view id, which is how submitAnswer later recovers which
		// option a checked box stands for.
		currentCheckBox.setId(optionId);
		optionsContainer.addView(currentCheckBox);
		optionCheckBoxes.add(currentCheckBox);
	}

	@Override
	protected String getTAG() {
		return MultiOptionQuestionActivity.class.getSimpleName();
	}

	private void submitAnswer() {

		String accessToken = AppPreferences.getInstance().getLoginToken();
		HttpRequestT httpRequestT = HttpRequestT.getInstance();
		Map<String, Object> map = new HashMap<String, Object>();
		if (optionCheckBoxes != null && optionCheckBoxes.size() > 0) {
			for (int i = 0; i < optionCheckBoxes.size(); i++) {
				if (optionCheckBoxes.get(i).isChecked()) {
					// The key index is the box's position, not a count of checked boxes: checking
					// the first and third boxes yields noticeOptionDtoList[0].id and
					// noticeOptionDtoList[2].id.
					map.put("noticeOptionDtoList[" + i + "].id",
							optionCheckBoxes.get(i).getId());
				}
			}
		}
		// This check runs before messageId is added, so the map holds only option entries here and
		// an empty map means nothing was checked.
		if (map.size() == 0) {
			ToastUtils.showToast(activity, "选项不能为空！");
			return;
		}
		map.put("messageId", messageId);
		httpRequestT.setData(map);
		JxServiceManager jxServiceManager = JxServiceManager
				.getInstance(EndpointAwareImpl
						.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE));

		jxServiceManager.getNoticeService().submitQuestionnaireOptions(accessToken,
				httpRequestT, new RetrofitCallback<String>(activity, true,
						false, "") {

					@Override
					public void onResponse(ResponseT<String> responseT) {

						// Only a business payload equal to "success" counts as success; any other
						// payload, including null, shows the failure toast and keeps the screen
						// open.
						if ("success".equals(responseT.getBizData())) {
							ToastUtils.showToast(activity, "提交成功");
							// Stores the launch position under the "position" key; setResult must
							// precede finish for the caller to receive RESULT_OK.
							AppPreferences.getInstance().setIntConfig(
									"position", position);
							setResult(RESULT_OK);
							activity.finish();
						} else {
							ToastUtils.showToast(activity, "提交失败");
						}
					}

					@Override
					public void onError(RetrofitError error) {

						// A transport error shows two toasts: the generic failure text, then the
						// error's own message.
						ToastUtils.showToast(activity, "提交失败");
						ToastUtils.showToast(activity, error.getMessage());
					}
				});
	}
}
