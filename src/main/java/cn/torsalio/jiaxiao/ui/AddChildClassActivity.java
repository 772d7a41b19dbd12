/*
 * Lets a parent either join a class or complete real-name verification by choosing a class,
 * entering an 18-digit ID number and attaching photos: both sides of an ID card (captured by
 * camera and read by the OCR SDK), or household-register pages. onCreate reads the launching
 * intent to set entryMode, requests an OCR access token and builds the card section for the
 * checked radio button. Submitting validates input, compresses the photos on a worker thread, and
 * the handler then starts one upload per file. When every upload has succeeded, submitIdCardInfo
 * posts the URLs; join mode then shows a confirmation whose button clears the session and logs in
 * again, while verify mode just closes. photoAdapter/noCardAdapter, cardImagePaths,
 * pendingUploadCount and uploadedPhotoUrls are shared across these steps and are only touched on
 * the main thread.
 */
package cn.torsalio.jiaxiao.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.AppManager;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.ThreadManager;
import cn.torsalio.jiaxiao.api.BaseAPI;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.api.MessageApiGet;
import cn.torsalio.jiaxiao.api.UserApi;
import cn.torsalio.jiaxiao.api.model.PhotoFileModel;
import cn.torsalio.jiaxiao.api.model.UploadFileResponse;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpReqCallBack;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.AddExtalAdpater;
import cn.torsalio.jiaxiao.ui.adapter.AddNoCardExtalAdpater;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomGridView;
import cn.torsalio.jiaxiao.ui.widget.CustomLayoutDialog;
import cn.torsalio.jiaxiao.ui.widget.ImageCaptureHelper;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.ImageUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.SpUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;
import cn.torsalio.jiaxiao.xmpp.ServiceManager;
import cn.torsalio.jx.uc.domain.UserProfile;

import com.alibaba.fastjson.JSON;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.ralretec.banbantong.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jx.protocol.backned.dto.third.ClassInfoDto;
import jx.protocol.backned.dto.third.IdCardPhotoDto;
import jx.protocol.uc.dto.LoginResultDto;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 加班班级Activity
 */
public class AddChildClassActivity extends BaseActivity implements View.OnClickListener {

    /**
     * cardContainer holds whichever card layout setIsCard last inflated; its contents are replaced
     * on every radio change.
     */
    private LinearLayout selectClassLayout, cardContainer, noCardExample;
    /**
     * The next four views belong to the with-card layout and are looked up again each time that
     * layout is inflated.
     */
    private ImageView cardFirstImg;
    private ImageView cardSecondImg;
    private ImageView delCardFirstImg;
    private ImageView delCardSecondImg;
    private RadioGroup isCardRadioGroup;
    private EditText idCardNumberEdit;
    private TextView submitTextView, isCard;
    private TextView subLaterText;
    private TextView selectStudentText;

    /**
     * The activity itself; it is cast to Activity where dialogs and login callbacks need one.
     */
    private Context context;
    /**
     * fromActivity decides entryMode and whether "later" logs in again; loginAccount and password
     * come from preferences so the session can be rebuilt after a successful join.
     */
    private String fromActivity, classId, gradeId, className, idCardNumber, loginAccount, password;

    /**
     * The class picker returns result code 12, not RESULT_OK, so its result stops at the RESULT_OK
     * check and never reaches the case 2 branch that adds the capture helper's image.
     */
    private int selectClassRequestCode = 2;
    /**
     * cardType holds one of these two values, set by setIsCard, and selects both the validation in
     * submitChildInfo and the photo naming in submitIdCardInfo.
     */
    private final int cardModeWithCard = 1;
    private final int cardModeNoCard = 2;

    /**
     * entryMode holds one of these, set in initData; if fromActivity matches none of the four
     * names, it stays 0 and neither title branch in initView runs.
     */
    private final int gradeModeJoin = 1;
    private final int gradeModeVerify = 2;
    private int entryMode;
    private int cardType;
    /**
     * Number of uploads that have not yet succeeded; the request is sent when it reaches 0.
     */
    private int pendingUploadCount;
    /**
     * One URL per compressed image, at the same index as that image in the upload list.
     */
    private List<String> uploadedPhotoUrls = null;
    private ImageCaptureHelper imageCaptureHelper;
    /**
     * Set only by the OCR token callback; takePhoto does nothing while it is false.
     */
    private boolean ocrReady = false;
    /**
     * Two slots: index 0 is the front image path and index 1 is the back, with "" meaning not yet
     * captured.
     */
    private ArrayList<String> cardImagePaths;
    private CustomGridView cardGridView;
    private CustomGridView noCardGridView;
    /**
     * At most one of photoAdapter and noCardAdapter is non-null at a time; setIsCard clears the
     * other one so photo results reach the current mode.
     */
    private AddExtalAdpater photoAdapter;
    private AddNoCardExtalAdpater noCardAdapter;
    private TextView titleView;
    private TextView backView;
    private View cardView;

