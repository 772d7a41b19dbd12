/*
 * Lets the user write a question of up to 200 characters for an online expert, attach at most one
 * photo and choose anonymity, then sends it either as a new question or, when the intent's "form"
 * extra is "myAskAdapter", as an edit of an existing one. A photo picked from the gallery or taken
 * with the camera is compressed on a background thread and then uploaded, and the returned URL
 * replaces the local path in imagePaths. Background work reports back through messageHandler,
 * which runs on the main thread. Publishing checks whether the first path already contains "http":
 * if so it submits at once, otherwise it compresses and uploads first. The upload callback then
 * submits, because the disabled publish button shows that a publish is pending.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.ThreadManager;
import cn.torsalio.jiaxiao.api.BaseAPI;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.model.PhotoFileModel;
import cn.torsalio.jiaxiao.api.model.UploadFileResponse;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpReqCallBack;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomSwitchButton;
import cn.torsalio.jiaxiao.ui.widget.ImageCaptureHelper;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.ImageUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.op.dto.expert.ExpertIdDto;
import cn.torsalio.jx.expert.dto.add.HotQuestionDto;
import jx.protocol.op.dto.expert.add.QuestionContentDto;
import jx.protocol.op.dto.expert.query.SendQuestionNewQuery;
import jx.protocol.op.dto.expert.query.UpdateQuestionNewQuery;

import retrofit.RetrofitError;

/**
 * @Description: 在线专家-提问界面
 */
public class OnLineExpertAskQuestionActivity extends BaseActivity {

	/**
	 * Static reference to the current activity, set in initView; the upload callback and the
	 * background compression toasts use it as their Context.
	 */
	private static Context activityContext;

	/**
	 * Question being edited, read from the "needModifyQuestion" extra in edit mode;
	 * submitModifiedQuestion takes its question id from here, so it must be set before any modify
	 * submit.
	 */
	HotQuestionDto hotQuestion;
	LinearLayout beforeAddPhotoLayout;
	LinearLayout afterAddPhotoLayout;
	LinearLayout anonymousSwitchLayout;
	CustomSwitchButton anonymousSwitch;

	private EditText questionEditText;  // 输入文字
	/**
	 * Expert to ask, from the "expertId" extra; it is 0 when the extra is absent, and
	 * submitNewQuestion then leaves the expert id unset on the query.
	 */
	private long expertId;

	private ImageCaptureHelper imageCaptureHelper;
	private Button addPhotoButton; //增加图片按钮
	private ImageView photoImageView; //增加图片
	private DisplayImageOptions imageOptions;

	private final int selectImageRequestCode = 1;  // 打开相册
    private final int cameraRequestCode = 2;  // 打开相机
	/**
	 * Holds a local file path before upload, or the server URL after a successful upload;
	 * publishQuestion tells them apart by whether the first entry contains "http", and only the
	 * first entry is ever sent. New contents are assigned as a new list, which leaves any list
	 * already handed to compressImages untouched.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Value of the "form" extra; "myAskAdapter" switches the title, the prefill and the submit
	 * call to edit mode, and any other value or null means a new question.
	 */
	private String formType =null;
	/**
	 * Mirrors the anonymity switch; it is sent as anonymous status 1 when true and 0 when false.
	 */
	boolean isAnonymous = false;



