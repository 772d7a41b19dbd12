/*
 * Lets the user rotate and crop an image file, then writes the result to a path given by the
 * caller and returns that path as the activity result. onCreate reads the intent extras, decodes
 * the source image scaled against the screen size, and hands the bitmap and the shared handler to
 * a CropImage helper, which the rotate and confirm buttons then drive. Saving and source deletion
 * run on the ThreadManager pool. The main-thread handler receives the save outcome and the
 * progress-bar show and hide codes. Back and delete just close the screen, first removing the
 * source file only when it came from the camera.
 */
package cn.torsalio.jiaxiao.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import cn.torsalio.jiaxiao.ThreadManager;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CropImage;
import cn.torsalio.jiaxiao.ui.widget.CropImageView;
import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.ImageUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;

import java.io.File;

/**
 * 
 * 裁剪图片的界面
 */
public class CropImageActivity extends BaseActivity implements
        View.OnClickListener {
    private CropImageView cropImageView;
    private Button deleteButton;
    private Button turnLeftButton;
    private Button turnRightButton;
    private Button sureButton;
    private ImageButton backButton;
    private String srcFilePath;
    private Bitmap bitmap;
    private CropImage cropImage;
    private ProgressDialog progressDialog;
    /**
     * Passed through unchanged into the result intent; destFilePath is where the cropped bitmap is
     * written.
     */
    private String destFileName = null;
    private String destFilePath = null;
    /**
     * Compression quality handed to ImageUtils.saveBitmap; it is 100 when the caller sends no
     * quality extra.
     */
    private int quality;

    /**
     * When true, the source file counts as a throwaway camera capture and is deleted if the user
     * backs out or discards it.
     */
    private boolean isCamera = false;

    private ProgressBar progressBar;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // 图片保存完成
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    Intent intent = new Intent();
                    // The saved path is returned under output_file_path, not under the
                    // dest_file_path key it arrived with, so callers must read that key.
                    intent.putExtra("dest_file_name", destFileName);
                    intent.putExtra("output_file_path", destFilePath);
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(0,
                            R.anim.push_top_2_bottom_exit);
                    break;
                case 1:
                    progressDialog.dismiss();
                    ToastUtils.showToast(CropImageActivity.this, "图片加载失败，请重试");
                    break;
                // 2000 shows the centred progress bar that initViews added over the layout.
                case 2000:
                    progressBar.setVisibility(View.VISIBLE);
                    break;
                case 2001:
                    // Queued 2000 messages are dropped first so that a delayed show cannot make
                    // the bar reappear after this hide.
                    handler.removeMessages(2000);
                    progressBar.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_activity);
        initViewAndIntentValue();
    }

    private void initViewAndIntentValue() {
        initView();
        getIntentValue();
    }

    @Override
    protected void initView() {
        cropImageView = (CropImageView) findViewById(R.id.image_crop_image);
        backButton = (ImageButton) findViewById(R.id.button_crop_image_back);
        deleteButton = (Button) findViewById(R.id.button_rotating_delete);
        turnLeftButton = (Button) findViewById(R.id.button_rotating_turn_left);
        turnRightButton = (Button) findViewById(R.id.button_rotating_turn_right);
        sureButton = (Button) findViewById(R.id.button_rotating_sure);
        sureButton.setOnClickListener(this);
        turnLeftButton.setOnClickListener(this);
        turnRightButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected String getTAG() {
        return CropImageActivity.class.getSimpleName();
    }

    @Override
    protected void setListener() {

    }

    // 获得intent传递的值
    private void getIntentValue() {
        Intent intent = getIntent();
        srcFilePath = intent.getStringExtra("src_file_path");
        destFileName = intent.getStringExtra("dest_file_name");
        destFilePath = intent.getStringExtra("dest_file_path");
        isCamera = intent.getBooleanExtra("is_camera", false);
        quality = intent.getIntExtra("quality", 100);

        try {
            // Decodes against the current screen width and height instead of passing fixed
            // dimensions.
            bitmap = ImageUtils.decodeBitmap(srcFilePath, null, DeviceUtils.getScreenWidth(this)
                    ,DeviceUtils.getScreenHeight(this), 100);
            // A null bitmap and a thrown exception both end in the same toast and finish.
            if (bitmap == null) {
                ToastUtils.showToast(CropImageActivity.this, "没有找到图片");
                finish();
            } else {
                initCropImage(bitmap);
            }
        } catch (Exception e) {
            ToastUtils.showToast(CropImageActivity.this, "没有找到图片");
            finish();
        }
        // The progress bar and save dialog are still built after the failure paths above call
        // finish, so the handler and the sure button always find them.
        initViews();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在保存修改...");
    }

    // 初始化cropimage对象
    private void initCropImage(Bitmap bitmap) {
        // Clears any previous content before binding the new bitmap, and resets the view's base
        // for it.
        cropImageView.clear();
        cropImageView.setImageBitmap(bitmap);
        cropImageView.setImageBitmapResetBase(bitmap, true);

        // CropImage receives this activity's handler so that it can post messages back to this
        // screen.
        cropImage = new CropImage(CropImageActivity.this, cropImageView,
                handler);

        cropImage.setSourceBitmap(bitmap);
    }

    protected void initViews() {
        progressBar = new ProgressBar(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        // addContentView layers the bar over the inflated layout instead of replacing it; the bar
        // stays invisible until a 2000 message arrives.
        this.addContentView(progressBar, params);

        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_crop_image_back:
                // Only camera captures are deleted; a source file chosen any other way is left on
                // disk.
                if (isCamera) {
                    deleteSourceImage();
                }
                finish();
                overridePendingTransition(0,
                        R.anim.push_top_2_bottom_exit);
                break;
            case R.id.button_rotating_delete:
                if (isCamera) {
                    deleteSourceImage();
                }
                finish();
                overridePendingTransition(0,
                        R.anim.push_top_2_bottom_exit);
                break;
            case R.id.button_rotating_turn_left:
                // Turning left passes 270 degrees, three of the quarter turns that 90 gives for
                // turning right, so both buttons use the same rotation call.
                cropImage.rotateBitmap(270.0F);
                break;
            case R.id.button_rotating_turn_right:
                cropImage.rotateBitmap(90.0F);
                break;
            case R.id.button_rotating_sure:
                // The dialog opens before the background save starts and is dismissed by message 0
                // or 1; getCroppedImage itself runs here on the UI thread.
                progressDialog.show();
                saveImage(cropImage.getCroppedImage());
                break;
            default:
                break;
        }
    }

    /**
     * Writes the bitmap on a pool thread and reports back through the handler: 0 after a save that
     * did not throw, 1 after any exception.
     */
    public void saveImage(final Bitmap image) {

        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ImageUtils.saveBitmap(image, destFilePath, quality);
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    handler.sendEmptyMessage(1);
                    e.printStackTrace();
                }
            }
        });
    }


    // 删除拍照得到的源图片文件
    private void deleteSourceImage()  {
        // Deletion runs off the UI thread and finish does not wait for it; a file that no longer
        // exists is skipped, and errors are only logged.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File srcFile = new File(srcFilePath);
                    if (srcFile.exists()) {
                        srcFile.delete();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
