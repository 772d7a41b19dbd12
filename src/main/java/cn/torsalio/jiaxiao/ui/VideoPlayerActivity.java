/*
 * Plays a course's sections one after another in a VideoView. It starts from the section list and
 * index passed in the Intent and resumes a section from its saved location. Progress goes to the
 * server through savePlayHistory when a section completes and when the screen exits, and the exit
 * path also hands the position back to the caller as an activity result. A Handler counts down in
 * one-second ticks to hide the title bar and media controller; touches, preparation and explicit
 * hides restart or zero that countdown. The next, previous and completion handlers share
 * curPosition and show the loading dialog that onPrepared dismisses.
 */
package cn.torsalio.jiaxiao.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.torsalio.common.protocol.ResponseT;
import cn.torsalio.jiaxiao.AppEnum;
import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.api.JxServiceManager;
import cn.torsalio.jiaxiao.http.EndpointAwareImpl;
import cn.torsalio.jiaxiao.http.HttpRequestT;
import cn.torsalio.jiaxiao.http.RetrofitCallback;
import cn.torsalio.jiaxiao.storage.preferences.AccountPreferences;
import cn.torsalio.jiaxiao.storage.preferences.AppPreferences;
import cn.torsalio.jiaxiao.ui.base.BaseActivity;
import cn.torsalio.jiaxiao.ui.widget.CustomDialog;
import cn.torsalio.jiaxiao.ui.widget.CustomLoadDataDialog;
import cn.torsalio.jiaxiao.utils.DeviceUtils;
import cn.torsalio.jiaxiao.utils.LogUtils;
import cn.torsalio.jiaxiao.utils.ToastUtils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.List;

