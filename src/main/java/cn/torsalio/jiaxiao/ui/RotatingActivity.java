/*
 * Lets the user rotate a picture in 90-degree steps and save it back to disk. onCreate reads the
 * source path, output name, output path and a camera flag from the Intent, then loads the bitmap
 * from the output path; if that load fails it finishes at once with result code 2. Each rotate
 * button replaces the shared bitmap field with a rotated copy. Confirm saves that bitmap on a
 * ThreadManager worker, which posts message 0 or 1 to the Handler so the result is handled on the
 * main thread. Back and delete remove the source file in the background when the flag says it came
 * from the camera.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import cn.torsalio.jiaxiao.ThreadManager;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.ImageUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.ralretec.banbantong.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 旋转图片
 */
public class RotatingActivity extends BaseActivity implements View.OnClickListener {
    // 提示框
    private ProgressDialog progressDialog;
    // 原始文件路径
    private String srcFilePath;
    // 输出文件名称
    private String destFileName = null;
    // 输出文件路径
    private String destFilePath = null;
    // 是否是相机拍摄的图片
    private boolean isCamera = false;
    // Bitmap对象
    private Bitmap bitmap;
    // 需要旋转的图片
    private ImageView imageView;
    // 取消的时候返回码
    private int canceledResultCode = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotating);
        initView();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在保存修改...");
        Intent intent = getIntent();
        // 原始文件路径
        srcFilePath = intent.getStringExtra("src_file_path");
        destFileName = intent.getStringExtra("dest_file_name");
        destFilePath = intent.getStringExtra("dest_file_path");
        isCamera = intent.getBooleanExtra("is_camera", false);
        // 将那张图片读取为一个Bitmap
        bitmap = ImageUtils.getBitmapFromFile(destFilePath);
        if (bitmap == null) {
            // Code 2, held in canceledResultCode, lets the caller tell a failed load apart from
            // RESULT_OK.
            setResult(canceledResultCode, null);
            finish();
            overridePendingTransition(0, R.anim.push_top_2_bottom_exit);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    // Handler消息机制
    private Handler handler = new Handler() {
        // The handler is created while the activity is being built on the main thread, so this
        // method runs there and may touch views after the background save.
        @Override
        public void handleMessage(Message msg) {
            // 判断消息
            switch (msg.what) {
                // Message 0 means the save worked. The path goes back under "output_file_path",
                // while it came in under "dest_file_path".
                case 0:
                    // 关闭进度框
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // 构造一个Intent
                    Intent intent = new Intent();
                    // 设置输出文件名称属性(dest_file_name)和输出文件路径属性(key:output_file_path)
                    intent.putExtra("dest_file_name", destFileName);
                    intent.putExtra("output_file_path", destFilePath);
                    // 设置返回结果码
                    setResult(RESULT_OK, intent);
                    finish();
                    overridePendingTransition(0, R.anim.push_top_2_bottom_exit);
                    break;
                // Message 1 means the save failed; the activity stays open so the user can press
                // confirm again.
                case 1:
                    progressDialog.dismiss();
                    // 显示文字
                    ToastUtils.showToast(RotatingActivity.this, "图片加载失败，请重试");
                    break;
            }
            super.handleMessage(msg);

        }
    };

    @Override
    protected void initView() {
        imageView = (ImageView) findViewById(R.id.image_rotating);
        Button deleteButton = (Button) findViewById(R.id.button_rotating_delete);
        Button turnLeftButton = (Button) findViewById(R.id.button_rotating_turn_left);
        Button turnRightButton = (Button) findViewById(R.id.button_rotating_turn_right);
        Button sureButton = (Button) findViewById(R.id.button_rotating_sure);
        ImageButton backButton = (ImageButton) findViewById(R.id.button_rotating_back);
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
    protected void setListener() {

    }

    /**
     * 旋转图片
     */
    private Bitmap rotateBitmap(Bitmap bitmap, int orientationDegree) {
        // Rotates around the matrix origin, and createBitmap shifts the result back into place.
        // With filtering on, a 90 or -90 degree turn swaps the sides, so 400x300 becomes 300x400.
        Matrix matrix = new Matrix();
        matrix.postRotate(orientationDegree);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        // 将旋转后的图片填充到imageView中
        imageView.setImageBitmap(bmp);
        // The old bitmap is recycled only when createBitmap returned a new object, since recycling
        // the same object would also free the image now on screen.
        if (bitmap != bmp) {
            bitmap.recycle();
        }
        return bmp;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(RotatingActivity.class.getSimpleName());
        // Cancels the notification with id 1 each time this screen resumes.
        getInstance(getApplicationContext()).cancel(1);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(RotatingActivity.class.getSimpleName());
    }

    @Override
    protected String getTAG() {
        return RotatingActivity.class.getSimpleName();
    }

    /**
     * 获取通知管理器
     */
    private synchronized NotificationManager getInstance(Context paramContext) {
        // Looks up the system notification service on every call; nothing is cached.
        return (NotificationManager) paramContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public void onClick(View v) {
        // 获取控件id
        switch (v.getId()) {
            // 返回按钮被点击
            case R.id.button_rotating_back:
                // The source file is deleted only for camera shots. Unlike delete, back finishes
                // without the exit animation.
                if (isCamera) {
                    deleteSourceImage();
                }
                finish();
                break;

            // 删除按钮被点击， 逻辑同返回逻辑
            case R.id.button_rotating_delete:
                if (isCamera) {
                    deleteSourceImage();
                }
                finish();
                overridePendingTransition(0, R.anim.push_top_2_bottom_exit);
                break;

            // 向左旋转按钮被点击
            case R.id.button_rotating_turn_left:
                // Rotations add up on the bitmap field, so two right turns give 180 degrees before
                // saving.
                bitmap = rotateBitmap(bitmap, -90);
                break;

            // 向右旋转按钮被点击
            case R.id.button_rotating_turn_right:
                bitmap = rotateBitmap(bitmap, 90);
                break;

            // 确定按钮被点击
            case R.id.button_rotating_sure:
                //确认保存
                progressDialog.show();
                // The dialog is shown before the worker starts, so it stays visible during the
                // save until handler message 0 or 1 dismisses it.
                saveRotatedImage();
            break;
        }

    }

    /**
     * 图片保存和处理
     */
    public void saveRotatedImage() {
        // 使用线程池，执行 任务
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 执行图片保存
                    ImageUtils.saveBitmap(bitmap, destFilePath);
                    // 发送消息
                    handler.sendEmptyMessage(0);
                } catch (Exception e) {
                    // 发送消息
                    handler.sendEmptyMessage(1);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 点击取消或者back返回时删除原始文件
     */
    private void deleteSourceImage() {
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the worker pool after finish has been called, so closing the screen
                    // does not wait for it; the result of delete is ignored.
                    File file = new File(srcFilePath);
                    if(file.exists()) file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 回收资源
     */
    @Override
    protected void onDestroy() {
        // While the bitmap field is still live, this frees the bitmap held by the ImageView's
        // drawable and first detaches the drawable's callback.
        if (bitmap != null && !bitmap.isRecycled()) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView
                    .getDrawable();
            imageView.setBackgroundResource(0);
            bitmapDrawable.setCallback(null);
            bitmapDrawable.getBitmap().recycle();
        }
        super.onDestroy();
    }


}
