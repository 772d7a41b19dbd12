/*
 * Lets a user pick one subject and one or more classes, capture or choose pictures as questions,
 * attach answers to each, and publish them as homework. initData fills two grids; a photograph tap
 * requests a record id and opens the capture popup, and each returned picture goes through
 * onActivityResult into setPicUrl, which appends or replaces a question and rebuilds the pager.
 * Publishing compresses pictures on a worker thread, returns the paths through uiHandler, uploads
 * each local file, and sends the questions once every URL is in. The lists questions, answerLists,
 * pageViews and picturePaths are kept index for index.
 */
package cn.torsalio.jiaxiao.ui.onlinework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.ThreadManager;
import cn.torsalio.jiaxiao.api.BaseAPI;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.model.UploadFileResponse;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpReqCallBack;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.MultiImagePreviewActivity;
import cn.torsalio.jiaxiao.ui.adapter.QuestionsUploadPhotographAdapter;
import cn.torsalio.jiaxiao.ui.adapter.ReciveClassAdpater;
import cn.torsalio.jiaxiao.ui.adapter.SubjectAdpater;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.ui.widget.ImageCaptureHelper;
import cn.torsalio.jiaxiao.utils.MyImageUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.onlinework.dto.ClassDto;
import cn.torsalio.jx.protocol.onlinework.PictureDto;
import jx.protocol.onlinework.dto.PictureQuestionDto;
import cn.torsalio.jx.protocol.onlinework.RequestDto;
import cn.torsalio.jx.protocol.onlinework.SendBaseDto;
import jx.protocol.onlinework.dto.SubjectDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UploadPhotographActivity extends BaseActivity {

	private TextView photographButton;
	private ViewPager questionViewPager;
	private LinearLayout uploadPhotoLayout;

	private GridView subjectGrid;
    private GridView classGrid;
	private ReciveClassAdpater receiveClassAdapter;
	private List<ClassDto> classList;
	/**
	 * Text forms ("true"/"false") of each class's isCheck, rebuilt on every photograph tap so
	 * contains and indexOf can find the chosen entries; subjectCheckFlags works the same way for
	 * subjects.
	 */
	private List<String> classCheckFlags;
	private List<SubjectDto> subjectList;
	private List<String> subjectCheckFlags;
	private SubjectAdpater subjectAdapter;

	private Activity activity;
	private String token;
	private List<PictureQuestionDto> questions;
	/**
	 * Same order as questions; handed whole to the full-screen preview, which opens at the tapped
	 * page's index.
	 */
	private ArrayList<String> picturePaths = new ArrayList<String>();
	private QuestionViewPagerAdpater questionPagerAdapter;
	private ArrayList<View> pageViews;
	private QuestionsUploadPhotographAdapter questionsAdapter;
    /**
     * Mirrors questions.size(); a delete decrements it to decide when to show the upload layout
     * again.
     */
    private int questionCount = 0;
    /**
     * Last selectedPosition read by setPicUrl; it outlives the adapter that supplied it, which
     * setPicUrl relies on.
     */
    private int currentPosition;
	// 装填图片answer
	private List<List<String>> answerLists = new ArrayList<List<String>>();
	/**
	 * Null until a getRecordId response arrives; each photograph tap requests a new one and
	 * overwrites it.
	 */
	private Long recordId;
	/**
	 * Created lazily by the first photograph or refresh tap, then reused for every later capture.
	 */
	private ImageCaptureHelper captureHelper;
	/**
	 * One slot per question, filled by index as uploads finish, so out-of-order responses still
	 * land in place.
	 */
	private List<String> uploadedUrls = null;
	/**
	 * Uploads still outstanding in the current publish; reaching zero triggers publishHomework.
	 */
	private int pendingUploadCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_upload_photograph);
		activity = this;
		questions = new ArrayList<>();
		token = AppPreferences.getInstance().getLoginToken()+"";
		initView();
		subjectList = new ArrayList<>();
		classList = new ArrayList<>();
		// Runs after initView because its callback sets adapters on the grids found there;
		// setListener also needs those views.
		initData();
		setListener();
	}

	@Override
	protected void initView() {
		actionbarRightTextButton.setVisibility(View.VISIBLE);
		actionbarTitle.setText("上传题目");
		actionbarRightTextButton.setText("发布");
		photographButton = (TextView) findViewById(R.id.tv_photograph);
		questionViewPager = (ViewPager) findViewById(R.id.vp_question);
		uploadPhotoLayout = (LinearLayout) findViewById(R.id.iv_upload_photo1);
		subjectGrid = (GridView) uploadPhotoLayout
				.findViewById(R.id.gv_subject);
		classGrid = (GridView) uploadPhotoLayout
				.findViewById(R.id.gv_recive_class);
	}

	@Override
	protected void initData() {
		// Both callbacks dismiss this dialog, so it closes on success, server error and network
		// failure.
		UiHelper.setDialogShow("正在加载数据...", activity);
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService))
				.getIQuestionConditionService()
				.getAllSubjectsAndClasses(token, new Callback<ResponseT<SendBaseDto>>() {
					@Override
					public void success(ResponseT<SendBaseDto> responseT, Response response) {
						handleSubjectClassResponse(responseT,response);
					}

					public void handleSubjectClassResponse(ResponseT<SendBaseDto> data, Response response) {
						UiHelper.setDialogDissMiss();
						String rtnCode = data.getRtnCode();
						// Only the code "0000000" counts as success; any other code shows the
						// server's message.
						if (!TextUtils.isEmpty(rtnCode)
								&& rtnCode.equals("0000000")) {
							SendBaseDto sendData = data.getBizData();
							subjectList = sendData.getSubjectList();
							// An empty subject list lets the listeners iterate without a null
							// check; classList is kept as returned.
							if (subjectList == null) {
								subjectList = new ArrayList<>();
							}
							classList = sendData.getClassList();

							// Adapters are set only for non-empty lists, so an empty result leaves
							// the grid without an adapter.
							if (subjectList != null && subjectList.size() > 0) {
								subjectAdapter = new SubjectAdpater(activity,
										subjectList);
								subjectGrid.setAdapter(subjectAdapter);
							}
							if (classList != null && classList.size() > 0) {
								receiveClassAdapter = new ReciveClassAdpater(
										activity, classList);
								classGrid.setAdapter(receiveClassAdapter);
							}
						} else {
							ToastUtils.showToast(activity, ""
									+ data.getMsg());
						}
					}

					@Override
					public void failure(RetrofitError error) {
						UiHelper.setDialogDissMiss();
						ToastUtils.showToast(activity, error
								.toString());
					}
				});
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed captures are ignored; only RESULT_OK results reach setPicUrl.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 请求码,如果是相机拍的照片，会在这传过来。
			case 2:
				// Prefers the helper's own path; without a helper it falls back to tmp_image.jpg
				// in the app temp dir.
				String location = captureHelper == null ? MyApplication
						.getInstance().getAppTempDir()
						+ "tmp_image.jpg"
						: captureHelper.getImagePath();
				setPicUrl(location);
				break;
			case 1:
				Uri uri = data.getData();
				String imagePath = String.valueOf(uri);
				String scheme = uri.getScheme();
				// A file URI already holds the path, a content URI is resolved through
				// MediaStore's DATA column, and any other scheme passes the URI text itself on.
				if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_FILE)) {
					imagePath = uri.getPath();
				} else if (scheme.equalsIgnoreCase(ContentResolver.SCHEME_CONTENT)) {
					String[] proj = { MediaStore.Images.Media.DATA };
					CursorLoader loader = new CursorLoader(this, uri, proj,
							null, null, null);
					// Called directly, loadInBackground runs the query synchronously on this
					// thread.
					Cursor cursor = loader.loadInBackground();
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					// With no row the path stays the URI text set above.
					if (cursor.moveToFirst()) {
						imagePath = cursor.getString(column_index);
					}
					cursor.close();
				}
				setPicUrl(imagePath);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    /**
     * Either replaces the picture of the question whose refresh icon was tapped or appends a new
     * question, then shows the pager when any question exists.
     */
    public  void setPicUrl(String imagePath){
        if (questionPagerAdapter != null){
			// selectedPosition is -1 unless a refresh icon was tapped on the current adapter.
			currentPosition = questionPagerAdapter.selectedPosition;
			if (currentPosition != -1){
				questions.get(currentPosition).setPic(imagePath);
				picturePaths.set(currentPosition, imagePath);
				refreshQuestionViews(questions,answerLists);
			}
		}

        // currentPosition, not the adapter's field, is tested: after a replacement
        // refreshQuestionViews has just built a new adapter with selectedPosition -1, so testing
        // it would append the same picture again as a new question.
        if (questionPagerAdapter == null || currentPosition == -1){
			PictureQuestionDto questionDto = new PictureQuestionDto();
			ArrayList<String> answerList = new ArrayList<String>();
			// An empty path adds nothing; each new question gets its own empty answer list at the
			// same index.
			if(!TextUtils.isEmpty(imagePath)){
				questionDto.setPic(imagePath);
				questions.add(questionDto);
				answerLists.add(answerList);
				refreshQuestionViews(questions,answerLists);
			}
		}

        if(questions.size()>0){
            questionViewPager.setVisibility(View.VISIBLE);
            uploadPhotoLayout.setVisibility(View.GONE);
        }else{
            questionViewPager.setVisibility(View.GONE);
            uploadPhotoLayout.setVisibility(View.VISIBLE);
        }
    }

	// 创建题目视图
	protected void refreshQuestionViews(List<PictureQuestionDto> questions,
			List<List<String>> answersList) {
		
		// Rebuilds everything from scratch: a new list adapter, one page view per question and a
		// new pager adapter.
		UiHelper.setDialogDissMiss();
		questionCount = questions.size();
		questionsAdapter = new QuestionsUploadPhotographAdapter(activity,
				questions, answersList);
		pageViews = new ArrayList<View>();
		// Each page is labelled with its place, e.g. three questions give "1/3", "2/3" and "3/3".
		for (int i = 0; i < questionsAdapter.getCount(); i++) {
			View view = questionsAdapter.getView(i, null, null);
			TextView textPage = (TextView) view.findViewById(R.id.page);
			textPage.setText((i + 1) + "" + "/" + "" + questions.size()
					+ "");
			pageViews.add(view);

		}

		questionPagerAdapter = new QuestionViewPagerAdpater();

		questionViewPager.setAdapter(questionPagerAdapter);
		int pageViewsSize = pageViews.size();
		// Jumps to the last page, so a newly appended question is shown; with three pages the
		// current item becomes 2.
		questionViewPager.setCurrentItem(pageViewsSize - 1);

	}

	/**
	 * 获取作业发布ID
	 */
	private void getRecordIds(Long subjectid, String classIds) {
		// No loading dialog is shown, so this request runs while the user is taking the picture.
		HttpRequestT httpRequestT = HttpRequestT.getInstance();
		RequestDto requestDto = new RequestDto();
		requestDto.setSubjectId(subjectid);
		requestDto.setClassIds(classIds);
		httpRequestT.setData(requestDto);
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineWorkService()
				.getRecordId(token, httpRequestT, new Callback<ResponseT<PictureDto>>() {
					@Override
					public void success(ResponseT<PictureDto> responseT, Response response) {
						handleRecordIdResponse(responseT, response);
					}

					public void handleRecordIdResponse(
							ResponseT<PictureDto> data, Response response) {
						// On success the record id is kept for the publish request sent in
						// publishHomework.
						if (data != null && "0000000".equals(data.getRtnCode())) {
							recordId = data.getBizData().getRecordId();
						} else {
							ToastUtils.showToast(activity, data.getMsg());
						}
					}

					@Override
					public void failure(RetrofitError error) {
						ToastUtils.showToast(activity, error.toString());
					}
				});
	}

	@Override
	protected void setListener() {
		// Classes toggle independently, so several can be chosen; only the entry at the clicked
		// position flips.
		classGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				for (int k = 0; k < classList.size(); k++) {
					if (position == k) {
						if (classList.get(position)
								.getIsCheck()) {
							classList.get(k).setIsCkeck(false);
						} else {
							classList.get(k).setIsCkeck(true);
						}
					}
				}
				receiveClassAdapter.notifyDataSetChanged();
			}
		});

		subjectGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Subjects are single choice: the clicked entry is checked and every other one
				// cleared.
				for (int k = 0; k < subjectList.size(); k++) {
					if (position == k) {
						subjectList.get(k).setIsCkeck(true);
					} else {
						subjectList.get(k).setIsCkeck(false);
					}
				}
				subjectAdapter.notifyDataSetChanged();
			}
		});

		/**
		 * 拍摄
		 */
		photographButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checks run in order subject, then class, then answers; the first missing choice
				// shows its toast and stops.
				subjectCheckFlags = new ArrayList<String>();
				for (int k = 0; k < subjectList.size(); k++) {
					subjectCheckFlags.add(subjectList.get(k)
							.getIsCheck() + "");
				}

				if (subjectCheckFlags.contains("true")) {
					// The subject grid keeps at most one entry checked, so the first "true" is the
					// chosen subject.
					Long subjectId = subjectList.get(
							subjectCheckFlags.indexOf("true")).getId();
					classCheckFlags = new ArrayList<String>();
					for (int k = 0; k < classList.size(); k++) {
						classCheckFlags.add(classList.get(k)
								.getIsCheck() + "");
					}
					if (classCheckFlags.contains("true")) {
						String classIds = "";
						for (int j = 0; j < classCheckFlags.size(); j++) {
							if ("true".equals(classCheckFlags.get(j))) {
								classIds += classList.get(j).getId()
										+ ",";
							}
						}
						// Drops the trailing comma, e.g. classes 5 and 8 checked give "5,8," and
						// then "5,8"; contains("true") guarantees the string is not empty.
						String classes = classIds.substring(0,
								classIds.length() - 1);// 字符串截取状态

						// Sent before the answer checks below, so a tap that then fails them still
						// replaces recordId.
						getRecordIds(subjectId, classes);
						// On the first tap answerLists is empty and the loop passes; later taps
						// need every existing question answered before another can be added.
						for (int i = 0; i < answerLists.size(); i++) {
							List<String> answerList = answerLists.get(i);
							if (answerList == null || answerList.size() == 0) {
								ToastUtils.showToast(activity, "请选择答案");
								return;
							}
							if (answerList.contains("")) {
								ToastUtils.showToast(activity,
										"您还有题目没有选择答案");
								return;
							}
						}
						
						// The popup is attached once to the root layout; later taps only show its
						// drop-down.
						if(captureHelper==null){
							captureHelper = new ImageCaptureHelper(activity, MyApplication
									.getInstance().getAppTempDir());
							captureHelper.showPopupWindow(findViewById(R.id.fl_parent_root));
						}
						
						// The captured or chosen picture comes back through onActivityResult.
						captureHelper.showDropDown();
					} else {
						ToastUtils.showToast(activity, "请选择接收人");
					}
				} else {
					ToastUtils.showToast(activity, "请选择科目");
				}
			}
		});

		//发布按钮
		actionbarRightTextButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Repeats the answer checks because questions may have been added or refreshed
				// since the last photograph tap.
				if (questions.size() == 0) {
					ToastUtils.showToast(activity, "你还没有上传题目，不能发布");
					return;
				}
				for (int i = 0; i < answerLists.size(); i++) {
					List<String> list = answerLists.get(i);
					if (list == null || list.size() == 0) {
						ToastUtils.showToast(activity, "请选择答案");
						return;
					}
					if (list.contains("")) {
						ToastUtils.showToast(activity, "您还有题目没有选择答案");
						return;
					}
				}

				// answerLists and questions share indexes, so entry i holds the answers of
				// question i.
				for (int i = 0; i < answerLists.size(); i++) {
					List<String> list = answerLists.get(i);
					PictureQuestionDto question = questions.get(i);
					question.setAnswers(list);
				}
				// Stays disabled until a failure re-enables it or a successful publish finishes
				// the activity, so a second tap cannot start a parallel publish.
				actionbarRightTextButton.setEnabled(false);

				UiHelper.setDialogShow("正在发布作业，请稍后...", activity);
				compressPictures(questions);
			}
		});

	}

	/**
	 * Created with the default constructor while the activity is built, so messages run on that
	 * thread; message 1000 carries the compressed path list from compressPictures.
	 */
	private Handler uiHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what == 1000){
				@SuppressWarnings("unchecked")
				ArrayList<String> listPaths = (ArrayList<String>)msg.obj;
				uploadPictures(listPaths);
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * 准备压缩图片
	 */
	private void compressPictures(final List<PictureQuestionDto> pictureQuestioms){
		// Compression runs off the UI thread; the results return through uiHandler.
		ThreadManager.getInstance().execute(new Runnable(){

			@Override
			public void run() {
				List<String> listPaths = new ArrayList<String>();
				for (PictureQuestionDto pictureQuestion : pictureQuestioms) {
					String pic = pictureQuestion.getPic();
					// A picture already uploaded by an earlier attempt keeps its URL as is.
					String compressPath = (pic != null && pic.startsWith("http")) ? pic
							: MyImageUtils.compressImage(pic, 100);
					// Paths are added in question order, so index i still maps back to question i.
					listPaths.add(compressPath);
				}
				uiHandler.obtainMessage(1000, listPaths).sendToTarget();
			}
			
		});
	}
	/**
	 * 上传图片
	 */
	private void uploadPictures(List<String> compressPaths){
		// A null or empty list is treated as a compression failure, ending the publish and
		// re-enabling the button.
		if (compressPaths != null && compressPaths.size() > 0){

			// For three paths whose second is already a URL, the count ends at 3 - 1 = 2 and
			// uploadedUrls becomes ["", url, ""]; two uploads then start.
			pendingUploadCount = compressPaths.size();
			uploadedUrls = new ArrayList<String>(pendingUploadCount);
			for (int i=0;i<compressPaths.size();i++){
				uploadedUrls.add(i, "");
				String path = compressPaths.get(i);
				// A picture already uploaded by an earlier attempt keeps its URL and is not sent again.
				if (path != null && path.startsWith("http")){
					uploadedUrls.set(i, path);
					pendingUploadCount--;
				}
			}
			// When every picture is already a URL the questions already hold those URLs, so
			// publishing goes ahead without uploads.
			if (pendingUploadCount == 0){
				publishHomework();
				return;
			}
			for (int i=0;i<compressPaths.size();i++){
				String path = compressPaths.get(i);
				if (path == null || !path.startsWith("http")){
					// Each callback carries its index so its URL fills the matching slot of
					// uploadedUrls.
					UploadHttpReqCallBack uploadImage = new UploadHttpReqCallBack(i);
					BaseAPI.uploadFile(activity, path, uploadImage);
				}
			}
		} else {
			ToastUtils.showToast(activity, "图片压缩失败！");
			UiHelper.setDialogDissMiss();
			actionbarRightTextButton.setEnabled(true);
		}
	}
	/**
	 * Receives the result of one file upload and, when it is the last outstanding one, moves all
	 * URLs into the questions and publishes.
	 */
	private class UploadHttpReqCallBack extends HttpReqCallBack{

		private int position;
		public UploadHttpReqCallBack(int position){
			this.position = position;
		}
		@Override
		public void onStart() {
			super.onStart();
		}
		@Override
		public void onResult(String obj) {
			// A null result is handled as a failed upload.
			if (obj == null){
				ToastUtils.showToast(activity, "上传图片失败！");
				UiHelper.setDialogDissMiss();
				actionbarRightTextButton.setEnabled(true);
			} else {
				// The reply is parsed as JSON; only code 200 counts as success.
				UploadFileResponse uploadRet = JSON.parseObject(obj, UploadFileResponse.class);
				if (uploadRet.getCode() == 200){
					uploadedUrls.set(position, uploadRet.getData().getUrl());
					pendingUploadCount--;
					// URLs reach the questions only when the last upload finishes, so after a
					// partial failure a retry uploads every picture again, while after a failed
					// publish a retry skips the URLs already stored.
					if (pendingUploadCount == 0){
						for (int i=0;i<uploadedUrls.size();i++){
							PictureQuestionDto question = questions.get(i);
							question.setPic(uploadedUrls.get(i));
						}
						publishHomework();
					}
				} else {
					actionbarRightTextButton.setEnabled(true);
					UiHelper.setDialogDissMiss();
					ToastUtils.showToast(activity, "上传图片失败，错误代码：" + uploadRet.getCode());
				}
			}
		}
		@Override
		public void onErrorResult(String errorMsg, String errorCode) {
			actionbarRightTextButton.setEnabled(true);
			UiHelper.setDialogDissMiss();
			ToastUtils.showToastRes(activity, R.string.string_server_connect_error);
		}
	}
	private void publishHomework() {
		// Only prints to standard output whether each picture is a URL; the request is unaffected.
		for (int i = 0; i < questions.size(); i++) {
           boolean isUrlImage = questions.get(i).getPic().startsWith("http");
			System.out.println("---"+isUrlImage);
		}
		// 发布作业
		RequestDto requestDto = new RequestDto();
		// Sends the record id from the last getRecordId response with the questions, whose
		// pictures are URLs by now.
		requestDto.setRecordId(recordId);
		requestDto.setPictureQuestionDtoList(questions);
		HttpRequestT httpRequestT = HttpRequestT.getInstance();
		httpRequestT.setData(requestDto);
		JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OnlineHomeworkService)).getOnlineWorkService()
				.publishPictureQuestions(token, httpRequestT, new Callback<ResponseT>() {
					@Override
					public void success(ResponseT responseT, Response response) {
						handlePublishResponse(responseT,response);
					}

					public void handlePublishResponse(ResponseT<Boolean> data, Response response) {
						UiHelper.setDialogDissMiss();
						// Success needs both the code "0000000" and a true business result; the
						// activity then closes, and every other outcome re-enables the publish
						// button.
						if (data != null
								&& "0000000".equals(data.getRtnCode())) {
							boolean status = data.getBizData();
							if (status) {
								ToastUtils.showToast(activity, "作业发送成功");
								finish();
							} else {
								ToastUtils.showToast(activity, "作业发送失败");
								actionbarRightTextButton.setEnabled(true);
							}
						} else {
							ToastUtils.showToast(activity, "作业发送失败");
							actionbarRightTextButton.setEnabled(true);
						}
					}

					@Override
					public void failure(RetrofitError error) {
						UiHelper.setDialogDissMiss();
						ToastUtils.showToast(activity, "作业发送失败");
						actionbarRightTextButton.setEnabled(true);
					}
				});

	}

	private class QuestionViewPagerAdpater extends PagerAdapter {
		/**
		 * Number of getItemPosition calls still to answer with POSITION_NONE after a
		 * notifyDataSetChanged.
		 */
		private int pendingRefreshCount = 0;
		/**
		 * Index of the page whose refresh icon was tapped, or -1 when the next picture should be
		 * appended.
		 */
		public int selectedPosition = -1;
		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE makes the ViewPager drop and re-create each page, so rebuilt
			// views replace stale ones.
			if (pendingRefreshCount > 0){
				pendingRefreshCount--;
				return POSITION_NONE;
			} else {
				return super.getItemPosition(object);
			}
		}
		@Override
		public void notifyDataSetChanged() {
			// Set before the superclass call, which asks getItemPosition once per current page.
			pendingRefreshCount = getCount();
			super.notifyDataSetChanged();
		}
		
		@Override
		public int getCount() {
			// Reads the outer pageViews field, which refreshQuestionViews replaces, so the count
			// follows the newest list.
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			// The pre-built view itself is added and returned as the page key, matching
			// isViewFromObject.
			final View pageView = pageViews.get(position);
			container.addView(pageView);
			ImageView deleteQuestion = (ImageView) pageView
					.findViewById(R.id.iv_deleteQuestion);
            ImageView viewPhotograph = (ImageView) pageView.findViewById(R.id.iv_photograph);
			ImageView ivRefresh = (ImageView) pageView.findViewById(R.id.iv_refresh);
			int size = questionsAdapter.getCount();
			// Overwrites existing slots and appends missing ones, so picturePaths matches the
			// questions at every index it covers.
			for (int i = 0; i < size; i++) {
				PictureQuestionDto pictureQuestion = questionsAdapter.getItem(i);
				String pictureQuestionPath = pictureQuestion.getPic();
				// Keeps picturePaths index for index with the questions for the full-screen
				// preview, which opens at this page's position.
				if (i < picturePaths.size()){
					picturePaths.set(i, pictureQuestionPath);
				} else {
					picturePaths.add(pictureQuestionPath);
				}
			}
			viewPhotograph.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,MultiImagePreviewActivity.class);
					intent.putExtra("from",102);
					intent.putStringArrayListExtra("image_file_path_list", picturePaths);
					intent.putExtra("current_image_position",position);
					activity.startActivity(intent);
				}
			});
			// Deletes only after the user confirms in a dialog.
			deleteQuestion.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                    builder.setMessage("确定删除？");
                    builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									container.removeView(pageView);
									ToastUtils
											.showToastWithDuration( activity,
													"题目删除成功", 0);
									// The same position is removed from pageViews, picturePaths,
									// answerLists and questions, keeping them aligned;
									// refreshQuestionViews then rebuilds every page, so the
									// positions captured by the new pages fit the shorter lists.
									pageViews.remove(position);// position的值，时一直不变的
									questionCount--;
									picturePaths.remove(position);
									// With no question left the upload layout returns in place of
									// the pager.
									if (questionCount == 0) {
										uploadPhotoLayout
												.setVisibility(View.VISIBLE);
										questionViewPager
												.setVisibility(View.GONE);
									}
									answerLists.remove(position);
									questions.remove(position);
									refreshQuestionViews(questions,
											answerLists);
									notifyDataSetChanged();
								}

							});
                    builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
                    builder.create().show();
				}
			});
			
			ivRefresh.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks this page for replacement; the next picture from onActivityResult goes
					// through setPicUrl into this question.
					selectedPosition = position;
					if(captureHelper==null){
						captureHelper = new ImageCaptureHelper(activity, MyApplication
								.getInstance().getAppTempDir());
						captureHelper.showPopupWindow(findViewById(R.id.fl_parent_root));
					}
					
					captureHelper.showDropDown();
				}
			});

			return pageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// After a delete pageViews can be shorter than the position being destroyed, so an
			// out-of-range index is skipped.
			if (position < pageViews.size()){
				container.removeView(pageViews.get(position));
			}
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
	
	@Override
	protected String getTAG() {
		return UploadPhotographActivity.class.getSimpleName();
	}
}
