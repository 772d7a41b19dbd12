/*
 * Lets the user compose and publish a class-circle post: either text with picked or captured
 * images, or, when launched with flag "share", a card linking to an activity page. Image paths
 * come back through onActivityResult and background threads that post to messageHandler, which
 * passes them to the grid adapter. Publishing starts in publish, which either posts at once or
 * compresses the images off the UI thread, uploads each one with UploadHttpReqCallBack, and calls
 * sendPost once every upload has reported its URL. The isSending flag and the disabled publish
 * button allow only one publish at a time, and each failure path resets both.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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
import cn.torsalio.jiaxiao.ui.adapter.WriteMemoentsAdapter;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.ui.widget.CustomGridView;
import cn.torsalio.jiaxiao.ui.widget.CustomLoadDataDialog;
import cn.torsalio.jiaxiao.ui.widget.ImageCaptureHelper;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.ImageUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.StringUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jx.protocol.backned.api.classcircle.ClassCircleService;
import jx.protocol.backned.dto.protocol.classcircle.AddShareRequestDto;

import retrofit.RetrofitError;

public class WriteMomentsActivity extends BaseActivity {

    private Context context;
    private EditText contentEditText;

    private CustomGridView imageGridView;
    private WriteMemoentsAdapter adapter;

    private ImageCaptureHelper imageCaptureHelper;

    private View shareLayout;
    private ImageView shareIconView;
    private TextView shareNameView;

    /**
     * Intent extra "flag"; the value "share" switches both the layout and the request built in
     * sendPost into share mode.
     */
    private String flag;
    private String activityName;
    private String activityDetailUrl;
    private String shareImageUrl;
    private String activityContent;

    private DisplayImageOptions displayOptions;
    /**
     * Intent extra compared in sendPost to choose between the open-platform endpoint and the
     * normal share endpoint.
     */
    private String openFrom;
    private final int firstState = 1;
    private final int secondState = 2;
    /**
     * Server URLs of uploaded images, indexed like the compressed file list; stays null until
     * uploadImages runs, and in that case sendPost sends null as the picture list.
     */
    private List<String> uploadedImageUrls = null;
    private CustomLoadDataDialog loadDataDialog;
    /**
     * Set when the publish button is tapped and cleared on every error or response path, so a
     * second tap during a publish is ignored.
     */
    boolean isSending = false;

    /**
     * Number of uploads not yet confirmed; sendPost fires when it reaches zero.
     */
    private int pendingUploadCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_moments);
        initView();
        setListener();
    }

    @Override
    protected String getTAG() {
        return WriteMomentsActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {
        context = this;
        displayOptions = ImageLoaderUtil.createDisplayOptions(R.drawable.default_image);
        actionbarTitle.setText(getResources().getString(R.string.write_moments));
        actionbarRightTextButton.setText(R.string.publish);
        actionbarRightTextButton.setVisibility(View.VISIBLE);
        imageGridView = (CustomGridView) findViewById(R.id.grid_choosed_image);
        contentEditText = (EditText) findViewById(R.id.et_sendContent);

        shareLayout = findViewById(R.id.layoutShare);
        shareIconView = (ImageView) findViewById(R.id.imageViewShareIcon);
        shareNameView = (TextView) findViewById(R.id.textViewShareName);

        SpannableString ss = new SpannableString(getString(R.string.string_input_content_tosend));//定义hint的值
        // Hint text is drawn at 16 dip (the true flag selects dip units), whatever the text size
        // of the EditText is.
        ss.setSpan(new AbsoluteSizeSpan(16,true), 0, ss.length(), 33);
        contentEditText.setHint(new SpannedString(ss));
        Intent intent = getIntent();

        flag = intent.getStringExtra("flag");
        shareImageUrl = intent.getStringExtra("image");
        activityName = intent.getStringExtra("activityName");
        activityDetailUrl = intent.getStringExtra("activityDetailUrl");
        activityContent = intent.getStringExtra("activityContent");
        openFrom = intent.getStringExtra("openFrom");

        // Share mode shows the activity card instead of the image grid, and no ImageCaptureHelper
        // is created, so the adapter receives null in that mode.
        if("share".equals(flag)){
            shareLayout.setVisibility(View.VISIBLE);
            imageGridView.setVisibility(View.GONE);

            shareNameView.setText(activityName);
            imageLoader.displayImage(shareImageUrl, shareIconView, displayOptions);

            shareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UiHelper.openActivityDetail(WriteMomentsActivity.this, activityName, activityDetailUrl);
                }
            });
        }else{
            shareLayout.setVisibility(View.GONE);
            imageGridView.setVisibility(View.VISIBLE);

            // The helper is built only once and immediately shows its popup, anchored to the root
            // layout, for choosing a picture source.
            if (imageCaptureHelper == null) {
                imageCaptureHelper = new ImageCaptureHelper(this, MyApplication.getInstance()
                    .getAppTempDir());
                imageCaptureHelper.showPopupWindow(findViewById(R.id.fl_parent_root));
            }
        }

        adapter = new WriteMemoentsAdapter(this, imageCaptureHelper);
        imageGridView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {

        actionbarRightTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against repeated taps; the flag is reset only by the failure and response
                // paths of publish, the upload callbacks and sendPost.
                if(isSending){
                    return;
                }
                isSending = true;
                // A dialog that is already showing is reused; otherwise a new one is built with
                // the sending message.
                if (loadDataDialog == null || !loadDataDialog.isShowing()) {
                    loadDataDialog = new CustomLoadDataDialog.Builder(WriteMomentsActivity.this)
                            .setMessage(
                                    getResources().getString(R.string.loading_send)).create();
                }
                WriteMomentsActivity.this.publish();
            }
        });

        // Consumes every touch on the grid, so the grid's own touch handling never runs.
        imageGridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Chooses among three outcomes: in share mode it posts at once; with no images but some text
     * it posts text only; with neither it shows a toast and undoes the sending state; with images
     * (text or not) it compresses them first and the upload chain continues from messageHandler.
     */
    private void publish(){
        // The button stays disabled until a failure or a server response turns it back on.
        actionbarRightTextButton.setEnabled(false);
        if (shareLayout.getVisibility() == View.VISIBLE){
            sendPost();
        } else {
            final List<String> shareImageFileList = adapter.getShareImageFileList();
            if((shareImageFileList == null || shareImageFileList.size() == 0) && !(TextUtils.isEmpty(contentEditText.getText()))){
                sendPost();
                return;
            }else if((shareImageFileList == null || shareImageFileList.size() == 0)&& TextUtils.isEmpty(contentEditText.getText())){
                ToastUtils.showToast(this,R.string.string_send_content_not_empty);
                actionbarRightTextButton.setEnabled(true);
                isSending = false;
                if (loadDataDialog != null && loadDataDialog.isShowing()){
                    loadDataDialog.dismiss();
                }
                return;
            }else{
                compressImages(shareImageFileList);
            }
        }
    }

    /**
     * Runs on the thread that created the activity, so adapter updates and uploads start on the UI
     * thread. A what of 1 carries album paths from toImagePaths, and 1000 carries compressed paths
     * from compressImages.
     */
    private final Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.addImages((List<String>) msg.obj);
                    break;
                case 1000:
                    // 压缩后的文件列表
                    ArrayList<String> shareImages = (ArrayList<String>) msg.obj;

                    uploadImages(shareImages);
                    break;
            }
        }
    };

    /**
     * Compresses each image on a ThreadManager worker and keeps the input order, so index i of the
     * result matches image i of the grid. The list is handed back as message 1000.
     */
    private void compressImages(final List<String> imagePaths) {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<String> newShareImages = new ArrayList<String>();
                for (String imagePath : imagePaths) {
                    // Whatever compressImage returns is added as is, so the uploaded list is as
                    // long as the input list.
                    String tempPath = ImageUtils.compressImage(imagePath);
                    newShareImages.add(tempPath);
                }

                Message resultMsg = messageHandler.obtainMessage(1000,
                        newShareImages);
                resultMsg.sendToTarget();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Request codes: 1 is an album selection, 2 is a camera capture, 4 is a cropped image and
        // 101 is a list of images deleted while reviewing.
        switch (requestCode) {
            // images picked from the album
            case 1: {
                @SuppressWarnings("unchecked")
                List<PhotoFileModel> selectedImages = (List<PhotoFileModel>) data
                        .getSerializableExtra("selected_image_set");
                // A missing selection becomes an empty list, so toImagePaths still posts a message
                // with an empty path list.
                if (selectedImages == null) {
                    selectedImages = new ArrayList<PhotoFileModel>();
                }
                WriteMomentsActivity.this.toImagePaths(selectedImages);
            }
            break;
            // photo taken with the camera
            case 2: {
                // The camera writes to a path the helper chose before launching, so the path is
                // read back from the helper, not from the result Intent.
                String capturePath = imageCaptureHelper.getImagePath();
                adapter.addImage(capturePath);
            }
            break;
            // cropped photo
            case 4: {
                String cropFilePath = data.getStringExtra("output_file_path");
                adapter.addImage(cropFilePath);
            }
            break;
            // images deleted while reviewing
            case 101: {
                if (data == null) {
                    return;
                }
                ArrayList<String> list = data.getStringArrayListExtra("image_file_path_deleted");
                // Removal happens only when the list holds at least one path.
                if (list != null && !list.isEmpty()) {
                    adapter.removeImages(list);
                }
            }
                break;
        }
    }

    /**
     * Turns album models into file paths on a worker thread and delivers them through message 1,
     * so the adapter is only changed on the UI thread.
     */
    private void toImagePaths(final List<PhotoFileModel> photos) {
        if (photos == null) {
            return;
        }

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<String> imagePaths = new ArrayList<String>();
                for (PhotoFileModel photo : photos) {
                    String imagePath = photo.getImagePath();
                    imagePaths.add(imagePath);
                }

                Message resultMsg = messageHandler.obtainMessage(1, imagePaths);
                resultMsg.sendToTarget();
            }
        });
    }

    /**
     * Starts one upload per compressed file, all at once. Each callback stores its URL at its own
     * index, so the post keeps image order even when uploads finish out of order. For example,
     * with three files finishing 2, 0, 1, slots 2, 0 and 1 are filled and the count goes 3, 2, 1,
     * 0, and only the last one calls sendPost.
     */
    private void uploadImages(List<String> shareImages) {
        if (shareImages != null && shareImages.size() > 0) {
            pendingUploadCount = shareImages.size();
            uploadedImageUrls = new ArrayList<String>(pendingUploadCount);
            for (int i = 0; i < shareImages.size(); i++) {
                //初始化数组，避免null
                uploadedImageUrls.add(i,"");

                UploadHttpReqCallBack callBack = new UploadHttpReqCallBack(i);
                BaseAPI.uploadFile(this, shareImages.get(i), callBack);
            }
        } else {
            // Reached when compression produced no files; the sending state is undone so the user
            // can try again.
            ToastUtils.showToast(this,"图片压缩失败！");
            actionbarRightTextButton.setEnabled(true);
            isSending = false;
        }
    }

    /**
     * Handles the result for one image slot; position is that image's index in uploadedImageUrls.
     */
    private class UploadHttpReqCallBack extends HttpReqCallBack {
        private int position;

        public UploadHttpReqCallBack(int position){
            this.position = position;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onResult(String result) {
            // A null body counts as a failure. The count is not decremented, so sendPost is not
            // called for this publish.
            if(result==null){
                actionbarRightTextButton.setEnabled(true);
                isSending = false;
                ToastUtils.showToast(context,"上传图片失败！");
                return ;
            }
            UploadFileResponse fileResponse = JSON.parseObject(result,
                    UploadFileResponse.class);
            // Only code 200 stores the URL and counts the upload as done; any other code undoes
            // the sending state and shows that code in a toast.
            if(fileResponse.getCode() == 200) {
                uploadedImageUrls.set(position,fileResponse.getData().getUrl());
                pendingUploadCount--;
                if (pendingUploadCount == 0){
                    sendPost();
                }
            }else{
                actionbarRightTextButton.setEnabled(true);
                isSending = false;
                ToastUtils.showToast(context,"上传图片失败，错误代码："+fileResponse.getCode());
            }
        }

        @Override
        public void onErrorResult(String result, String message) {
            actionbarRightTextButton.setEnabled(true);
            isSending = false;
            LogUtils.log(getTAG(), message);
            ToastUtils.showToast(context, R.string.string_server_connect_error);
        }
    }

    /**
     * Builds and sends the post. Type 0 is a normal post carrying the text, uploaded picture URLs
     * and an empty voice list; in share mode the type becomes 4 and the activity's subject, cover,
     * intro and link are added as a JSON string.
     */
    public void sendPost(){
        HttpRequestT<AddShareRequestDto> httpRequestT = HttpRequestT.getInstance();

        AddShareRequestDto addShareRequestDto = new AddShareRequestDto();
        addShareRequestDto.setShareType(0);
        // The text is passed through StringUtils.encodeUrlParam before it is placed in the
        // request.
        addShareRequestDto.setContent(contentEditText.getText() == null ? "" : StringUtils.encodeUrlParam(contentEditText.getText().toString()));
        addShareRequestDto.setPics(uploadedImageUrls);
        addShareRequestDto.setVoices(new ArrayList<String>());
        if ("share".equals(flag)) {
            addShareRequestDto.setShareType(4);
            Map<String, Object> jsonMap = new HashMap<>();
            jsonMap.put("subject", activityName);
            jsonMap.put("coverUrl", shareImageUrl);
            jsonMap.put("intro", activityContent);
            jsonMap.put("contentUrl", activityDetailUrl);
            addShareRequestDto.setShareJson(JSON.toJSON(jsonMap).toString());
        }
        httpRequestT.setData(addShareRequestDto);

        String token = AppPreferences.getInstance().getLoginToken();
        ClassCircleService classCircleService = JxServiceManager
                .getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE))
                .getClassCircleService();
        // True when openFrom is a suffix of that activity name, such as the full name itself. A
        // null openFrom becomes the string "null", which is not a suffix, so the normal addShare
        // endpoint is used.
        if ("WebViewForOpenPlatformActivity".endsWith("" + openFrom)) {
            classCircleService.addOpenPlatformShare(token, httpRequestT,
                    new RetrofitCallback<Object>((Activity) context, true, false, getResources().getString(R.string.loading_send)) {
                        @Override
                        public void onResponse(ResponseT<Object> t) {
                            actionbarRightTextButton.setEnabled(true);
                            isSending = false;
                            // Success is only the return code "0000000": the result is set to OK
                            // and the screen closes. Any other code keeps the screen open and
                            // shows the server's message in a dialog.
                            if (t.getRtnCode().equals("0000000")) {
                                WriteMomentsActivity.this.setResult(RESULT_OK);

                                UiHelper.prepareFinish(WriteMomentsActivity.this);
                                WriteMomentsActivity.this.finish();
                            }  else{
                                if (loadDataDialog != null && loadDataDialog.isShowing()){
                                    loadDataDialog.dismiss();
                                }
                                new CustomDialog.Builder(context).setTitle("温馨提示")
                                        .setMessage(t.getMsg())
                                        .setNegativeButton("知道了",new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                            }
                        }

                        @Override
                        public void onError(RetrofitError error) {
                            // On a network error the dialog is dismissed and the button is enabled
                            // again so the post can be sent again with the same uploaded URLs.
                            if (loadDataDialog != null && loadDataDialog.isShowing()){
                                loadDataDialog.dismiss();
                            }
                            ToastUtils.showToast(context, "服务器繁忙，请稍后再试");
                            actionbarRightTextButton.setEnabled(true);
                            isSending = false;
                        }
                    });
        } else {
            classCircleService.addShare(token, httpRequestT,
                    new RetrofitCallback<Object>((Activity) context, true, false, getResources().getString(R.string.loading_send)) {
                        @Override
                        public void onResponse(ResponseT<Object> t) {
                            // Every response is logged with its message, before its return code is
                            // checked.
                            LogUtils.log("wrireMoments message", "success wrireMoments:" + t.getMsg());
                            actionbarRightTextButton.setEnabled(true);
                            isSending = false;
                            if (t.getRtnCode().equals("0000000")) {
                                WriteMomentsActivity.this.setResult(RESULT_OK);

                                UiHelper.prepareFinish(WriteMomentsActivity.this);
                                WriteMomentsActivity.this.finish();
                            } else {
                                if (loadDataDialog != null && loadDataDialog.isShowing()){
                                    loadDataDialog.dismiss();
                                }
                                new CustomDialog.Builder(context).setTitle("温馨提示")
                                        .setMessage(t.getMsg())
                                        .setNegativeButton("知道了",new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();
                            }
                        }

                        @Override
                        public void onError(RetrofitError error) {
                            // Same recovery as the open-platform branch: a toast, the dialog
                            // dismissed and the sending state cleared.
                            ToastUtils.showToast(context, "服务器繁忙，请稍后再试");
                            if (loadDataDialog != null && loadDataDialog.isShowing()){
                                loadDataDialog.dismiss();
                            }
                            actionbarRightTextButton.setEnabled(true);
                            isSending = false;
                        }
                    });
        }
    }

    @Override
    protected void initData() {
    }
}
