/*
 * Shows one image full screen, lets the user pan it with one finger and pinch-zoom it with two,
 * and lets the user leave with a result for the caller or save a copy. onCreate reads the
 * from_activity code, image path and position from the Intent, then picks a source: a chat
 * message's preview URL (code 1), a remote URL through the image loader (codes 3 and 4), or a
 * local file decoded on a worker thread and handed back to the main thread through
 * DecodeBitmapHandler. Each successful load fits the bitmap to the screen and centers it in
 * imageMatrix. onTouch then edits that matrix and re-centers it after every event. The back
 * button, the hardware back key and the save bar all build the activity result from the same
 * fromActivity and imageCached state.
 */
package cn.torsalio.jiaxiao.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.ThreadManager;
import cn.torsalio.jiaxiao.storage.db.model.MessageRecord;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.utils.FileUtil;
import cn.torsalio.jiaxiao.utils.ImageLoaderUtil;
import cn.torsalio.jiaxiao.utils.ImageUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;
import cn.torsalio.jiaxiao.utils.UiHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 图片预览，支持手势平移、缩放以及保存图片
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener{

    private static final String TAG = "PreviewActivity";
    /**
     * Read once, when the class is first loaded; saveImage writes every saved copy into this
     * directory.
     */
    private static final String cacheImageDir = MyApplication.getInstance().getAccountCacheImageDir();
    /**
     * Copied from the base class loader in onCreate so the chat listener can read the loader's
     * disk cache.
     */
    private static ImageLoader previewImageLoader;
    private static DisplayImageOptions displayImageOptions;
    private Context context;
    private ImageButton backButton;
    private ImageView previewImage;
    private LinearLayout bottomLayout1;
    private LinearLayout bottomLayout2;
    private String imagePath;
    /**
     * Drives both layout and result: 1 loads a chat preview, 2 lets delete return action=delete, 3
     * and 4 load a remote URL, and 4 also returns the saved file path.
     */
    private int fromActivity = -1;
    private int position;
    private String previewName;

    private ProgressBar progressBar;

    /**
     * imageMatrix is the transform shown on previewImage; savedMatrix snapshots it when a gesture
     * starts, so each move is computed from that snapshot instead of piling up on earlier moves.
     */
    Matrix imageMatrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    private Bitmap bitmap;
    private DecodeBitmapHandler bitmapHandler;
    /**
     * Created in onCreate on the main thread, so handleMessage runs there even when the message is
     * sent from a worker. It holds the activity only through a WeakReference, and a message that
     * arrives after the activity is collected is dropped. what 0 shows the bitmap and any other
     * value shows a decode-failure toast.
     */
    private static class DecodeBitmapHandler extends Handler {

        private WeakReference<PreviewActivity> activityRef;

        DecodeBitmapHandler(PreviewActivity ref) {
            activityRef = new WeakReference<>(ref);
        }

        @Override
        public void handleMessage(Message msg) {
            PreviewActivity activity = activityRef.get();
            if (activity != null) {
                if (msg.what == 0) {
                    activity.showDecodedBitmap();
                } else {
                    ToastUtils.showShort(activity, "图片解析失败.");
                }
            }
            super.handleMessage(msg);
        }
    }
    /**
     * 是否从网络加载过图片到本地
     */
    private boolean imageCached = false;

    private DisplayMetrics displayMetrics;

    /**
     * The fit-to-screen scale from fitImageToScreen, capped at 1; limitScale uses it as the lower
     * bound for pinch zoom.
     */
    float minScale;

    /**
     * Gesture state: PAN after one finger goes down, TOUCH_ZOOM after a second finger lands far
     * enough away, NONE after any finger lifts.
     */
    int touchMode = NONE;
    private static final int NONE = 0;
    private static final int PAN = 1;
    private static final int TOUCH_ZOOM = 2;
    /**
     * A second finger closer than this many pixels does not start a zoom, so whenever TOUCH_ZOOM
     * is active, oldDistance, which ACTION_MOVE divides by, is above 10.
     */
    private static final int MINIMUM_DISTANCE = 10;

    PointF lastPoint = new PointF();
    PointF midPoint = new PointF();
    float oldDistance = 1f;

    /**
     * Gates saveImage; it becomes true only once a usable bitmap is held in bitmap.
     */
    public boolean imageLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(com.ralretec.banbantong.R.layout.preview_picture_activity);
        context = this;
        // onCreate must set this before loadChatImage runs, because that listener reads the disk
        // cache from this static field.
        previewImageLoader = this.imageLoader;
        displayImageOptions = ImageLoaderUtil.getDefaultOptions();
        bitmapHandler = new DecodeBitmapHandler(this);

        Intent intent = getIntent();
        fromActivity = intent.getIntExtra("from_activity", -1);
        imagePath = intent.getStringExtra("image_path");
        position = intent.getIntExtra("position", -1);
        LogUtils.debug(TAG, "mImagePath:" + imagePath);
        // initView reads fromActivity to choose the bottom bar, so it must run after the Intent
        // extras are read.
        initView();
        // The http check comes first. An http path with code 2 or any other code loads nothing; a
        // non-http, non-empty path is treated as a local file.
        if (imagePath.contains("http")) {
            if (fromActivity == 1) {
                loadChatImage(intent);
            } else if (fromActivity == 3 || fromActivity == 4) {
                loadRemoteImage();
            }
        } else if (!TextUtils.isEmpty(imagePath)) {
            decodeLocalImage(imagePath);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getTAG());
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getTAG());
    }

    @Override
    protected String getTAG() {
        return PreviewActivity.class.getSimpleName();
    }

    /**
     * 从网络加载图片并按屏幕显示
     */
    private void loadRemoteImage() {
        // The loader places the bitmap in previewImage itself; the listener only toggles the
        // progress bar and lays out the matrix once loading completes.
        imageLoader.displayImage(imagePath, previewImage, displayImageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                ToastUtils.showShort(PreviewActivity.this,"下载失败，请稍后再试！");
                progressBar.setVisibility(View.GONE);
                imageLoaded = false;
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                LogUtils.debug(TAG, "onLoadingComplete");
                progressBar.setVisibility(View.GONE);
                PreviewActivity.this.bitmap = bitmap;
                // displayMetrics must be filled before fitImageToScreen and translateImage, which
                // read its width and height in pixels.
                displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                fitImageToScreen();
                centerImage();
                previewImage.setImageMatrix(imageMatrix);
                imageLoaded = true;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
    }

    private void loadChatImage(Intent intent) {
        // The millisecond timestamp makes each cached copy a new file name; the same name is later
        // returned to the caller as the preview extra.
        previewName = "chat_friend_preview" + System.currentTimeMillis() + ".jpg";
        final String cachePath = MyApplication.getInstance().getAccountCacheImageDir() + previewName;
        final Parcelable parcelableExtra = intent.getParcelableExtra("message");
        position = intent.getIntExtra("position", -1);
        final MessageRecord msgRecord = (MessageRecord) parcelableExtra;
        // Loads the message's preview URL. On completion it copies the loader's disk-cache file
        // for imagePath to cachePath, points the message and imagePath at the local copy, and
        // marks the image cached.
        imageLoader.displayImage(msgRecord.getPreview(), previewImage, displayImageOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                UiHelper.setDialogShow("", PreviewActivity.this);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                UiHelper.setDialogDissMiss();
                File file = previewImageLoader.getDiskCache().get(imagePath);
                FileUtil.copyFile(file.getPath(), cachePath);
                msgRecord.setPreview(previewName);
                imageCached = true;//网络图片复制到本地
                imageLoaded = true;
                imagePath = cachePath;
                PreviewActivity.this.bitmap = bitmap;
                // Hands display setup to showDecodedBitmap through the handler, the same route the
                // local-file path uses.
                bitmapHandler.obtainMessage(0).sendToTarget();
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                UiHelper.setDialogDissMiss();
                ToastUtils.showLong(PreviewActivity.this,"下载失败，请稍后再试！");
                imageLoaded = false;
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                UiHelper.setDialogDissMiss();
                imageLoaded = false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case com.ralretec.banbantong.R.id.button_preview_picture_back:
                // The position and new preview file name are returned only when a chat image was
                // copied locally; every other case returns RESULT_OK with no data.
                if (fromActivity == 1 && imageCached) {//imageCached的话,只能是1的情况
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    intent.putExtra("preview", previewName);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
                break;

            case com.ralretec.banbantong.R.id.button_preview_picture_delete:
                // Only code 2 returns a delete action with the position; other codes just finish
                // with RESULT_OK.
                if (fromActivity == 2) {
                    Intent i = new Intent();
                    i.putExtra("action", "delete");
                    i.putExtra("position", position);
                    setResult(RESULT_OK, i);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
                break;

            case com.ralretec.banbantong.R.id.button_preview_picture_sure:
                setResult(RESULT_OK);
                finish();
                break;

            // Tapping the save bar sets the result and saves but does not finish; the result set
            // here stays until the user leaves, unless code 4 replaces it inside saveImage.
            case com.ralretec.banbantong.R.id.layout_preview_bottom2:
                if (fromActivity == 1 && imageCached) {
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    intent.putExtra("preview", previewName);
                    setResult(RESULT_OK, intent);
                } else {
                    setResult(RESULT_OK);
                }
                saveImage();
                break;
        }
    }

    /**
     * Refuses until a bitmap is loaded, then writes it as a quality-100 JPEG named by the current
     * millis into cacheImageDir, creates the directory if needed and asks the media scanner to
     * index the file. For code 4 it replaces the activity result with the saved path.
     */
    private void saveImage() {
        if (!imageLoaded) {
            ToastUtils.showShort(context, "图片尚未下载完成!");
            return;
        }
        if (FileUtil.isSDExist()) {
            String savedPath = cacheImageDir + System.currentTimeMillis() + ".jpg";
            FileUtil.ensureDirectory(cacheImageDir);
            ImageUtils.saveBitmap(bitmap, savedPath, 100);
            ToastUtils.showLong(this, "图片已保存至" + new File(savedPath).getPath());
            FileUtil.scanMedia(this, savedPath);
            if (this.fromActivity == 4) {
                Intent intent = new Intent();
                intent.putExtra("image_saved_url", savedPath);
                setResult(RESULT_OK, intent);
            }
        } else {
            ToastUtils.showLong(this, "没有可用的SD卡!");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Same result logic as the back button, so leaving by key or by button reports the
            // same data.
            if (fromActivity == 1 && imageCached) {
                Intent intent = new Intent();
                intent.putExtra("position", position);
                intent.putExtra("preview", previewName);
                setResult(RESULT_OK, intent);
            } else {
                setResult(RESULT_OK);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each ACTION_MOVE rebuilds the matrix from savedMatrix. A pan translates by the total offset
     * from the down point. A zoom scales by newDist / oldDistance about the fingers' midpoint: for
     * example, fingers 200 px apart moving to 300 px scale the snapshot by 1.5.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(imageMatrix);
                lastPoint.set(event.getX(), event.getY());
                touchMode = PAN;
                break;

            case MotionEvent.ACTION_UP:
            // Lifting either finger ends the gesture, so after a pinch the remaining finger pans
            // nothing until a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_UP:
                touchMode = NONE;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // Stored even when the fingers are too close, but zoom mode, which is the only
                // mode that divides by it, starts only past MINIMUM_DISTANCE.
                oldDistance = spacing(event);

                if (spacing(event) > MINIMUM_DISTANCE) {
                    savedMatrix.set(imageMatrix);
                    midPoint(midPoint, event);
                    touchMode = TOUCH_ZOOM;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == PAN) {//如果是单点触摸对图片进行平移
                    imageMatrix.set(savedMatrix);
                    imageMatrix.postTranslate(event.getX() - lastPoint.x, event.getY() - lastPoint.y);
                } else if (touchMode == TOUCH_ZOOM) {//如果是多点触摸对图片进行缩放
                    float newDist = spacing(event);

                    if (newDist > 10f) {
                        imageMatrix.set(savedMatrix);
                        float scale = newDist / oldDistance;
                        imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    }
                }
                break;
        }

        previewImage.setImageMatrix(imageMatrix);
        limitScale();

        return true;
    }

    /**
     * Checked only during zoom, using the scale read before any change. Below minScale it resets
     * to a pure minScale scale; for example, with minScale 0.5, a pinch to 0.3 becomes 0.5. Above
     * 4 it reverts to the snapshot taken when the gesture started. centerImage then re-centers or
     * clamps the result.
     */
    private void limitScale() {
        float[] values = new float[9];
        imageMatrix.getValues(values);

        if (touchMode == TOUCH_ZOOM) {//缩放后图片过小时
            if (values[Matrix.MSCALE_X] < minScale) {
                imageMatrix.setScale(minScale, minScale);
            }

            if (values[Matrix.MSCALE_X] > 4) {//缩放后图片过大时
                imageMatrix.set(savedMatrix);
            }
        }

        centerImage();
    }

    //对图片进行具有缩放系数的缩放，由此函数确定缩放系数
    private void fitImageToScreen() {
        if (bitmap == null || bitmap.isRecycled()) {
            ToastUtils.showLong(this, "下载失败，请稍后再试！");
            imageLoaded = false;
            return;
        }

        // Takes the smaller of the two screen-to-bitmap ratios so the whole image fits. For
        // example, a 1080x1920 screen and a 2160x1920 bitmap give min(0.5, 1.0) = 0.5.
        minScale = Math.min(((float) displayMetrics.widthPixels) / bitmap.getWidth(), ((float) displayMetrics.heightPixels) / bitmap.getHeight());

        // Images smaller than the screen are never enlarged: the scale is capped at 1. postScale
        // multiplies onto the current matrix.
        if (minScale < 1.0) {
            imageMatrix.postScale(minScale, minScale);
        } else {
            minScale = 1;
            imageMatrix.postScale(minScale, minScale);
        }
    }

    private void centerImage() {
        translateImage(true, true);
    }

    /**
     * Maps the bitmap bounds through the current matrix to get the on-screen rectangle, then picks
     * a shift per axis. A side shorter than the available space is centered; a longer side is
     * pushed so that no gap shows at its edge.
     */
    protected void translateImage(boolean fitHorizontally, boolean fitVertically) {
        Matrix matrix = new Matrix();
        matrix.set(imageMatrix);

        if (bitmap == null) {
            return;
        }

        RectF drawableRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(drawableRect);
        float height = drawableRect.height();
        float width = drawableRect.width();

        float deltaX = 0, deltaY = 0;
        // measure(0, 0) asks for the views' natural size, so their heights are known even before
        // layout has run.
        bottomLayout1.measure(0, 0);
        bottomLayout2.measure(0, 0);
        backButton.measure(0, 0);
        int topHeight = backButton.getMeasuredHeight();
        int bottomHeight = 0;
        if (bottomLayout1.getVisibility() == View.VISIBLE) {
            bottomHeight = bottomLayout1.getMeasuredHeight();
        } else if (bottomLayout2.getVisibility() == View.VISIBLE) {
            bottomHeight = bottomLayout2.getMeasuredHeight();
        }
        if (fitVertically) {
            // Vertical space excludes the back button and whichever bottom bar is visible. For
            // example, 1600 px of space and a 1000 px image whose top is at 0 give deltaY = 300.
            int screenHeight = displayMetrics.heightPixels - topHeight - bottomHeight;

            if (height < screenHeight) {
                deltaY = (screenHeight - height) / 2 - (drawableRect.top);
            } else if (drawableRect.top > 0) {
                deltaY = -drawableRect.top;
            } else if (drawableRect.bottom < screenHeight) {
                deltaY = previewImage.getHeight() - (drawableRect.bottom);
            }
        }

        if (fitHorizontally) {
            // Horizontal fitting uses the full screen width.
            int screenWidth = displayMetrics.widthPixels;

            if (width < screenWidth) {
                deltaX = (screenWidth - width) / 2 - drawableRect.left;
            } else if (drawableRect.left > 0) {
                deltaX = -drawableRect.left;
            } else if (drawableRect.right < screenWidth) {
                deltaX = screenWidth - (drawableRect.right);
            }
        }

        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Distance between pointers 0 and 1; callers reach it only in states where two pointers are
     * down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Writes the average of pointers 0 and 1 into the given PointF, which is reused rather than
     * reallocated.
     */
    private void midPoint(PointF pointF, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        pointF.set(x / 2, y / 2);
    }

    @Override
    protected void onDestroy() {
        // Recycles the bitmap behind the view's drawable, after detaching the drawable's callback,
        // before the activity goes away.
        if (bitmap != null && !bitmap.isRecycled()) {//手动回收图片
            BitmapDrawable bd = (BitmapDrawable) previewImage.getDrawable();
            previewImage.setBackgroundResource(0);
            bd.setCallback(null);
            bd.getBitmap().recycle();
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread from DecodeBitmapHandler. BitmapFactory returns null for an
     * undecodable file; in that case fitImageToScreen shows the failure toast and imageLoaded ends
     * up false.
     */
    private void showDecodedBitmap() {
        previewImage.setImageBitmap(bitmap);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        fitImageToScreen();
        centerImage();
        previewImage.setImageMatrix(imageMatrix);
        imageLoaded = bitmap != null && !bitmap.isRecycled();
    }

    private void decodeLocalImage(final String path) {
        // Decoding runs on a ThreadManager worker. Catching Throwable also covers errors such as
        // running out of memory on a huge file, which send message 1 instead.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    bitmap = BitmapFactory.decodeFile(path);
                    bitmapHandler.obtainMessage(0).sendToTarget();
                } catch (Throwable t) {
                    bitmapHandler.obtainMessage(1).sendToTarget();
                }
            }
        });
    }

    @Override
    protected void initView() {
        progressBar = (ProgressBar) findViewById(com.ralretec.banbantong.R.id.pb);
        previewImage = (ImageView) findViewById(com.ralretec.banbantong.R.id.image_preview_picture);
        previewImage.setOnTouchListener(this);
        Button deleteButton = (Button) findViewById(com.ralretec.banbantong.R.id.button_preview_picture_delete);
        Button sureButton = (Button) findViewById(com.ralretec.banbantong.R.id.button_preview_picture_sure);
        backButton = (ImageButton) findViewById(com.ralretec.banbantong.R.id.button_preview_picture_back);
        bottomLayout1 = (LinearLayout) findViewById(com.ralretec.banbantong.R.id.layout_preview_bottom1);
        bottomLayout2 = (LinearLayout) findViewById(com.ralretec.banbantong.R.id.layout_preview_bottom2);
        deleteButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        bottomLayout2.setOnClickListener(this);
        // Codes 1, 3 and 4 show the save bar instead of the delete/confirm bar; translateImage
        // subtracts the height of whichever bar is visible.
        if (fromActivity == 1 || fromActivity == 3 || fromActivity == 4) {
            bottomLayout1.setVisibility(View.GONE);
            bottomLayout2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }


}
