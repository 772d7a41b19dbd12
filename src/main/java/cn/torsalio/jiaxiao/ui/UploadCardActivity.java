/*
 * Lets the user pick certificate photos, compresses and uploads each file, then submits the
 * returned URLs with the account number to the backend credential service. Picked images reach the
 * UploaderAdpater through onActivityResult; album picks become a path list on a ThreadManager
 * worker, posted back as message 1. Submitting disables the button, shows a progress dialog and
 * compresses on a worker, which posts message 1000 to start one upload per file. Each
 * UploadHttpReqCallBack writes its URL at its own index and decrements pendingUploads, and the
 * last success calls submitCardInfo. Every failure path dismisses the dialog and re-enables the
 * button.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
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
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.adapter.UploaderAdpater;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomGridView;
import cn.torsalio.jiaxiao.ui.widget.ImageCaptureHelper;
import cn.torsalio.jiaxiao.utils.ImageUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.alibaba.fastjson.JSON;
import com.ralretec.banbantong.R;

import java.util.ArrayList;
import java.util.List;

import jx.protocol.backned.api.upload.UploadService;
import jx.protocol.backned.dto.protocol.upload.Credentials;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UploadCardActivity extends BaseActivity {
    /**
     * Request codes matched in onActivityResult, next to the literal cases 4 and 101.
     */
    private final int albumRequestCode = 0x0001;
    private final int cameraRequestCode = 0x0002;
    /**
     * Created once in initView with the app temp directory; it also supplies the camera photo path
     * read in onActivityResult.
     */
    private ImageCaptureHelper captureHelper;
    private UploaderAdpater adapter;
    private Activity activity;
    private CustomGridView gridView;
    private TextView submitButton;
    private ImageView previewImage;
    /**
     * Number of uploads in the current batch that have not yet succeeded; submitCardInfo runs when
     * it reaches zero.
     */
    private int pendingUploads;
    /**
     * Single-entry list handed to MultiImagePreviewActivity when the preview image is tapped.
     */
    private ArrayList<String> previewImages;
    /**
     * One slot per compressed file, filled by index, so the URL order follows the file order
     * whatever order the uploads finish in.
     */
    private List<String> uploadedUrls = null;
    boolean uploading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_card);
        previewImages  = new ArrayList<String>();
        previewImages.add("http://files.example/sample_card.jpg");
        // initView must run before setListener, because the listeners attach to views looked up
        // there.
        initView();
        setListener();
    }

    @Override
    protected String getTAG() {
        return WriteMomentsActivity.class.getSimpleName();
    }

    @Override
    protected void initView() {

        activity = this;


        titleView.setText("上传证件");
        titleRightView.setVisibility(View.INVISIBLE);

        gridView = (CustomGridView)findViewById(R.id.grid_choosed_image);
        previewImage=(ImageView)findViewById(R.id.shili);
        submitButton=(TextView)findViewById(R.id.submit_card);
        gridView.setVisibility(View.VISIBLE);
        // The null check keeps a single helper and popup for the activity's lifetime.
        if(this.captureHelper == null) {
            this.captureHelper = new ImageCaptureHelper(this, MyApplication.getInstance().getAppTempDir());
            this.captureHelper.showPopupWindow(this.findViewById(R.id.fl_parent_root));
        }

        adapter = new UploaderAdpater(this, captureHelper);
        gridView.setAdapter(adapter);
    }

    @Override
    protected void setListener() {
        // Returning true consumes every touch that reaches the grid itself, so the grid's own
        // touch handling, such as scrolling, does not run.
        gridView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return true;
            }
        });

        submitButton.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                submitCard();
            }
        });

        previewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, MultiImagePreviewActivity.class);
                intent.putExtra("from", 102);
                intent.putStringArrayListExtra("image_file_path_list", previewImages);
                intent.putExtra("current_image_position", 0);
                activity.startActivity(intent);
            }
        });
    }

    private void submitCard() {
        List<String> filePathList = adapter.getShareImageFileList();
        if (filePathList == null || filePathList.size() == 0) {
            ToastUtils.show(activity, "您还没有选择照片哦！");
            return;
        }
        // The button stays disabled while a batch is in flight, which blocks a second submit; each
        // failure path below turns it back on.
        submitButton.setEnabled(false);
        UiHelper.setDialogShow("正在提交，请稍后...", activity);
        this.compressImages(filePathList);

    }

    /***
     * 压缩图片
     * @param filePathList
     */
    private void compressImages(final List<String> filePathList) {
        // Compression runs off the main thread. The result goes back through the handler as
        // message 1000, so uploading starts on the handler's thread.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                List<String> newFilePathList = new ArrayList<String>();
                for (String filePath : filePathList) {
                    String newFilePath = ImageUtils.compressImage(filePath);
                    newFilePathList.add(newFilePath);
                }
                handler.obtainMessage(1000, newFilePathList).sendToTarget();
            }
        });
    }

    /**
     * Created during field initialisation on the activity's thread. It handles message 1 by adding
     * selected paths to the adapter and message 1000 by uploading compressed paths.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    adapter.addImages((List<String>)msg.obj);
                    break;

                case 1000:
                    List<String> newFilePathList = (ArrayList<String>)msg.obj;
                    uploadImages(newFilePathList);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK are ignored, so a cancelled picker changes nothing.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {

                // 选择多张照片后 返回的数据
                case albumRequestCode:
                    List<PhotoFileModel> listDataSelected = (List<PhotoFileModel>)data.getSerializableExtra("selected_image_set");
                    // A missing extra is treated as an empty selection, which adds nothing.
                    if (listDataSelected == null) {
                        listDataSelected = new ArrayList<PhotoFileModel>();
                    }
                    collectSelectedPaths(listDataSelected);
                    break;

                case cameraRequestCode:
                    String cameraPhotoPathSRC = captureHelper.getImagePath();
                    adapter.addImage(cameraPhotoPathSRC);
                    break;

                // 裁剪图片
                case 4:
                    // Result code 4 delivers one file through the "output_file_path" extra, added
                    // like a camera photo.
                    String path = data.getStringExtra("output_file_path");
                    adapter.addImage(path);
                    break;

                case 101:
                    // For code 101 a missing intent, or an empty deleted list, leaves the adapter
                    // unchanged.
                    if (data == null) {
                        break;
                    }
                    ArrayList<String> imageFilePathDeleted =  data.getStringArrayListExtra("image_file_path_deleted");
                    if (imageFilePathDeleted != null && !imageFilePathDeleted.isEmpty()) {
                        adapter.removeImages(imageFilePathDeleted);
                    }
                    break;
            }
        }
    }

    /**
     * Maps each selected PhotoFileModel to its image path on a worker thread, then posts the list
     * as message 1 for the adapter.
     */
    private void collectSelectedPaths(final List<PhotoFileModel> listDataSelected) {
        if (listDataSelected != null) {
            ThreadManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    List<String> selectedImageFilePathList = new ArrayList<String>();
                    for (PhotoFileModel item : listDataSelected) {
                        selectedImageFilePathList.add(item.getImagePath());
                    }
                    handler.obtainMessage(1, selectedImageFilePathList).sendToTarget();
                }
            });
        }
    }

    /**
     * For two files, pendingUploads becomes 2 and uploadedUrls becomes ["", ""]. Each success
     * fills its slot and decrements the count, and the second success submits. A null or empty
     * list is reported as a compression failure and the submit state is reset.
     */
    private void uploadImages(List<String> newFilePathList ){
        if(newFilePathList != null && newFilePathList.size() > 0){
            pendingUploads = newFilePathList.size();
            uploadedUrls = new ArrayList<String>(pendingUploads);
            for(int i = 0; i < newFilePathList.size(); i++){
                // The list starts empty despite its capacity, so placeholders are added first;
                // otherwise the callbacks' set(index) would have no slot to write.
                uploadedUrls.add(i, "");
                UploadHttpReqCallBack uploadHttpReqCallBack = new UploadHttpReqCallBack(i);
                BaseAPI.uploadFile(this, newFilePathList.get(i), uploadHttpReqCallBack);
            }
        }else{
            ToastUtils.show(this, "图片压缩失败！");
            UiHelper.setDialogDissMiss();
            submitButton.setEnabled(true);
            uploading = false;
        }
    }


    /**
     * With one URL, addressTwo is sent empty; otherwise the first two URLs fill both addresses and
     * any further ones are not sent.
     */
    private void submitCardInfo(List<String> list){
        HttpRequestT<Credentials> httpRequest = HttpRequestT.getInstance();
        Credentials credentials = new Credentials();
        if(uploadedUrls.size() == 1){
            credentials.setAddressOne(list.get(0));
            credentials.setAddressTwo("");
        }else{
            credentials.setAddressOne(list.get(0));
            credentials.setAddressTwo(list.get(1));
        }

        credentials.setCellPhoneNumber(AppPreferences.getInstance().getAccountNum());
        httpRequest.setData(credentials);
        String token = AppPreferences.getInstance().getLoginToken();
        // The backend service receives the stored login token alongside the request body.
        UploadService iUploadService = JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.BACKENDSERVICE)).getIUploadService();
        iUploadService.uploadCredentials(token, httpRequest, new Callback<ResponseT<String>>() {
            @Override
            public void success(ResponseT<String> stringResponseT, Response response) {
                UiHelper.setDialogDissMiss();
                String rtnCode = stringResponseT.getRtnCode();
                // The activity finishes only when the return code matches and bizData is exactly
                // "success"; the dialog is dismissed first in every case.
                if (!TextUtils.isEmpty(rtnCode) && rtnCode.equals("0000000")) {
                    String bizData = stringResponseT.getBizData();
                    if("success".equals(bizData)){
                        ToastUtils.show(activity, "上传成功");
                        finish();
                    }
                } else {
                    ToastUtils.show(activity, "上传证件失败" + stringResponseT.getMsg());
                    submitButton.setEnabled(true);
                    UiHelper.setDialogDissMiss();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                ToastUtils.show(activity, "上传证件失败" + error.toString());
                submitButton.setEnabled(true);
                UiHelper.setDialogDissMiss();
            }
        });

    }

    /**
     * Carries the index of its file, so each result lands in the matching uploadedUrls slot.
     */
    private class UploadHttpReqCallBack extends HttpReqCallBack {

        private int imageIndex = 0;

        public UploadHttpReqCallBack(int index) {
            imageIndex = index;
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onResult(String resultStr) {
            // A null result is handled as an upload failure: the button is re-enabled and the
            // dialog closed.
            if (resultStr == null) {
                submitButton.setEnabled(true);
                ToastUtils.show(activity, "上传图片失败！");
                UiHelper.setDialogDissMiss();
                return;
            }
            UploadFileResponse uploadImageResponse = JSON.parseObject(resultStr, UploadFileResponse.class);
            // Only a code of 200 counts as success and only success decrements pendingUploads, so
            // one failed file keeps the batch from submitting until the user submits again.
            if (uploadImageResponse.getCode() == 200) {
                System.out.println("=========="+uploadImageResponse.getData().getUrl());
                uploadedUrls.set(imageIndex, uploadImageResponse.getData().getUrl());
                pendingUploads--;
                if(pendingUploads == 0){
                    submitCardInfo(uploadedUrls);
                }
            } else {
                submitButton.setEnabled(true);
                uploading = false;
                UiHelper.setDialogDissMiss();
                ToastUtils.show(activity, "上传图片失败，错误代码：" + uploadImageResponse.getCode());
            }
        }

        @Override
        public void onErrorResult(String errorCode, String errorMessage) {
            submitButton.setEnabled(true);
            uploading = false;
            LogUtils.debug(getTAG(), errorMessage);
            UiHelper.setDialogDissMiss();
            ToastUtils.show(activity, R.string.string_server_connect_error);
        }
    }


}