import jx.protocol.video.dto.SectionDto;
import jx.protocol.video.dto.SectionPlayDto;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class VideoPlayerActivity extends BaseActivity {
    private VideoView videoView;
    private MediaController mediaController;
    private CustomLoadDataDialog loadingDialog = null;
    private ImageView backButton = null;
    /**
     * Index into sections of the section now loaded; next, previous and completion move it, and
     * every save reads the section ID through it.
     */
    private int curPosition = 0;
    private Activity activity;
    private String accountId;

    private LinearLayout titleBar;
    private TextView titleView;

    private String loginToken;
    private Long courseId;
    /**
     * Read once at creation, so a change made on the settings screen applies only the next time
     * this screen opens; "0" stops playback after each section.
     */
    private String autoPlaySetting;
    /**
     * Epoch milliseconds set when a section is prepared or next/previous is pressed, sent as the
     * start of each play record; stopTime is taken at each save.
     */
    private long startTime;
    private long stopTime;

    private List<SectionDto> sections;
    /**
     * 1 marks a paid course: moving forward from the first index then shows the pay dialog instead
     * of loading the next section.
     */
    private int videoPayStatus;

    /**
     * Runs on the main thread: what 1 restarts the countdown, what 0 is a one-second tick, what 2
     * zeroes the countdown, and what 3 shows the low-hardware toast.
     */
    Handler handler = new Handler() {
        final short resetValue = 5;
        short countdown = 5;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Drops any other queued tick, so only one chain of ticks runs at a time.
                    if (handler.hasMessages(0))
                        handler.removeMessages(0);
                    // After what 1 leaves countdown at 4, ticks at 1, 2, 3 and 4 seconds bring it
                    // to 0, and the fifth tick hides both views, about five seconds after what 1
                    // was handled.
                    if (countdown == 0) {
                        titleBar.setVisibility(View.INVISIBLE);
                        mediaController.hide();
                    } else {
                        countdown--;
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
                case 1:
                    countdown = resetValue;
                    countdown--;

                    if (handler.hasMessages(0)) {
                        handler.removeMessages(0);
                    }
                    handler.sendEmptyMessageDelayed(0, 1000);
                    break;
                case 2:
                    if (handler.hasMessages(2)) {
                        handler.removeMessages(2);
                    }
                    // A zero countdown makes a tick that is still queued hide the views instead of
                    // rescheduling, which ends the chain after a touch has hidden them.
                    countdown = 0;
                    break;
                case 3:
                    //_确认手机硬件
                    ToastUtils.showToast(activity, com.ralretec.banbantong.R.string.phone_hardware_isLower);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.i(getTAG(), " onCreate ");
        setContentView(com.ralretec.banbantong.R.layout.activity_videoplayer);
        activity = this;
        loginToken = AppPreferences.getInstance().getLoginToken();
        // Kept as a string and passed to setIsHistoryNeedRefresh by both save callbacks.
        accountId = "" + AppPreferences.getInstance().getAccountId();
        // getIntentValues must run before initView, which reads sections and curPosition straight
        // away.
        getIntentValues();
        initView();
    }

    private void getIntentValues() {
        Intent intent = getIntent();
        // The list arrives as a JSON string extra; curPosition must be a valid index into it,
        // because initView calls sections.get(curPosition) at once.
        sections = JSON.parseArray(intent.getStringExtra("sections"), SectionDto.class);
        curPosition = intent.getIntExtra("curPosition", 0);
        courseId = intent.getLongExtra("courseId", 0L);
        videoPayStatus = intent.getIntExtra("videoPayStatus", 0);
        autoPlaySetting = AccountPreferences.getInstance().getAutoPlaySetting();
    }

    @Override
    protected String getTAG() {
        return VideoPlayerActivity.class.getSimpleName();
    }

    /**
     * Maps a null file name to an empty string, so setVideoURI always receives a parsed Uri.
     */
    private Uri parseSectionFile(String fileName) {
        return Uri.parse(fileName == null ? "" : fileName);
    }

    @Override
    protected void initView() {

        loadingDialog = new CustomLoadDataDialog.Builder(this).create();
        // Releasing back while the dialog is up goes through the back button's save-and-exit path;
        // returning false leaves the key to the dialog's own handling as well.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    backButton.performClick();
                }
                return false;
            }
        });

        RelativeLayout actionBarView = (RelativeLayout) findViewById(com.ralretec.banbantong.R.id.layout_actionbar);
        actionBarView.setVisibility(View.GONE);

        ((FrameLayout) findViewById(com.ralretec.banbantong.R.id.fl_root)).setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                int action = ev.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    if (titleBar.getVisibility() != View.VISIBLE) {
                        titleBar.setVisibility(View.VISIBLE);
                        try {
                            // The 100-second timeout keeps the controller up, leaving the
                            // Handler's countdown to decide when it hides.
                            mediaController.show(100000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (handler.hasMessages(1)) {
                            handler.removeMessages(1);
                        }
                        handler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        titleBar.setVisibility(View.INVISIBLE);
                        mediaController.hide();
                        if (handler.hasMessages(2)) {
                            handler.removeMessages(2);
                        }
                        handler.sendEmptyMessage(2);
                    }
                    return true;
                }

                return false;
            }
        });

        titleBar = (LinearLayout) findViewById(com.ralretec.banbantong.R.id.ll_titleBar);
        titleView = (TextView) findViewById(com.ralretec.banbantong.R.id.tv_title);

        videoView = (VideoView) findViewById(com.ralretec.banbantong.R.id.videoView);

        mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);

        videoView.setMediaController(mediaController);
        titleView.setText(sections.get(curPosition).getSectionName());
        String fileName = sections.get(curPosition).getSectionFile();
        if (fileName == null) {
            fileName = "";
        }

        Uri uri = Uri.parse(fileName);

        videoView.setVideoURI(uri);
        videoView.requestFocus();
        // Resumes only when the saved location, in seconds, is positive and below the duration:
        // location 30 with duration 600 seeks to 30000 ms, while a location equal to the duration
        // starts from zero.
        if (sections.get(curPosition).getLocation() != null && sections.get(curPosition).getDuration() != null && sections.get(curPosition).getLocation() > 0 && sections.get(curPosition).getLocation().compareTo(sections.get(curPosition).getDuration()) < 0) {
            videoView.seekTo((int) (sections.get(curPosition).getLocation() * 1000));
        }
        // When the absolute total-memory figure from DeviceUtils is below 850, what 3 shows the
        // low-hardware toast five seconds later.
        if (Math.abs(DeviceUtils.getTotalMemory(this)) < 850) {
            handler.sendEmptyMessageDelayed(3, 5000);
        }

        //3 When streaming video, we need to make sure that video is ready and good to go
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                //request media to start playing
                LogUtils.d(getTAG(), "onPrepared ok ");
                // Every newly set URI ends up here. startTime marks when that section began, and
                // the loading dialog shown by next, previous or completion is closed.
                videoView.start();
                startTime = System.currentTimeMillis();
                if (handler.hasMessages(1))
                    handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 1000);
                //监控标题
                titleBar.setVisibility(View.VISIBLE);
                mediaController.show(100000);
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        });

        //4。 由于这是一个视频，我们需要一个监听器来通知我们一个视频已经完成
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            // Saves the finished section with its full duration as the location. After the last
            // section the screen closes with result 1 so the list updates its state. Otherwise
            // playback moves to the next section unless autoplay is "0" or the course is paid, in
            // which case the index stays on the finished section.
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtils.d(getTAG(), "play finish ");
                savePlayHistory(sections.get(curPosition).getSectionId(), sections.get(curPosition).getDuration());
                // More sections remain: the loading dialog stays up until onPrepared runs for the
                // next one, or until the screen closes.
                if (curPosition < sections.size() - 1) {
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                } else {
                    if (loadingDialog != null) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    if (videoView != null) {
                        videoView.suspend();
                        // The finished section is saved above; a released player reports position
                        // 0, so the exit path must not save it again.
                        videoView = null;
                    }

                    //view已结束播放，返回列表更新状态
                    setResult(1);
                    finish();
                    return;
                }
                curPosition++;
                if ("0".equals(autoPlaySetting)) {
                    curPosition--;
                    // videoView is still set on this path, so the onDestroy that follows runs
                    // saveProgressAndFinish in full.
                    activity.finish();
                } else if (videoPayStatus == 1 && curPosition != 0) {
                    curPosition--;
                    CustomDialog dialog = new CustomDialog.Builder(activity)
                            .setMessage("本视频为收费视频，只能免费观看第一集，回到视频详情页面付费后方可观看！")
                            .setNegativeButton("知道了", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    activity.finish();
                                }
                            }).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    // Loads the next section into the same VideoView; onPrepared then starts it
                    // and resets startTime.
                    titleView.setText(sections.get(curPosition).getSectionName());
                    Uri uriNext = parseSectionFile(sections.get(curPosition).getSectionFile());
                    videoView.setVideoURI(uriNext);
                    videoView.requestFocus();
                    LogUtils.i(getTAG(), "============playvideo fileName: position:" + curPosition + "    " + sections.get(curPosition).getSectionFile());
                }
            }
        });
        //5。 如果存在任何问题时，我们可以使用onError来捕获错误
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.i(getTAG(), "============playvideo onError what:" + what + ",extra:" + extra);
                LogUtils.i(getTAG(), "============playvideo fileName: position:" + curPosition + "    " + sections.get(curPosition).getSectionFile());
                // Returning true marks the error handled, so VideoView shows no dialog of its own
                // and no completion follows. Errors whose extra code is -110 are only logged; all
                // others also show the bad-network toast.
                if (extra != -110) {
                    ToastUtils.showToast(MyApplication.getInstance().getApplicationContext(), com.ralretec.banbantong.R.string.string_network_bad);
                }
                return true;
            }
        });

        mediaController.setPrevNextListeners(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // startTime is reset before the bounds check, so a refused move at the last
                // section still restarts the timing.
                startTime = System.currentTimeMillis();
                LogUtils.d(getTAG(), "next bt onclick");
                if (curPosition < sections.size() - 1) {
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                } else {
                    Toast.makeText(activity, "已经是最后一个视频了", Toast.LENGTH_SHORT).show();
                    return;
                }
                curPosition++;

                // After the increment the index is at least 1, so for a paid course the dialog
                // always appears. Unlike the completion path, curPosition stays on the new
                // section, and the dialog's button finishes the screen.
                if (videoPayStatus == 1 && curPosition != 0) {
                    CustomDialog dialog = new CustomDialog.Builder(activity)
                            .setMessage("本视频为收费视频，只能免费观看第一集，回到视频详情页面付费后方可观看！")
                            .setNegativeButton("知道了", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    activity.finish();
                                }
                            }).create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                } else {
                    titleView.setText(sections.get(curPosition).getSectionName());
                    Uri uriNext = parseSectionFile(sections.get(curPosition).getSectionFile());
                    videoView.setVideoURI(uriNext);
                    videoView.requestFocus();
                }

            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startTime = System.currentTimeMillis();
                LogUtils.d(getTAG(), "pre bt onclick");
                // Previous makes no pay check; at index 0 it only shows a toast and leaves the
                // index unchanged.
                if (curPosition > 0) {
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                } else {
                    Toast.makeText(activity, "已经是第一个视频了", Toast.LENGTH_SHORT).show();
                    return;
                }
                curPosition--;
                titleView.setText(sections.get(curPosition).getSectionName());
                Uri uriNext = parseSectionFile(sections.get(curPosition).getSectionFile());
                videoView.setVideoURI(uriNext);
                videoView.requestFocus();
            }
        });

        // 初始化顶部导航条
        backButton = (ImageView) findViewById(com.ralretec.banbantong.R.id.iv_back);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveProgressAndFinish();
            }
        });
        // Sent once each time the screen is created, separately from play progress.
        saveCourseBrowse(courseId);
    }

    // 保存播放进度，返回播放位置并关闭页面
    private void saveProgressAndFinish() {
        // videoView doubles as a done flag: the first exit call, or completion of the last
        // section, nulls it, so later calls from onDestroy, the back key or the dialog return at
        // once.
        if (videoView == null) {
            return;
        }
        // Position and duration are in milliseconds, and the server gets whole seconds: 95400 ms
        // saves location 95.
        long location = videoView.getCurrentPosition();
        long duration = videoView.getDuration();
        savePlayHistory(sections.get(curPosition).getSectionId(), location / 1000);
        stopTime = System.currentTimeMillis();
        Log.d(getTAG(), "videoView.getCurrentPosition : " + location + "  duration:" + duration);
        // Result extras are set only for a positive position, so a screen left at 0 ms returns no
        // RESULT_OK intent.
        if (location > 0) {
            location = location / 1000;
            Intent intent = new Intent(activity, VideoDetaisActivity.class);
            intent.putExtra("sectionId", sections.get(curPosition).getSectionId());
            intent.putExtra("location", location);
            intent.putExtra("courseId", courseId);
            intent.putExtra("startTime", startTime);
            intent.putExtra("stopTime", stopTime);
            setResult(Activity.RESULT_OK, intent);
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
        finish();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing back saves and finishes; the super call still runs after finish has been
        // requested.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (KeyEvent.ACTION_UP == event.getAction()) {
                saveProgressAndFinish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Posts one play record asynchronously with the location in seconds, the course, startTime,
     * and a stopTime taken now. Success flags the history for refresh for this account, failure is
     * only logged, and callers never wait for the reply.
     */
    public void savePlayHistory(Long videoId, Long state) {
        stopTime = System.currentTimeMillis();
        HttpRequestT requestT = HttpRequestT.getInstance();
        SectionPlayDto sectionPlayDto = new SectionPlayDto();
        sectionPlayDto.setLocation(state);
        sectionPlayDto.setSectionId(videoId);
        sectionPlayDto.setCourseId(courseId);
        sectionPlayDto.setStartTime(startTime);
        sectionPlayDto.setStopTime(stopTime);

        requestT.setData(sectionPlayDto);

        // Both requests go to the endpoint chosen by AppEnum.EnumUrlService.TestUrlService.
        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.TestUrlService)).
                getVideoService().savePlayHistory(loginToken, requestT, new RetrofitCallback<Object>(activity, false, false, "") {
            @Override
            public void onResponse(ResponseT<Object> pojo) {
                LogUtils.d(getTAG(), "savePlayHistory success");
                AppPreferences.getInstance().setIsHistoryNeedRefresh(true,accountId);
            }

            @Override
            public void onError(RetrofitError error) {
                LogUtils.i(getTAG(), "savePlayHistory failure");
            }
        });

    }

    /**
     * 保存课程浏览记录
     *
     * @param courseId
     */
    private void saveCourseBrowse(Long courseId) {
        HttpRequestT requestT = HttpRequestT.getInstance();
        // The request body is a raw map holding only courseId; success flags the history for
        // refresh, as savePlayHistory does.
        HashMap params = new HashMap();
        params.put("courseId", courseId);
        requestT.setData(params);

        JxServiceManager.getInstance(EndpointAwareImpl.getInstance(AppEnum.EnumUrlService.TestUrlService)).
                getVideoService().saveCourseBrowse(loginToken, requestT, new retrofit.Callback<ResponseT<Object>>() {
            @Override
            public void success(ResponseT<Object> o, Response response) {
                ResponseT<Object> result = o;
                LogUtils.d("====保存课程浏览记录===", "成功");
                AppPreferences.getInstance().setIsHistoryNeedRefresh(true,accountId);
            }

            @Override
            public void failure(RetrofitError error) {
                LogUtils.d("====保存课程浏览记录===", "失败");
                LogUtils.d("====保存课程浏览记录===", "失败" + error.getUrl());
            }
        });
    }

    @Override
    protected void onDestroy() {
        LogUtils.i(getTAG(), " onDestroy ");
        // Covers exits that skip the back paths; if progress was already saved and videoView
        // nulled, this returns at once.
        saveProgressAndFinish();
        super.onDestroy();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {

    }
}