	/**
	 * Created during activity construction on the main thread, so the no-argument Handler binds to
	 * the main looper and its cases may touch views. Code 1 comes from loadSelectedPhotos with
	 * gallery paths, and 1000 comes from compressImages with compressed paths.
	 */
	private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	switch (msg.what) {
			// Gallery paths from loadSelectedPhotos become imagePaths and go straight to
			// compression and upload, without waiting for publish.
			case 1:
				imagePaths = new ArrayList<String>();
				imagePaths.addAll((List<String>) msg.obj);
				compressImages(imagePaths);
				dismissLoading();
				LogUtils.verbose("dismissProgressDialog();","解除窗口--OnLineExpertAskQuestionActivity381行-----------");
				break;

			case 2:
				dismissLoading();
				break;
        	// Compressed paths from compressImages; an empty list reaches uploadImages, which
        	// reports a compression failure and re-enables publishing.
        	case 1000:
				LogUtils.info("在线专家——照片上传","-----解除窗口之前----");
				@SuppressWarnings("unchecked")
				ArrayList<String> newFilePathList = (ArrayList<String>) msg.obj;
				LogUtils.info("在线专家——照片上传","newFilePathList="+newFilePathList);
				// 上传压缩后的图片。
				uploadImages(newFilePathList);
				dismissLoading();
				break;

			// Any other code, including 2, only closes the loading dialog.
			default:
				dismissLoading();
				break;
			}
        };
    };


	/**
	 * In edit mode fills the form from the question passed in the intent: the first question's
	 * text, the anonymity flag and, when it has an image, that image URL as imagePaths, so
	 * publishing skips the upload. Does nothing for new questions. Must run after initView, which
	 * finds the views it writes to.
	 */
	private void showQuestionToModify() {
		if ("myAskAdapter".equals(formType)) {
			hotQuestion = (HotQuestionDto) getIntent().getSerializableExtra("needModifyQuestion");
			QuestionContentDto question= hotQuestion.getQuestions().get(0);
			questionEditText.setText(question.getText());
			// Status 1 means anonymous; any other value means not anonymous.
			isAnonymous = hotQuestion.getAnonymousStatus() ==1 ? true:false;
			anonymousSwitch.setSwitchOn(isAnonymous);
			if(question.getImg()!=null){
				imagePaths = new ArrayList<String>();
				imagePaths.add(question.getImg());
				// The stored URL is shown with "!960x500" appended, the same suffix used after an
				// upload.
				imageLoader.displayImage(question.getImg()+"!960x500", photoImageView, imageOptions);
				beforeAddPhotoLayout.setVisibility(View.GONE);
				afterAddPhotoLayout.setVisibility(View.VISIBLE);
			}


		}
	}


	/**
	 * Order matters: formType is read before initView, which picks the title from it, and
	 * showQuestionToModify needs the views that initView finds; listeners are attached last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_expert_ask_question);
		formType = getIntent().getStringExtra("form");
		initView();
		showQuestionToModify();
		setListener();
	}
	
	@Override
	protected String getTAG() {
		return OnLineExpertAskQuestionActivity.class.getSimpleName();
	}

	@Override
	protected void initView() {
		activityContext = this;
		// "myAskAdapter" shows the modify title; anything else, including a missing extra, shows
		// the add title.
		if ("myAskAdapter".equals(formType)){
			actionbarTitle.setText(getResources().getString(R.string.modify_question));
		}else {
			actionbarTitle.setText(getResources().getString(R.string.add_question));
		}
		actionbarRightTextButton.setText(R.string.publish);
		actionbarRightTextButton.setVisibility(View.VISIBLE);

		addPhotoButton = (Button) findViewById(R.id.btn_add_photo);
		beforeAddPhotoLayout = (LinearLayout) findViewById(R.id.ll_before_add_photo);
		afterAddPhotoLayout = (LinearLayout) findViewById(R.id.ll_after_add_photo);
		anonymousSwitchLayout = (LinearLayout) findViewById(R.id.switch_bt_askQuestion_isAnonymous);
		TextView tv= (TextView) anonymousSwitchLayout.findViewById(R.id.title);
		tv.setText(R.string.string_anonymous_modle);
		anonymousSwitch = (CustomSwitchButton)anonymousSwitchLayout.findViewById(R.id.checkbox);
		photoImageView = (ImageView) findViewById(R.id.iv_photo);
		questionEditText = (EditText) findViewById(R.id.et_question);
		imageOptions = ImageLoaderUtil.getDisplayImageOptions();

		SpannableString hintMsg = new SpannableString(getString(R.string.string_input_content_tosend));
        // The hint text is sized at 16 with the second argument true, meaning density-independent
        // pixels.
        AbsoluteSizeSpan size1 = new AbsoluteSizeSpan(16,true);
        hintMsg.setSpan(size1, 0,hintMsg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		ViewGroup.LayoutParams layoutParams = photoImageView.getLayoutParams();
		// Square preview of two ninths of the device width, using integer division: a width of
		// 1080 gives 1080*2/9 = 240 on each side.
		layoutParams.width = layoutParams.height = AppPreferences.getInstance().getDeviceWidth() * 2 / 9;
		photoImageView.setLayoutParams(layoutParams);
		questionEditText.setHint(new SpannedString(hintMsg));
		// The capture helper writes into the app's temp directory, falling back to JiaXiao/temp
		// under external storage when that directory is null.
		if(imageCaptureHelper==null){
			String tempUrl = MyApplication.getInstance().getAppTempDir();
			if(tempUrl!=null){
				imageCaptureHelper = new ImageCaptureHelper(this,tempUrl);
			}else {
				imageCaptureHelper = new ImageCaptureHelper(this, Environment.getExternalStorageDirectory().getPath()+"/JiaXiao/temp/");
			}
			imageCaptureHelper.showPopupWindow(findViewById(R.id.fl_parent_root));
		}

		expertId = getIntent().getLongExtra("expertId", 0L);
	}
	
	@Override
	protected void initData() {
		
	}
	
	/**
	 * Wires up photo adding, the anonymity switch, publish and preview. Runs after
	 * showQuestionToModify, so isAnonymous already holds the prefilled value when the listener
	 * starts tracking changes.
	 */
	@Override
	protected void setListener() {
		// 增加图片 监听
		addPhotoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			// Builds the helper if it is still null; this path passes getAppTempDir() without the
			// external-storage fallback used in initView.
			if(imageCaptureHelper==null){
				imageCaptureHelper = new ImageCaptureHelper(activityContext, MyApplication.getInstance().getAppTempDir());
				imageCaptureHelper.showPopupWindow(findViewById(R.id.fl_parent_root));
			}
				Bundle bundle = new Bundle();
				// Tells the picker that one more image may be chosen, matching the single photo
				// slot.
				bundle.putInt("left_image_count",1);
				imageCaptureHelper.setParams(bundle);
				imageCaptureHelper.showDropDown();
			}
		});
		anonymousSwitch.setOnSwitchChangeListener(new CustomSwitchButton.OnSwitchChangeListener() {
			@Override
			public void onSwitchChanged(View view, boolean isSwitchOn) {
				if(isSwitchOn){
					isAnonymous = true;
				}else {
					isAnonymous = false;
				}
			}
		});



		//  点击确定提交按钮，开始处理输入的数据
		actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UiHelper.hideSoftInput(OnLineExpertAskQuestionActivity.this);
				publishQuestion();
			}
		});

		// 点击图片，打开图片预览
		photoImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UiHelper.hideSoftInputFromView(OnLineExpertAskQuestionActivity.this, questionEditText);
				// The preview opens only when a photo is attached; request code 101 brings any
				// deletions back to onActivityResult.
				if (imagePaths.size() > 0) {
					Intent imageIntent = new Intent(OnLineExpertAskQuestionActivity.this, MultiImagePreviewActivity.class);
					imageIntent.putExtra("from", 101);
					imageIntent.putStringArrayListExtra("image_file_path_list", imagePaths);
					imageIntent.putExtra("current_image_position", 0);
					startActivityForResult(imageIntent, 101);
				}
			}
		});
	}
	
	/**
	 * Validates the text, then locks the publish button and shows loading for the rest of the
	 * flow; the disabled button is the signal UploadHttpReqCallBack checks before submitting after
	 * an upload.
	 */
	private void publishQuestion(){
		if(TextUtils.isEmpty(questionEditText.getText().toString().trim())){
			ToastUtils.showToast(this,"问题不能为空!");
			return ;
		}
		// The length limit counts the untrimmed text, so 195 characters plus 10 trailing spaces
		// (205) is rejected even though only the trimmed text is sent.
		if(questionEditText.getText().length()>200){
			ToastUtils.showToast(this,"字数不能超过200!");
			return ;
		}
		
		actionbarRightTextButton.setEnabled(false);
		showLoading(activityContext, true, true, "正在发布...");
		if(imagePaths != null && imagePaths.size() != 0){
			// A URL in the first slot means the photo is already uploaded, either from the edit
			// prefill or from an upload after picking. A local path sends the photo through
			// compression and upload, and the upload callback then submits.
			if (imagePaths.size() > 0 && imagePaths.get(0).contains("http")) {
				// 图片已上传，直接提交。
				if ("myAskAdapter".equals(formType)){
					submitModifiedQuestion();
				}else {
					submitNewQuestion();
				}

			} else {
                // 本地图片，需要先压缩并上传。
                compressImages(imagePaths);
            }
		} else {
			// 没有图片
			if ("myAskAdapter".equals(formType)){
				submitModifiedQuestion();
			}else {
				// 3. If it is new question, we need to send new question.
				submitNewQuestion();
			}
		}
	}

	/**
	 * Compresses each path on a ThreadManager thread and stops at the first null path, failed
	 * compression or OutOfMemoryError. In each of those cases it re-enables publish and shows a
	 * toast on the main thread through messageHandler.post, and no upload starts. On success the
	 * compressed paths go to the handler as message 1000.
	 */
	private void compressImages(final List<String> paths) {
		dismissLoading();
		showLoading(activityContext, true,true, "正在加载图片...");
		ThreadManager.getInstance().execute(new Runnable() {
			public void run() {
				// 在后台线程压缩图片
				ArrayList<String> photoList = new ArrayList<String>();
				String imagePath = "";
				for (String path : paths) {
					LogUtils.info("在线专家——照片上传", "压缩前图片地址：" + path);
					try {
						if (path != null) {
							// ImageUtils.compressImage returns the compressed file's path; null
							// counts as failure.
							imagePath = ImageUtils.compressImage(path);
							if (imagePath != null) {
								photoList.add(imagePath);
							} else {
								dismissLoading();
								// The toast and the publish button are handled on the main
								// thread. The method returns without posting message 1000, so
								// no upload starts.
								messageHandler.post(new Runnable() {
									public void run() {
										actionbarRightTextButton.setEnabled(true);
										ToastUtils.showLongToast(OnLineExpertAskQuestionActivity.activityContext, "图片压缩失败！");
									}
								});
								return;
							}
						} else {
							dismissLoading();
							messageHandler.post(new Runnable() {
								public void run() {
									actionbarRightTextButton.setEnabled(true);
									ToastUtils.showToastWithDuration(OnLineExpertAskQuestionActivity.activityContext, "要压缩的图片不存在！！", 1);
								}
							});
							return;
						}
					} catch (OutOfMemoryError e) {
						dismissLoading();
						messageHandler.post(new Runnable() {
							public void run() {
								actionbarRightTextButton.setEnabled(true);
								ToastUtils.showLongToast(OnLineExpertAskQuestionActivity.activityContext, "手机内存不足，请及时清理缓存！");
							}
						});
						return;
					}
					LogUtils.info("在线专家——照片上传", "压缩后图片地址：" + imagePath);
				}
				// Reached only if every path compressed; for an empty input list, photoList is
				// empty too.
				messageHandler.obtainMessage(1000, photoList).sendToTarget();
			};
		});
	}


	/**
	 * Handles three request codes once the result is RESULT_OK: 101 from the preview, 1 from the
	 * gallery and 2 from the camera; any other result code is ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
			// A non-empty deletion list from the preview removes the photo, clearing imagePaths
			// and the thumbnail and showing the add-photo layout again.
			case 101:
				if (data != null) {
					ArrayList<String> todeleteImgPaths = data.getStringArrayListExtra("image_file_path_deleted");
					if (todeleteImgPaths != null && !todeleteImgPaths.isEmpty()) {
						imagePaths = new ArrayList<String>();

						photoImageView.setImageBitmap(null);
						beforeAddPhotoLayout.setVisibility(View.VISIBLE);
						afterAddPhotoLayout.setVisibility(View.GONE);
					}
				}
				break;
			case selectImageRequestCode:
				// A missing or empty selection leaves the current photo in place; otherwise the
				// selected paths are collected off the main thread and come back as message 1.
				List<PhotoFileModel> photoFileModels = (List<PhotoFileModel>) data.getSerializableExtra("selected_image_set");
				if(photoFileModels==null){
					photoFileModels = new ArrayList<>();
				}
				if(photoFileModels.size()==0){
					return ;
				}
				imagePaths = new ArrayList<String>();
				loadSelectedPhotos(photoFileModels);
				break;
			 //拍照
			case cameraRequestCode:
				String cameraPhotoPathSRC=null;
				cameraPhotoPathSRC = imageCaptureHelper.getImagePath();
				if(cameraPhotoPathSRC==null){
					ToastUtils.showToastWithDuration(activityContext, "拍照失败,请重试！", Toast.LENGTH_SHORT);
					LogUtils.info("在线专家-照片上传", "cameraPhotoPathSRC="+cameraPhotoPathSRC);
					break;
				}
				//判断返回的照片字段是不是有错误，如果有错误，就把错误的字符串的前四个去处
				if(cameraPhotoPathSRC.startsWith("null")){
					String subString = cameraPhotoPathSRC.substring(4);
					String imgDir = Environment.getExternalStorageDirectory().getPath()+"/JiaXiao/temp/";
					LogUtils.info("在线专家-照片上传01", "imgDir="+Environment.getExternalStorageDirectory().getPath()+"/JiaXiao/temp/");
					cameraPhotoPathSRC = imgDir+subString;
				}
				LogUtils.info("在线专家-照片上传01", "imgDir="+Environment.getExternalStorageDirectory().getPath()+"/JiaXiao/temp/");
				LogUtils.info("在线专家-照片上传01", "cameraPhotoPathSRC="+cameraPhotoPathSRC);
				// A camera photo replaces any current one and is compressed and uploaded straight
				// away.
				imagePaths = new ArrayList<String>();
				imagePaths.add(cameraPhotoPathSRC);
				compressImages(imagePaths);
				break;
		}
	}

	/**
	 * Extracts each model's image path on a background thread and posts the list to messageHandler
	 * as message 1.
	 */
	private void loadSelectedPhotos(final List<PhotoFileModel> photoFileModels) {
		if (photoFileModels == null) return;
		ThreadManager.getInstance().execute(new Runnable() {
			public void run() {
				ArrayList<String> fileNames = new ArrayList<String>();
				for (PhotoFileModel selectedImage : photoFileModels) {
					fileNames.add(selectedImage.getImagePath());
				}
				messageHandler.obtainMessage(1, fileNames).sendToTarget();
			}
		});
	}
	
	/**
	 * Uploads each path with its own callback. Each successful result replaces imagePaths with its
	 * URL, so with several files the last response to arrive wins. A null or empty list is treated
	 * as a compression failure.
	 */
	private void uploadImages(final List<String> filePaths) {
		if (filePaths != null && filePaths.size() > 0) {
			// 循环逐一上传每张图片
			for (int i = 0; i < filePaths.size(); i++) {
				UploadHttpReqCallBack callBack = new UploadHttpReqCallBack();
				BaseAPI.uploadFile(OnLineExpertAskQuestionActivity.this, filePaths.get(i),callBack);
			}
		} else {
			// 压缩图片失败
			ToastUtils.showToast(this, "图片压缩失败！");
			//图片上传失败控件设回可点击
			actionbarRightTextButton.setEnabled(true);
		}
	}
	/**
	 * 上传图片
	 *
	 */
	private class UploadHttpReqCallBack extends HttpReqCallBack {

		public UploadHttpReqCallBack() {
			super();
		}

		@Override
		public void onStart() {
			super.onStart();
		}

		/**
		 * Parses the upload response with fastjson; a null body shows a toast and stops there.
		 */
		@Override
		public void onResult(String json) {
			dismissLoading();
			if (json == null) {
				ToastUtils.showToast(activityContext, "上传图片失败！");
				return;
			}
			UploadFileResponse uploadResult = JSON.parseObject(json, UploadFileResponse.class);
			// A successful upload replaces the local path with the returned URL and shows the
			// preview. If a publish is under way (button disabled), the question is sent now.
			if (uploadResult.getCode() == 200) {
				imagePaths = new ArrayList<String>();
				imagePaths.add(uploadResult.getData().getUrl());
				imageLoader.displayImage(uploadResult.getData().getUrl()+"!960x500", photoImageView, imageOptions);
				dismissLoading();
				beforeAddPhotoLayout.setVisibility(View.GONE);
				afterAddPhotoLayout.setVisibility(View.VISIBLE);
				if (!actionbarRightTextButton.isEnabled()) {
					if ("myAskAdapter".equals(formType)) {
						submitModifiedQuestion();
					} else {
						submitNewQuestion();
					}
				}
			} else {
				//图片上传失败控件设回可点击
				actionbarRightTextButton.setEnabled(true);
				ToastUtils.showToast(activityContext, "上传图片失败，错误代码：" + uploadResult.getCode());
			}
		}

		/**
		 * Transport or server errors unlock publishing, close the loading dialog and show the
		 * connection-error string.
		 */
		@Override
		public void onErrorResult(String code, String msg) {
			//图片上传失败控件设回可点击
			actionbarRightTextButton.setEnabled(true);
			LogUtils.debug(getTAG(), msg);
			LogUtils.debug("**********看这里*********", msg);
			dismissLoading();
			ToastUtils.showToastRes(activityContext, R.string.string_server_connect_error);
		}
	}


	/**
	 * Builds a SendQuestionNewQuery holding one content entry with the trimmed text and, if
	 * present, the first entry of imagePaths, which on both call paths is an uploaded URL. The
	 * query is sent with the stored login token.
	 */
	private void submitNewQuestion() {
		actionbarRightTextButton.setEnabled(false);
		String token = AppPreferences.getInstance().getLoginToken();
		HttpRequestT httpRequestT = HttpRequestT.getInstance();
		SendQuestionNewQuery sendQuestionNewQuery = new SendQuestionNewQuery();
		// An expertId of 0 means no expert was given, so the field is left unset.
		if (expertId != 0) {
			sendQuestionNewQuery.setExpertId(expertId);
		}
		List<QuestionContentDto> contents = new ArrayList<QuestionContentDto>();
		QuestionContentDto q = new QuestionContentDto();
		q.setText(questionEditText.getText().toString().trim());
		if(imagePaths.size()>0){
			q.setImg(imagePaths.get(0));
		}
		contents.add(q);
		sendQuestionNewQuery.setQuestions(contents);
		if(isAnonymous){
			sendQuestionNewQuery.setAnonymousStatus(new Integer(1));
		}else {
			sendQuestionNewQuery.setAnonymousStatus(new Integer(0));
		}
		httpRequestT.setData(sendQuestionNewQuery);
		JxServiceManager
				.getInstance(
						EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl))
				.getExpertNewService()
				.sendQuestion(
						token, httpRequestT, new RetrofitCallback<ExpertIdDto>(this, false, false, getResources().getString(R.string.string_load_data)) {
					@Override
					public void onResponse(ResponseT<ExpertIdDto> responseT) {
						dismissLoading();
						actionbarRightTextButton.setEnabled(false);
						// Return code "0000000" means success, and the activity finishes with
						// RESULT_OK; any other code shows the server message and unlocks
						// publishing.
						if (responseT.getRtnCode().equals("0000000")) {
							LogUtils.debug("onSuccess", "ResponseT.toString() :" + responseT.getBizData());
							ToastUtils.showToast(OnLineExpertAskQuestionActivity.this, "提问成功!");
							setResult(Activity.RESULT_OK);
							dismissLoading();
							finish();
						}else{
							ToastUtils.showToast(OnLineExpertAskQuestionActivity.this, responseT.getMsg());
							actionbarRightTextButton.setEnabled(true);
						}
					}

					@Override
					public void onError(RetrofitError retrofitError) {
						actionbarRightTextButton.setEnabled(true);
						//提问失败
						dismissLoading();
					}
				});

	}


	/**
	 * Builds the same body as submitNewQuestion but adds the question id from hotQuestion and sets
	 * no expert id; it is only reached in edit mode, where showQuestionToModify has set
	 * hotQuestion.
	 */
	private void submitModifiedQuestion() {
		actionbarRightTextButton.setEnabled(false);
		String token = AppPreferences.getInstance().getLoginToken();
		HttpRequestT httpRequestT = HttpRequestT.getInstance();
		UpdateQuestionNewQuery updateQuestionNewQuery = new UpdateQuestionNewQuery();
		List<QuestionContentDto> contents = new ArrayList<QuestionContentDto>();
		QuestionContentDto q = new QuestionContentDto();
		q.setText(questionEditText.getText().toString().trim());
		if(imagePaths.size()>0){
			q.setImg(imagePaths.get(0));
		}
		contents.add(q);
		updateQuestionNewQuery.setQuestions(contents);
		if(isAnonymous){
			updateQuestionNewQuery.setAnonymousStatus(new Integer(1));
		}else {
			updateQuestionNewQuery.setAnonymousStatus(new Integer(0));
		}
		updateQuestionNewQuery.setQuestionId(hotQuestion.getQuestionId());
		httpRequestT.setData(updateQuestionNewQuery);

		JxServiceManager
				.getInstance(
						EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.OpUrl))
				.getExpertNewService()
				.updateQuestion(
						token, httpRequestT, new RetrofitCallback<Boolean>(this, false, false, getResources().getString(R.string.string_load_data)) {
					@Override
					public void onResponse(ResponseT<Boolean> responseT) {

						LogUtils.debug("modifyQuestion======", "result:" + responseT);
						dismissLoading();
						actionbarRightTextButton.setEnabled(false);
						// Success here is judged by the business data being Boolean TRUE, not by
						// the return code; a null or false body counts as failure.
						if (Boolean.TRUE.equals(responseT.getBizData())) {
							LogUtils.debug("onSuccess", "ResponseT.toString() :" + responseT.getBizData());
							ToastUtils.showToast(OnLineExpertAskQuestionActivity.this, "修改成功!");
							// Result code 3 lets the calling screen tell an edit apart from the
							// RESULT_OK of a new question.
							setResult(3);
							dismissLoading();
							finish();
						}else{
							ToastUtils.showToast(OnLineExpertAskQuestionActivity.this, responseT.getMsg());
							actionbarRightTextButton.setEnabled(true);
						}
					}


					@Override
					public void onError(RetrofitError retrofitError) {
						actionbarRightTextButton.setEnabled(true);
						//修改失败
						dismissLoading();
					}
				});

	}
	/**
	 * Closes any loading dialog still open before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		dismissLoading();
		super.onDestroy();
	}

}