    /**
     * Created on the main thread during construction, so messages posted by worker threads are
     * handled there. what 1 carries picked image paths and what 1000 carries compressed paths
     * ready to upload.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {


        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:

                    // Gallery picks go to the adapter of the current mode; photoAdapter is checked
                    // first.
                    if(photoAdapter!=null)
                        photoAdapter.addImages((List<String>)msg.obj);
                    else if (noCardAdapter!=null) {
                        noCardAdapter.addImages((List<String>)msg.obj);
                    }

                    break;
                case 1000:
                    // 图片压缩完成
                    ArrayList<String> images = (ArrayList<String>)msg.obj;
                    // Uploads start here on the main thread because the compression worker only
                    // posts its result.
                    uploadImages(images);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens even though the ID number field can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.layout_add_class_activity);
        context = this;
        // The helper is created once and given the root layout; both adapters built in setIsCard
        // share this instance.
        if (imageCaptureHelper == null) {
            imageCaptureHelper = new ImageCaptureHelper(context, MyApplication.getInstance().getAppTempDir());
            imageCaptureHelper.showPopupWindow(findViewById(R.id.fl_parent_root));
        }
        // initData must run before initView because initView switches on entryMode and shows
        // className; setListener must come after initView because it uses the views found there.
        initData();
        initOcr();

        initView();

        setListener();

    }

    @Override
    protected String getTAG() {
        return null;
    }

    @Override
    protected void initView() {
        // The base class action bar is hidden because this layout has its own title and back
        // views.
        actionbarLayout.setVisibility(View.GONE);
        selectClassLayout = (LinearLayout) findViewById(R.id.ll_select_class);
        cardContainer = (LinearLayout) findViewById(R.id.ll_add_card_number);
        noCardExample = (LinearLayout) findViewById(R.id.no_card_example);
        isCardRadioGroup = (RadioGroup) findViewById(R.id.rg_is_card);
        selectStudentText = (TextView) findViewById(R.id.tv_select_class);
        idCardNumberEdit = (EditText) findViewById(R.id.et_card_number);
        submitTextView = (TextView) findViewById(R.id.tv_addclass_submit);
        subLaterText = (TextView) findViewById(R.id.tv_addclass_later);
        isCard = (TextView) findViewById(R.id.tv_is_card);
        backView = (TextView) findViewById(R.id.tv_backView);
        titleView = (TextView) findViewById(R.id.tv_titile);

        // Builds the card section for the radio button checked in the layout before any listener
        // is attached, so a section is present from the start.
        setIsCard(isCardRadioGroup.getCheckedRadioButtonId());

        // In join mode the class row opens the picker. In verify mode the class comes fixed from
        // the intent and "later" is hidden, so back is the only way out without submitting.
        switch (entryMode) {
            case gradeModeJoin:
                titleView.setText("加入班级");
                selectClassLayout.setOnClickListener(this);
                break;

            case gradeModeVerify:
                titleView.setText("实名认证");
                selectClassLayout.setClickable(false);
                selectStudentText.setText(className);
                subLaterText.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        // The caller must supply fromActivity, because it is compared with equals below and again
        // in showExitDialog.
        fromActivity = intent.getStringExtra("fromActivity");
        classId = intent.getStringExtra("classId");
        className = intent.getStringExtra("className");
        gradeId = intent.getStringExtra("gradeId");
        loginAccount = AppPreferences.getInstance().getAccountNum();
        password = AppPreferences.getInstance().getPassword();

        // Opened from the growth tab or home screen means verification of an existing class;
        // opened from the student-status or child-info screens means joining a class.
        if (fromActivity.equals(TabGrowUpActivity.class.getSimpleName()) || fromActivity.equals(HomeActivity.class.getSimpleName())) {
            entryMode = gradeModeVerify;
        } else if (fromActivity.equals(StudentStatusInformationActivity.class.getSimpleName()) || fromActivity.equals(ChildInfoActivity.class.getSimpleName())) {
            entryMode = gradeModeJoin;
        }

    }

    @Override
    protected void setListener() {

        submitTextView.setOnClickListener(this);
        subLaterText.setOnClickListener(this);
        backView.setOnClickListener(this);
        // Every switch rebuilds the section, so photos and card paths picked in the old mode are
        // dropped.
        isCardRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setIsCard(group.getCheckedRadioButtonId());
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_backView:
                showExitDialog(R.id.tv_backView);
                break;
            case R.id.ll_select_class:
                Intent intent = new Intent(context, SelectChildClassActivity.class);
                intent.putExtra("gradeId", gradeId);
                // The picker gets gradeId and reports its choice back through onActivityResult
                // with code 12.
                startActivityForResult(intent, selectClassRequestCode);
                break;

            case R.id.tv_addclass_submit:
                submitChildInfo();

                break;

            case R.id.tv_addclass_later:
                showExitDialog(R.id.tv_addclass_later);

                break;

            // These two image views live in the with-card layout; each shows an example picture
            // first, and tapping it opens the camera with the matching content type.
            case R.id.iv_card_first:
                showCardPhotoDialog(R.drawable.card_front, "IDCardFront");
                break;

            case R.id.iv_card_second:
                showCardPhotoDialog(R.drawable.card_back, "IDCardBack");
                break;

        }
    }

    private void takePhoto(String fileName) {
        // Photos cannot be taken until initOcr has received the OCR access token. Before that,
        // tapping the example image only closes the dialog.
        if (!ocrReady) {
            return;
        }
        // The camera writes to the file FileUtil.setSaveFile prepares for this name;
        // onActivityResult later reads the path from FileUtil.getSaveFile instead of from the
        // intent, so the two calls must refer to the same file.
        String filePath = FileUtil.setSaveFile(getApplication(), fileName).getAbsolutePath();
        Intent intent = new Intent(context, CameraActivity.class);
        intent.putExtra("outputFilePath", filePath);
        // contentType is echoed back in the result so onActivityResult can tell front from back.
        intent.putExtra("contentType", fileName);

        // 102 is the camera request code handled in onActivityResult.
        startActivityForResult(intent, 102);
    }

    public void setIsCard(int id) {

        switch (id) {
            case R.id.rb_card:
                cardType = cardModeWithCard;
                isCard.setText("拍摄/上传身份证");
                // A fresh layout is inflated on each call, so the front/back views, their
                // listeners and the adapter are all bound again.
                cardView = View.inflate(context, R.layout.layout_class_add_card, null);
                cardContainer.removeAllViews();
                cardContainer.addView(cardView);
                noCardExample.setVisibility(View.GONE);
                cardFirstImg = (ImageView) cardView.findViewById(R.id.iv_card_first);
                cardSecondImg = (ImageView) cardView.findViewById(R.id.iv_card_second);
                delCardFirstImg = (ImageView) cardView.findViewById(R.id.iv_card_del_first);
                delCardSecondImg = (ImageView) cardView.findViewById(R.id.iv_card_del_second);
                cardGridView = (CustomGridView) cardView.findViewById(R.id.cgv_image);
                cardFirstImg.setOnClickListener(this);
                cardSecondImg.setOnClickListener(this);
                if(noCardAdapter!=null)
                    noCardAdapter = null;
                photoAdapter = new AddExtalAdpater(this, imageCaptureHelper);
                cardGridView.setAdapter(photoAdapter);
                // Both slots restart as "" so submit reports missing card photos until OCR has set
                // them again.
                cardImagePaths = new ArrayList<String>();
                for (int i = 0; i < 2; i++) {
                    cardImagePaths.add("");
                }
                break;
            case R.id.rb_no_card:
                cardType = cardModeNoCard;
                isCard.setText("拍摄/上传户口本孩子页照片");
                cardView = View.inflate(context, R.layout.layout_class_add_nocard, null);
                cardContainer.removeAllViews();
                cardContainer.addView(cardView);
                noCardExample.setVisibility(View.VISIBLE);

                // The no-card mode uses only its grid; cardImagePaths is not read in this mode.
                noCardGridView = (CustomGridView) cardView.findViewById(R.id.cgv_nocard_image);

                if(photoAdapter!=null)
                    photoAdapter= null;
                noCardAdapter = new AddNoCardExtalAdpater(this, imageCaptureHelper);

                noCardGridView.setAdapter(noCardAdapter);
                break;
        }
    }

    private void initOcr() {

        // The token request is asynchronous. On success ocrReady becomes true; on error a toast is
        // shown and ocrReady stays false, so tapping the card examples never opens the camera.
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                handleAccessToken(accessToken);
            }

            /* 获取AccessToken成功后回调*/
            public void handleAccessToken(AccessToken accessToken) {
                ocrReady = true;
            }

