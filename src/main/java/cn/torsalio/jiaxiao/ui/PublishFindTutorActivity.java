/*
 * Lets a parent compose a tutor request, either new or pre-filled from a ParentTutorInfoDTO passed
 * in the intent, and submit it to the tutor service. onCreate runs initView, then initData, then
 * setListener: initView binds the inputs and reads the DTO, initData copies it into fields and
 * widgets, then starts the asynchronous grade and city list fetches. The grade, subject and area
 * inputs open picker activities; onActivityResult stores the chosen names and ids, and picking a
 * grade fetches that grade's subjects. The action-bar button validates the form into fields, then
 * submitTutor builds a TutorInfoRequest from them and calls either publish or republish.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jx.tutor.domain.TutorInfoRequest;

import com.ralretec.banbantong.R;

import java.io.Serializable;
import java.util.List;

import jx.protocol.common.ListWrapper;
import jx.protocol.op.api.tutor.TutorApi;
import cn.torsalio.jx.tutor.dto.Area;
import jx.protocol.op.dto.tutor.City;
import cn.torsalio.jx.tutor.dto.Grade;
import jx.protocol.op.dto.tutor.ParentTutorInfoDTO;
import cn.torsalio.jx.tutor.dto.Subject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PublishFindTutorActivity extends BaseActivity{
	
	/**
	 * Starts at 0, which selects a first publish; initData replaces it with the DTO's id when
	 * editing, and the publish button compares it with 1 to choose publish or republish.
	 */
	private Long tutorId = 0l;
	private String title;
	private String childrenGrade;
	private String lessonName;
	private String tutorialAddress;
	private String tutorialTime;
	private String price;
	/**
	 * 1 when the pay-negotiable box is checked, 0 otherwise; initData maps 1 to checked and
	 * readAndCheckForm maps back.
	 */
	private int negotiable;
	private String contactNum;
	private String notes;
	private String cityName;
	private String areaName;
	private long cityId;
	private long areaId;
	/**
	 * Kept as a string because it is built with String.valueOf from the chosen subject's id and
	 * sent as-is in the request.
	 */
	private String lessonId;
	private long gradeId;
	private Grade selectedGrade;
	private Subject selectedSubject;
	private Area selectedArea;
	private EditText titleEdit;
	private EditText gradeEdit;
	private EditText subjectEdit;
	private EditText areaEdit;
	private EditText addressEdit;
	private EditText dateEdit;
	private EditText payEdit;
	private CheckBox negotiableBox;
	private EditText phoneEdit;
	private EditText notesEdit;
	/**
	 * The three lists below stay null until their fetch succeeds with a non-empty list; the
	 * pickers check them and show a toast instead of opening while they are null or empty.
	 */
	private List<jx.protocol.op.dto.tutor.Class> classList;
	private List<Subject> subjectList;
	private List<City> cityList;
	private ParentTutorInfoDTO tutorInfo;
	/**
	 * Read from the area input only to test it for emptiness; the ids sent come from cityId and
	 * areaId, not from this text.
	 */
	private String areaInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_findtutor);
		
		initView();
		initData();
		setListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected String getTAG() {
		return PublishFindTutorActivity.class.getSimpleName();
	}
	
	@Override
	protected void initView() {
		actionbarTitle.setText(getResources().getString(R.string.publish_tutor_info));
		
		actionbarRightTextButton.setVisibility(View.VISIBLE);
		actionbarRightTextButton.setText(getResources().getString(R.string.publish));

		titleEdit = ((EditText)findViewById(R.id.editTextTitle));
		gradeEdit = ((EditText)findViewById(R.id.editTextGrade));
		subjectEdit = ((EditText)findViewById(R.id.editTextSubject));
		areaEdit = ((EditText)findViewById(R.id.editTextArea));
		addressEdit = ((EditText)findViewById(R.id.editTextDetailsAddress));
		dateEdit = ((EditText)findViewById(R.id.editTextTutorDate));
		payEdit = ((EditText)findViewById(R.id.editTextHourPay));
		negotiableBox = ((CheckBox)findViewById(R.id.checkBoxHourPay));
		phoneEdit = ((EditText)findViewById(R.id.editTextPhone));
		notesEdit = ((EditText)findViewById(R.id.editTextNotes));
		
		// Null when the screen is opened for a new request, in which case initData skips
		// pre-filling.
		tutorInfo = (ParentTutorInfoDTO) getIntent().getSerializableExtra("parentTurotDTO");
	}

	@Override
	protected void setListener() {
		
		// All three inputs share one listener that branches on the clicked view's id.
		gradeEdit.setOnClickListener(pickerClickListener);
		subjectEdit.setOnClickListener(pickerClickListener);
		areaEdit.setOnClickListener(pickerClickListener);
		
		
		actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Validation stores the form values in fields, which submitTutor then reads, so it
				// has to run first; a tutorId below 1 means nothing has been published yet.
				if (readAndCheckForm()) {//判读数据是否为空
					if (tutorId < 1) {
						submitTutor(false);
					}else {
						submitTutor(true);
					}
				}
			}
		});
	}

	@Override
	protected void initData() {
		// Edit mode copies every DTO value into the fields, so a submit without touching the
		// pickers still sends the original grade, lesson, city and area ids.
		if (tutorInfo != null) {
			tutorId = tutorInfo.getTutorId();
			title = tutorInfo.getTitle();
			tutorialAddress = tutorInfo.getTutorialAddress();
			tutorialTime = tutorInfo.getTutorialTime();
			price = tutorInfo.getPrice();
			negotiable = tutorInfo.getNegotiable();
			contactNum = tutorInfo.getContactNum();
			notes = tutorInfo.getNotes();
			cityName = tutorInfo.getCityName();
			areaName = tutorInfo.getAreaName();
			childrenGrade = tutorInfo.getChildrenGrade();
			lessonName = tutorInfo.getTutorialLessons();
			cityId = tutorInfo.getCityId();
			areaId = tutorInfo.getAreaId();
			gradeId = tutorInfo.getGradeId();
			lessonId = tutorInfo.getLessonId();
			
			titleEdit.setText(title);
			gradeEdit.setText(childrenGrade);
			subjectEdit.setText(lessonName);
			// City and area names are concatenated with no separator; after a new area is picked
			// the input shows only the area name.
			areaEdit.setText(cityName + areaName);
			addressEdit.setText(tutorialAddress);
			dateEdit.setText(tutorialTime);
			payEdit.setText(price);
			negotiableBox.setChecked(negotiable == 1 ? true :false);
			phoneEdit.setText(contactNum);
			notesEdit.setText(notes);
		}
		// Both fetches return asynchronously, so a picker tapped before its response arrives shows
		// the no-data toast.
		getClassInfo();
		getAreaInfo();
	}
	
	/**
	 * 读取并校验表单数据
	 */
	private boolean readAndCheckForm(){
		title = titleEdit.getText().toString();
		childrenGrade = gradeEdit.getText().toString();
		lessonName = subjectEdit.getText().toString();
		areaInput = areaEdit.getText().toString();
		tutorialAddress = addressEdit.getText().toString();
		tutorialTime = dateEdit.getText().toString();
		price = payEdit.getText().toString();
		negotiable = negotiableBox.isChecked() ? 1 : 0;
		contactNum = phoneEdit.getText().toString();
		notes = notesEdit.getText().toString();
		
		// Checks run in a fixed order and stop at the first failure, showing a toast; only the
		// empty-field checks also move focus to the offending input.
		if (TextUtils.isEmpty(title)) {
			ToastUtils.show(PublishFindTutorActivity.this,"标题不能为空！请填写");
			titleEdit.requestFocus();
			return false;
		}
		// Length is counted in chars, so a 21-character title is rejected here while 20 passes.
		if (title.length() > 20) {
			ToastUtils.show(PublishFindTutorActivity.this,"标题不能大于20个字");
			return false;
		}
		if (TextUtils.isEmpty(childrenGrade)) {
			ToastUtils.show(PublishFindTutorActivity.this,"孩子年级不能为空！请选择");
			gradeEdit.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(lessonName)) {
			ToastUtils.show(PublishFindTutorActivity.this,"辅导科目不能为空！请选择");
			subjectEdit.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(areaInput)) {
			ToastUtils.show(PublishFindTutorActivity.this,"地区不能为空！请选择");
			areaEdit.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(tutorialAddress)) {
			ToastUtils.show(PublishFindTutorActivity.this,"街道不能为空！请填写");
			addressEdit.requestFocus();
			return false;
		}
		if (tutorialAddress.length() > 50) {
			ToastUtils.show(PublishFindTutorActivity.this,"街道不能大于50个字");
			return false;
		}
		if (TextUtils.isEmpty(tutorialTime)) {
			ToastUtils.show(PublishFindTutorActivity.this,"辅导时间不能为空！请填写");
			dateEdit.requestFocus();
			return false;
		}
		if (tutorialTime.length() > 50) {
			ToastUtils.show(PublishFindTutorActivity.this,"辅导时间不能大于50个字");
			return false;
		}
		// The phone and notes fields are optional: only their length is limited, so an empty phone
		// passes, while a 12-digit one fails.
		if (contactNum.length() > 11) {
			ToastUtils.show(PublishFindTutorActivity.this,"联系电话不能大于11个数字");
			return false;
		}
		if (notes.length() > 200) {
			ToastUtils.show(PublishFindTutorActivity.this,"其他要求不能大于200个字");
			return false;
		}
		return true;
	}
		
	// 回调返回的数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// The cases match the request codes the picker listener starts with: 1 subject, 3 grade, 4
		// area.
		switch (requestCode) {
		case 1:
			selectedSubject = (Subject) data.getExtras().getSerializable("subject");
			if (selectedSubject != null) {
				subjectEdit.setText(selectedSubject.getName());
				lessonId = String.valueOf(selectedSubject.getId());						//科目id
			}
			
			break;
		case 3:
			selectedGrade = (Grade) data.getExtras().getSerializable("grade");
			if (selectedGrade != null) {
				gradeEdit.setText(selectedGrade.getName());
				gradeId = selectedGrade.getId();
				// The subject list depends on the grade, so it is refetched for each grade picked;
				// if the new response is empty, subjectList keeps its previous entries.
				getSubjectInfoByGradeId();									//调用获取科目列表接口
			}
			break;
		case 4:
			Bundle bundle = data.getExtras();
			selectedArea = (Area) bundle.getSerializable("area");
			if (selectedArea != null) {
				// The city id comes from a separate long extra in the result, not from the Area
				// object.
				cityId = bundle.getLong("cityId");						//城市id
				areaEdit.setText(selectedArea.getName());
				areaId = selectedArea.getId();
			}

			break;

		default:
			break;
		}
	}
	
	/**
	 * 年级、科目、地区的选择
	 */
	private View.OnClickListener pickerClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.editTextGrade) {
				if (classList != null && classList.size() > 0) {
					Intent intent = new Intent(PublishFindTutorActivity.this, SelectClassActivity.class);
					intent.putExtra("classList", (Serializable)classList);
					startActivityForResult(intent, 3);
				}else {
					ToastUtils.show(PublishFindTutorActivity.this, "没有年级信息");
				}
				
			} else if (view.getId() == R.id.editTextSubject) {
				// In edit mode gradeId comes from the DTO and passes this check, but subjectList
				// is only loaded after a grade is picked on this screen, so until then the subject
				// picker shows the no-subjects toast.
				if (0l == gradeId) {
					ToastUtils.show(PublishFindTutorActivity.this, "请先选择年级信息");
				}else {
					if (subjectList != null && subjectList.size() > 0) {
						Intent intent = new Intent(PublishFindTutorActivity.this, ChooseSubjectActivity.class);
						intent.putExtra("subjectList", (Serializable)subjectList);
						startActivityForResult(intent, 1);
					}else {
						ToastUtils.show(PublishFindTutorActivity.this, "没有科目信息");
					}
				}
				
			}else if (view.getId() == R.id.editTextArea) {
				
				if (cityList != null && cityList.size() > 0) {
					Intent intent = new Intent(PublishFindTutorActivity.this, SelectAreaActivity.class);
					intent.putExtra("cityList", (Serializable)cityList);
					startActivityForResult(intent, 4);
				}else {
					ToastUtils.show(PublishFindTutorActivity.this, "没有区域信息");
				}
			}
		}
	};
	
	/**
	 * 获取年级列表
	 */
	public void getClassInfo() {  // 获取年级
		// Each fetch reads the current login token from preferences and calls the tutor service at
		// the OpUrl endpoint.
		String appToken = AppPreferences.getInstance().getLoginToken();
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl)).getFindTutorService().getClassList(appToken, new Callback() {

            @Override
            public void success(Object obj,Response response) {
                // The callback is untyped, so the payload is cast to the response type expected
                // for this call.
                handleClasses((ResponseT<ListWrapper<jx.protocol.op.dto.tutor.Class>>) obj, response);
            }

			public void handleClasses(ResponseT<ListWrapper<jx.protocol.op.dto.tutor.Class>> t,
					Response response) {
				// A list replaces the stored one only when it is non-empty; an empty or failed
				// response leaves it as it was, null on first load.
				if (t.getBizData().getLists() != null && t.getBizData().getLists().size() > 0) {
					classList = t.getBizData().getLists();
				}
			}

            @SuppressWarnings("unchecked")
            @Override
            public void failure(RetrofitError error) {
                // Failures are only printed; the list stays null and the grade picker keeps
                // showing its no-data toast.
                System.out.println(error);
            }
        });
	}
	
	/**
	 * 获取地区列表
	 */
	public void getAreaInfo(){
		String appToken = AppPreferences.getInstance().getLoginToken();
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl)).getFindTutorService().getCityList(appToken, new Callback() {

            @Override
            public void success(Object obj,Response response) {
                handleAreas((ResponseT<ListWrapper<City>>) obj, response);
            }

			public void handleAreas(ResponseT<ListWrapper<City>> t,
					Response response) {
				if (t.getBizData().getLists() != null && t.getBizData().getLists().size() > 0) {
					cityList = t.getBizData().getLists();
				}
			}

            @SuppressWarnings("unchecked")
            @Override
            public void failure(RetrofitError error) {
                System.out.println(error);
            }
        });
	}
	
	
	/**
	 * 通过年级id获取科目列表
	 */
	public void getSubjectInfoByGradeId() {
		String appToken = AppPreferences.getInstance().getLoginToken();
		// The currently selected grade id is sent as a string to get that grade's subjects.
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl)).getFindTutorService().getSubjectList(appToken, String.valueOf(gradeId), new Callback() {

            @Override
            public void success(Object obj,Response response) {
                handleSubjects((ResponseT<ListWrapper<Subject>>) obj, response);
            }

			public void handleSubjects(ResponseT<ListWrapper<Subject>> t,
					Response response) {
				if (t.getBizData().getLists() != null && t.getBizData().getLists().size() > 0) {
					subjectList = t.getBizData().getLists();
				}
			}

            @SuppressWarnings("unchecked")
            @Override
            public void failure(RetrofitError error) {
                System.out.println(error);
            }
        });
	}
	
	
	/**
	 * 提交辅导的信息
	 * @param isUpdate				判断是否重新发布的标示
	 */
	public void submitTutor(boolean isUpdate){
		// Fields set by readAndCheckForm and the pickers are combined with account data from the
		// two preference stores.
		String appToken = AppPreferences.getInstance().getLoginToken();
		HttpRequestT httpRequest = HttpRequestT.getInstance();					// 请求对象
		TutorInfoRequest request = new TutorInfoRequest();						// 核心业务对象
		
		request.setTitle(title);												//标题
		request.setTutorialAddress(tutorialAddress);							//辅导地址
		request.setTutorialTime(tutorialTime);									//辅导时间
		request.setPrice(price);												//辅导价格
		request.setNegotiable(negotiable);										//是否面议
		request.setContactNum(contactNum);										//联系电话
		request.setNotes(notes);												//其他要求
		request.setParentName(AccountPreferences.getInstance()					//发布家长的名字
				.getUserProfile().getUserName());
		request.setAreaId(areaId);												//区域id
		request.setCityId(cityId);												//城市id
		request.setGradeId(gradeId);											//年级id
		request.setLessonId(lessonId);											//辅导科目id
		request.setFromId(AppPreferences.getInstance().getAccountId());			//发布人的id
		request.setUserType(String.valueOf(AppPreferences.getInstance().getAccountType()));	//类型
		request.setClientId("jx");																			// clientId
		request.setLogo(AccountPreferences.getInstance().getUserProfile().getUserIcon());					//头像		
		// Account numbers longer than 11 characters lose their first 5; for example a 16-character
		// number becomes its last 11 characters, while an 11-character one is sent unchanged.
		String userNum = AppPreferences.getInstance().getAccountNum();
		// 账号超过11位时去掉前5位
		request.setPermit( userNum.length() >11 ? userNum.substring(5) : userNum);
		// The tutor id is put on the request only when it is above 1.
		if (tutorId > 1) {
			request.setTutorId(tutorId);
		}
		httpRequest.setData(request);
		TutorApi tutorApi = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl)).getFindTutorService();
		// Both calls send the same request object and differ only in the endpoint and the success
		// toast.
		if (!isUpdate) {			//isUpdate为false代表的是第一次发布，否则是重新发布，调用重新发布的接口
			tutorApi.publishTutor(appToken, httpRequest,new RetrofitCallback<Object>(PublishFindTutorActivity.this,true,false,"") {
				@Override
				public void onResponse(ResponseT<Object> t) {
					ToastUtils.showWithImage(PublishFindTutorActivity.this, "发布成功",R.drawable.share_success);
					// Closing after success returns to the previous screen; the published-list
					// screen reloads its data in onResume.
					finish();
				}
				@SuppressWarnings("unchecked")
				@Override
				public void onError(RetrofitError error) {
					
					
				}
			});
		
		} else {
			tutorApi.republishTutor(appToken, httpRequest,new RetrofitCallback<Object>(PublishFindTutorActivity.this,true,false,"") {
				@Override
				public void onResponse(ResponseT<Object> t) {
					ToastUtils.showWithImage(PublishFindTutorActivity.this, "重新发布成功",R.drawable.share_success);
					finish();
				}
				@SuppressWarnings("unchecked")
				@Override
				public void onError(RetrofitError error) {
					
					
				}
			});
			
		}
	}
}