            @Override
            public void onError(OCRError ocrError) {
                ocrError.printStackTrace();
                ToastUtils.showToast(context, "token获取失败" + ocrError.toString());
            }
        }, "aip.license", getApplicationContext());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picked class's nickname is shown and its id is kept as a string for the submit
        // request.
        if (requestCode == selectClassRequestCode && resultCode == 12) {
            ClassInfoDto classInfoDto = (ClassInfoDto) data.getSerializableExtra("classInfoDto");
            className = classInfoDto.getNickName();
            classId = classInfoDto.getId() + "";
            selectStudentText.setText(className);

        } else if (requestCode == 102 && resultCode == RESULT_OK) {
            // Camera result: the side is chosen from the echoed contentType, and any other value
            // is ignored without recognition.
            if (data != null) {
                String contentType = data.getStringExtra("contentType");
                String filePath = FileUtil.getSaveFile().getAbsolutePath();
                if (!TextUtils.isEmpty(contentType)) {
                    if ("IDCardFront".equals(contentType)) {
                        recognizeIdCard(IDCardParams.ID_CARD_SIDE_FRONT, filePath);
                    } else if ("IDCardBack".equals(contentType)) {
                        recognizeIdCard(IDCardParams.ID_CARD_SIDE_BACK, filePath);
                    }
                }
            }
        }
        // Everything after this handles only RESULT_OK results, so a class-picker result (code 12)
        // returns here.
        if (resultCode != RESULT_OK) {
            return;

        }

        switch (requestCode) {
            case 2:
                // Case 2 takes the path held by the capture helper and adds it to the adapter of
                // the current mode.
                String path = imageCaptureHelper.getImagePath();
                if (photoAdapter != null) {
                    photoAdapter.addImage(path);
                } else if (noCardAdapter != null) {
                    noCardAdapter.addImage(path);
                }
                break;
            case 1:
                // Gallery picks come back as PhotoFileModel objects; a missing extra becomes an
                // empty list, which still posts an empty path list to the handler.
                List<PhotoFileModel> photoFileModels = (List<PhotoFileModel>) data.getSerializableExtra("selected_image_set");
                if(photoFileModels==null) {
                    photoFileModels = new ArrayList<>();
                }
                resolvePhotoPaths(photoFileModels);
                break;
        }
    }

    private void recognizeIdCard(final String side, final String imagePath) {
        // A progress dialog covers recognition; it is dismissed in the success and error callbacks
        // below.
        UiHelper.setDialogShow("正在识别身份证，请稍后", AddChildClassActivity.this);

        IDCardParams idCardParams = new IDCardParams();

        idCardParams.setImageFile(new File(imagePath));
        // 设置身份证正反面
        idCardParams.setIdCardSide(side);

        // 设置方向检测
        idCardParams.setDetectDirection(true);

        // 设置图像压缩质量
        idCardParams.setImageQuality(20);

        OCR.getInstance(this).recognizeIDCard(idCardParams, new OnResultListener<IDCardResult>() {

            @Override
            public void onResult(IDCardResult result) {
                handleIdCardResult(result);
            }

            /* 识别成功后回调*/
            public void handleIdCardResult(IDCardResult result) {
                // Only the front side supplies the ID number, which fills the text field the user
                // can still edit. Both sides display the image and fill their path slot.
                if (result != null) {

                    UiHelper.setDialogDissMiss();
                    if (side.equals(IDCardParams.ID_CARD_SIDE_FRONT)) {
                        String idNumber = result.getIdNumber().getWords();
                        idCardNumberEdit.setText(idNumber);
                        setCardImage(cardFirstImg, delCardFirstImg, side, imagePath);

                    } else if (side.equals(IDCardParams.ID_CARD_SIDE_BACK)) {
                        setCardImage(cardSecondImg, delCardSecondImg, side, imagePath);
                    }
                }
            }

            @Override
            public void onError(OCRError error) {

                // On failure the image is not set, so its slot in cardImagePaths stays "" and
                // submit asks for the photo again.
                UiHelper.setDialogDissMiss();

                ToastUtils.showToast(context, "身份证识别失败，请重新选择!");
            }
        });
    }

    /**
     * Shows the captured file and stops the view from reopening the camera until delete is tapped.
     * The front path goes to slot 0 and any other side to slot 1.
     */
    private void setCardImage(final ImageView imageView, final ImageView delView, final String side, final String imagePath) {
        imageView.setImageURI(Uri.parse(imagePath));
        imageView.setClickable(false);
        delView.setVisibility(View.VISIBLE);
        if (side.equals(IDCardParams.ID_CARD_SIDE_FRONT)) {
            cardImagePaths.set(0, imagePath);
        } else {
            cardImagePaths.set(1, imagePath);
        }
        // Delete restores the placeholder, clears the matching slot and makes the view tappable
        // again; the listener is replaced on each call, so it always matches the latest capture.
        delView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delView.setVisibility(View.GONE);
                imageView.setClickable(true);
                if (side.equals(IDCardParams.ID_CARD_SIDE_FRONT)) {
                    imageView.setImageResource(R.drawable.bg_upload_card1);
                    cardImagePaths.set(0, "");
                } else {
                    imageView.setImageResource(R.drawable.bg_upload_card2);
                    cardImagePaths.set(1, "");
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the OCR instance initialised in initOcr.
        OCR.getInstance(this).release();

        // Closes any dialog opened through CustomLayoutDialog, such as the exit prompt.
        CustomLayoutDialog.dismissDialog();

    }
    /**
     * Maps each picked model to its image path on a ThreadManager worker and posts the list to the
     * handler as what 1; a null list posts nothing.
     */
    private void resolvePhotoPaths(final List<PhotoFileModel> photos) {
        if (photos == null) {
            return;
        }
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<String> paths = new ArrayList<String>();
                for (PhotoFileModel photo : photos) {
                    paths.add(photo.getImagePath());
                }
                handler.obtainMessage(1,paths).sendToTarget();
            }
        });
    }
    /**
     * 提交监听
     */
    private void submitChildInfo() {
        // Checks run in order: a class is shown, photos exist for the current mode, and the ID
        // number is non-empty and exactly 18 characters (17 characters is rejected). The first
        // failure shows a toast and stops.
        if (TextUtils.isEmpty(selectStudentText.getText().toString().trim())) {
            ToastUtils.showToast(context, "请选择班级");
            return;
        }
        List<String> images = new ArrayList<>();
        // 按是否具有身份证类型判断
        switch (cardType) {
            case cardModeWithCard:
                // Both card sides are required. The upload list starts with front and back, then
                // any extra photos; for example front, back and one extra make three uploads,
                // named "0", "1" and "2" later.
                if (cardImagePaths.get(0) == "" || cardImagePaths.get(1) == "") {
                    ToastUtils.showToast(context, "请上传身份证照片");
                    return;
                } else {
                    images.addAll(cardImagePaths);
                    images.addAll(photoAdapter.getShareImageFileList());
                }
                break;
            case cardModeNoCard:
                // The no-card mode needs at least one photo from its grid and nothing else.
                List<String> photoList = noCardAdapter.getShareImageFileList();

                if (photoList == null || photoList.size() == 0) {
                    ToastUtils.showToast(context, "请上传证件");
                    return;
                } else {
                    images.addAll(photoList);
                }
                break;
        }
        // 判断身份证号码
        idCardNumber = idCardNumberEdit.getText().toString().trim();
        if (TextUtils.isEmpty(idCardNumber)) {
            ToastUtils.showToast(context, "身份证号码不能为空");
            return;
        } else if (idCardNumber.length() != 18) {
            ToastUtils.showToast(context, "请填写18位身份证号码");
            return;
        }

        UiHelper.setDialogShow("正在加班，请稍后...", (Activity)context);

        // Submit stays disabled while work is in flight; every failure path below enables it
        // again.
        submitTextView.setEnabled(false);

        compressImages(images);

    }

    /**
     * 压缩证件图片
     */
    private void compressImages(final List<String> images) {
        // Each path is replaced by the one ImageUtils.compressImage returns, keeping the same
        // order, and the list is posted as what 1000 so uploading starts on the main thread.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<String> paths = new ArrayList<String>();
                for (String image : images) {
                    paths.add(ImageUtils.compressImage(image));
                }
                handler.obtainMessage(1000, paths).sendToTarget();
            }
        });
    }

    /**
     * 上传证件
     */
    private void uploadImages(List<String> images) {
        if (images != null && images.size() > 0) {
            // The URL list is pre-filled with "" so each callback can set its own index no matter
            // which upload finishes first; for example three images set the count to 3, and the
            // third success brings it to 0 and submits.
            pendingUploadCount = images.size();
            uploadedPhotoUrls = new ArrayList<String>(pendingUploadCount);
            for (int i = 0; i < images.size(); i++) {
                uploadedPhotoUrls.add(i, "");
                UploadHttpReqCallBack uploadHttpReqCallBack = new UploadHttpReqCallBack(i);
                BaseAPI.uploadFile(context, images.get(i), uploadHttpReqCallBack);
            }
        } else {
            // An empty list cannot be uploaded, so the dialog is closed and submit is enabled
            // again.
            ToastUtils.showToast(context, "图片压缩失败！");
            UiHelper.setDialogDissMiss();
            submitTextView.setEnabled(true);
        }
    }

    /**
     * 上传身份证信息
     */
    private void submitIdCardInfo(List<String> mUploadedPhotoUrls) {

        IdCardPhotoDto idCardPhotoDto = new IdCardPhotoDto();

        ArrayList<IdCardPhotoDto.IdCardPhoto> idCardPhotos = new ArrayList<>();

        // The request carries the chosen class id, the stored login account and the ID number
        // typed or filled by OCR.
        idCardPhotoDto.setClassId(classId);

        idCardPhotoDto.setLoginNumber(loginAccount);

        idCardPhotoDto.setIdCard(idCardNumber);

        // Photo names encode the mode: with a card they are the indexes "0", "1", … (front, back,
        // extras), and without one they start at 5, so two register pages become "5" and "6".
        switch (cardType) {
            case cardModeWithCard:
                IdCardPhotoDto.IdCardPhoto idCardPhoto;
                for (int i = 0; i < mUploadedPhotoUrls.size(); i++) {
                    idCardPhoto = new IdCardPhotoDto.IdCardPhoto();
                    idCardPhoto.setPhotoname(String.valueOf(i));
                    idCardPhoto.setPhotourl(mUploadedPhotoUrls.get(i));
                    idCardPhotos.add(idCardPhoto);
                }
                break;
            case cardModeNoCard:
                IdCardPhotoDto.IdCardPhoto idCardPhoto2;
                for (int i = 0; i < mUploadedPhotoUrls.size(); i++) {
                    idCardPhoto2 = new IdCardPhotoDto.IdCardPhoto();
                    idCardPhoto2.setPhotoname(String.valueOf(i + 5));
                    idCardPhoto2.setPhotourl(mUploadedPhotoUrls.get(i));
                    idCardPhotos.add(idCardPhoto2);
                }
                break;
        }

        idCardPhotoDto.setPhoneList(idCardPhotos);

        HttpRequestT request = HttpRequestT.getInstance();

        request.setData(idCardPhotoDto);

        // Sent to the backend service; only return code "0000000" counts as success.
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getIUserCodeService().submitIdCardPhotos(request, new Callback<ResponseT<Object>>() {
                    @Override
                    public void success(ResponseT<Object> responseT, Response response) {

                        UiHelper.setDialogDissMiss();

                        String rtnCode = responseT.getRtnCode();

                        if (!TextUtils.isEmpty(rtnCode) && rtnCode.equals("0000000")) {

                            // Join mode shows the confirmation dialog, whose button logs in again;
                            // verify mode simply closes the screen.
                            switch (entryMode) {
                                case gradeModeJoin:
                                    showExitDialog(R.id.tv_addclass_submit);
                                    break;
                                case gradeModeVerify:
                                    finish();
                                    break;
                            }
                        } else {

                            // The server message is shown and submit is enabled again so the user
                            // can retry; the dialog was already dismissed above.
                            ToastUtils.showToast(context, responseT.getMsg());
                            submitTextView.setEnabled(true);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        submitTextView.setEnabled(true);
                        UiHelper.setDialogDissMiss();
                        ToastUtils.showToast(context, error.toString());
                    }
                }
        );
    }

    /**
     * 清楚缓存数据
     */
    private void clearSessionData() {
        // Marks the app logged out, stops the messaging service, clears DAO data, shuts down the
        // thread pool, finishes every activity and kills this package's background processes;
        // login is called right after this so the session is rebuilt.
        AppPreferences.getInstance().setIsLogin(false);
        ServiceManager.getInstance(context).stopService();
        MyApplication.getInstance().clearDaoData();
        ThreadManager.getInstance().shutdown();
        AppManager.getInstance().finishAllActivities();

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.killBackgroundProcesses(context.getPackageName());

    }


    /**
     * 登录
     *
     * @param password 密码
     */
    private void login(String userName, final String password, String imei) {

        // 登录回调
        RetrofitCallback<LoginResultDto> callback = new RetrofitCallback<LoginResultDto>((Activity) context, true, false, "") {
            @Override
            public void onError(RetrofitError error) {
                ToastUtils.showToastRes(context, R.string.string_server_connect_error);
            }

            @Override
            public void onResponse(ResponseT<LoginResultDto> responseT) {
                String status = responseT.getRtnCode();
                LoginResultDto loginResultDto = responseT.getBizData();
                if (!TextUtils.isEmpty(status) && status.equalsIgnoreCase("0000000")) { //当登录成功不为空时
                    //存储登录凭证
                    AppPreferences.getInstance().setLoginToken(loginResultDto.getValue());
                    getProfile();
                } else if (!TextUtils.isEmpty(responseT.getMsg())) { //提示错误信息
                    ToastUtils.showToast(context, responseT.getMsg());
                } else {                                         //显示错误信息
                    ToastUtils.showToastRes(context, R.string.string_load_data_error);
                }
            }
        };
        UserApi.login((Activity) context, userName, password, imei, callback);
    }

    /**
     * 获取用户信息
     */
    private void getProfile() {
        // Uses the token just stored by login. Every path, including a network error, ends by
        // reading the profile from AccountPreferences, setting the role type, preparing DAOs and
        // directories, syncing messages, opening HomeActivity and finishing.
        String token = AppPreferences.getInstance().getLoginToken();
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.UCService)).getUcService().getProfile(token, new RetrofitCallback<UserProfile>((Activity) context, true, false, "个人信息加载中……") {
            private UserProfile userProfile;

            @Override
            public void onError(RetrofitError error) {
                // On a network error the profile saved by an earlier login is used.
                userProfile = AccountPreferences.getInstance().getUserProfile();
                AppPreferences.getInstance().setLoginRoleType(Integer.valueOf(userProfile.getUserType()));
                MyApplication.getInstance().initDaos();
                MyApplication.getInstance().createAppDirs();

                MessageApiGet.syncMessages();
                startActivity(new Intent(context, HomeActivity.class));
                UserApi.getClassInfoListDTO(context);
                finish();


            }

            @Override
            public void onResponse(ResponseT<UserProfile> responseT) {
                if (responseT.getRtnCode().equals("0000000")) {
                    LogUtils.log("Login", "result.toString() :" + responseT.getBizData());
                    userProfile = responseT.getBizData();
                    SpUtils.putValue(context, "accountType", userProfile.getAccountType());
                    AppPreferences.getInstance().setAccountId(userProfile.getAccountId());
                    AccountPreferences.getInstance().setUserProfile(userProfile);

                } else {
                    ToastUtils.showToast(context, responseT.getMsg());
                }

                // Runs whether or not the return code was success, so a failed request also falls
                // back to the saved profile.
                userProfile = AccountPreferences.getInstance().getUserProfile();
                AppPreferences.getInstance().setLoginRoleType(Integer.valueOf(userProfile.getUserType()));
                MyApplication.getInstance().initDaos();
                MyApplication.getInstance().createAppDirs();

                MessageApiGet.syncMessages();
                startActivity(new Intent(context, HomeActivity.class));
                UserApi.getClassInfoListDTO(context);
                finish();

            }
        });
    }

    /**
     * One instance per image. index ties its result to the same slot in uploadedPhotoUrls, and all
     * instances share the outer counter and list.
     */
    private class UploadHttpReqCallBack extends HttpReqCallBack {
        private int index;

        public UploadHttpReqCallBack(int i) {
            this.index = i;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onResult(String result) {
            // A null result counts as failure: the dialog closes and submit is enabled again.
            if (result == null) {
                submitTextView.setEnabled(true);
                ToastUtils.showToast(context, "上传图片失败！");
                UiHelper.setDialogDissMiss();
            } else {
                UploadFileResponse uploadFileResponse = JSON.parseObject(result, UploadFileResponse.class);
                // Code 200 stores the returned URL and counts this upload as done; only the last
                // success sends the request.
                if (uploadFileResponse.getCode() == 200) {
                    uploadedPhotoUrls.set(index, uploadFileResponse.getData().getUrl());

                    pendingUploadCount--;
                    if (pendingUploadCount == 0) {
                        submitIdCardInfo(uploadedPhotoUrls);
                    }

                } else {
                    submitTextView.setEnabled(true);
                    UiHelper.setDialogDissMiss();
                    ToastUtils.showToast(context, "上传图片失败，错误代码：" + uploadFileResponse.getCode());
                }
            }
        }

        @Override
        public void onErrorResult(String errorCode, String errorMsg) {
            // Transport errors log the message, close the dialog and show a connection-error
            // toast.
            submitTextView.setEnabled(true);
            LogUtils.log(getTAG(), errorMsg);
            UiHelper.setDialogDissMiss();
            ToastUtils.showToastRes(context, R.string.string_server_connect_error);
        }
    }

    /**
     * Shows an example picture of the requested card side; tapping it passes fileName to
     * takePhoto, where it becomes the content type, then closes the dialog.
     */
    private void showCardPhotoDialog(int resId, final String fileName) {
        final Dialog dialog = new Dialog(context, R.style.noTitleDialog);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resId);
        dialog.setContentView(imageView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        // Window layout sizes are in pixels, so the dialog is 1000 by 800 pixels on every screen.
        params.width = 1000;
        params.height = 800;
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePhoto(fileName);
                dialog.dismiss();
            }
        });
    }

    /**
     * 退出提示框
     */
    private void showExitDialog(final int id) {
        // One dialog layout serves three cases chosen by id; after a successful submit only the
        // confirm button is shown.
        Window window = CustomLayoutDialog.showCenteredDialog(context, R.layout.layout_sgin);
        TextView tv_title = (TextView) window.findViewById(R.id.sgin_title);
        TextView tv_cotent = (TextView) window.findViewById(R.id.sgin_content);
        final TextView tv_confirm = (TextView) window.findViewById(R.id.tv_confirm);
        final TextView tv_cancel = (TextView) window.findViewById(R.id.tv_cancel);

        switch (id) {
            case R.id.tv_addclass_submit:
                tv_title.setText("加入班级");
                tv_cotent.setText("您已提交加班申请，待班主任审核后即可收取班级作业通知～");
                tv_cancel.setVisibility(View.GONE);
                tv_confirm.setText("知道了");
                break;
            case R.id.tv_addclass_later:
                tv_title.setText("加入班级");
                tv_cotent.setText("您已注册成功，稍后可前往“我->孩子信息”加入班级，加入班级后可以收取班级作业通知，确定暂不加班吗？");
                break;

            case R.id.tv_backView:
                switch (entryMode) {
                    case gradeModeJoin:
                        tv_title.setText("加入班级");
                        tv_cotent.setText("您已注册成功，稍后可前往“我->孩子信息”加入班级，加入班级后可以收取班级作业通知，确定暂不加班吗？");
                        break;
                    case gradeModeVerify:
                        tv_title.setText("实名认证");
                        tv_cotent.setText("为保障账户安全，请进行实名认证，确定暂不认证么？");
                        break;
                }
                break;

        }

        tv_confirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Confirm after submit clears the session and logs in again with the stored
                // credentials. "Later" does the same only when opened from
                // StudentStatusInformationActivity and otherwise closes the screen. Back always
                // closes it.
                switch (id) {
                    case R.id.tv_addclass_submit:
                        clearSessionData();
                        login(loginAccount, password,"2");

                        break;
                    case R.id.tv_addclass_later:
                        //从StudentStatusInformationActivity跳转过来时重新登录
                        if (fromActivity.equals(StudentStatusInformationActivity.class.getSimpleName())) {
                            clearSessionData();
                            login(loginAccount, password,"2");
                            return;
                        }
                        finish();
                        break;
                    case R.id.tv_backView:
                        finish();
                        break;
                }

            }
        });
        // Cancel only closes the dialog and leaves the screen open.
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                CustomLayoutDialog.dismissDialog();

            }
        });
    }
}
