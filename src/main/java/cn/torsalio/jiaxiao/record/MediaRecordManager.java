/*
 * Records a press-and-hold voice message into the account audio cache dir and shows a popup with a
 * seconds counter and a slide-to-cancel tip. startRecord() prepares the MediaRecorder, names the
 * output file, shows the popup and posts timerTask on the caller's Handler. onTouchMove() switches
 * the popup between record and cancel states as the finger leaves or re-enters the button, while
 * stopRecord() only sets flags. timerTask, rerun every 200 ms, ends the session: on cancel it
 * stops the recorder and deletes the file, on release or after five minutes it stops and hands the
 * name and whole seconds to the listener if at least one second was counted. A static helper
 * probes microphone access with a throwaway recorder.
 */
package cn.torsalio.jiaxiao.record;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.utils.FileUtil;

import com.ralretec.banbantong.R;

import java.util.Date;

/**
 * 录音管理类
 */
public class MediaRecordManager {
    // 单例
    private static volatile MediaRecordManager instance = null;
    // 用来测试录音权限的
    private static MediaRecorder testRecorder;
    /**
     * Evaluated when the class is loaded, so MyApplication must already be available on first use
     * of this class.
     */
    private static final String testFilePath = MyApplication.getInstance().getAccountCacheAudioDir() + "test.m4a";
    // 录音相关
    private MediaRecorder recorder;
    private PopupWindow popupWindow;
    private ImageView recordImage;
    private TextView tipText;
    private ImageView waveImage;
    private TextView timeText;
    private Button voiceButton;

    private LayoutInflater inflater;
    private long startTime;
    /**
     * Elapsed time at the last counter update, advanced in steps of at least one second; it drives
     * the display, the one-second minimum and getRecordDuration().
     */
    private long recordedMillis;
    private boolean recording = false;
    private String recordName;
    private OnSendVoiceMessageListener sendListener;
    /**
     * Whether the last move event was inside the button; read on release to choose between sending
     * and cancelling.
     */
    private boolean inButton = true;
    private Handler handler;
    /**
     * Set by stopRecord() on release outside the button and polled by timerTask on its next run.
     */
    private boolean cancelled = false;


    public interface OnSendVoiceMessageListener {
        public void sendVoice(String recordName, int recordTime, Date sendTime);
    }

    private MediaRecordManager(Context c, OnSendVoiceMessageListener l) {
        inflater = LayoutInflater.from(c);
        sendListener = l;
        initPopup();
    }

    /**
     * The context and listener are only used when the manager is first created; later calls return
     * the existing instance with its original listener until destroy().
     */
    public static MediaRecordManager getInstance(Context c, OnSendVoiceMessageListener l) {
        if (instance == null) {
            synchronized (MediaRecordManager.class) {
                if (instance == null) {
                    instance = new MediaRecordManager(c, l);
                }
            }
        }
        return instance;
    }

    /**
     * Returns false when a setup step or prepare() throws anything other than
     * IllegalStateException; an IllegalStateException is printed and still yields true. The test
     * file is deleted on both paths.
     */
    public static boolean getMediaRecorderPermission() {
        testRecorder = new MediaRecorder();
        FileUtil.createFile(testFilePath);
        try {
            testRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            testRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            testRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            testRecorder.setOutputFile(testFilePath);
            testRecorder.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();

        } catch (Exception e) {
            System.out.println("======" + e.getMessage());

            releaseTestRecorder();
            return false;
        }
        releaseTestRecorder();
        return true;
    }

    /**
     * 用于测试录音权限释放的方法
     */
    private static void releaseTestRecorder() {
        if (testRecorder != null) {
            testRecorder.release();
            testRecorder = null;
        }
        FileUtil.deleteFile(testFilePath);
    }

    /**
     * 准备好recorder相关信息
     */
    private void prepareRecorder() {
        // A recorder left from an earlier session is reset to idle so the source, format and
        // encoder setters are accepted again; after releaseRecorder() the field is null and a new
        // one is built.
        if (recorder == null) {
            recorder = new MediaRecorder();
        } else {
            recorder.reset();
        }
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // On a recorder error the listener stops and frees the recorder, swallowing any exception;
        // timerTask keeps running and finishRecording then finds the recorder null.
        recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
            @Override
            public void onError(MediaRecorder mr, int what, int extra) {
                try {
                    recorder.stop();
                    releaseRecorder();
                } catch (Exception e) {

                }
            }
        });
    }

    private void initPopup() {
        View recordView = inflater.inflate(R.layout.popup_chat_recording, null);
        // Focusable popup; the background drawable together with outside-touchable lets a touch
        // outside close it.
        popupWindow = new PopupWindow(recordView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        recordImage = (ImageView) recordView.findViewById(R.id.image_recorder);
        waveImage = (ImageView) recordView.findViewById(R.id.imageViewRecord);
        timeText = (TextView) recordView.findViewById(R.id.text_record_time);
        tipText = (TextView) recordView.findViewById(R.id.text_record_tip);
        waveImage.setImageResource(R.drawable.progress_chat_record);
        waveImage.setVisibility(View.VISIBLE);
        // The wave animation is started once when the popup is built, not again for each session.
        final AnimationDrawable animation = (AnimationDrawable) waveImage.getDrawable();
        waveImage.post(new Runnable() {
            @Override
            public void run() {
                animation.start();
            }
        });
    }

    /**
     * 开始录音
     */
    public void startRecord(Button button, Handler handler, View v) {
        // The button and handler are kept for onTouchMove, stopRecord and timerTask, so
        // startRecord must run before any of them.
        this.voiceButton = button;
        this.handler = handler;
        voiceButton.setBackgroundResource(R.drawable.btn_white_button_pressed);
        voiceButton.setText(R.string.voice_relax_text);
        // 准备recorder相关信息
        prepareRecorder();
        setPopupRecordStatus();
        // 设置输出文件名字
        setOutputPath();
        // prepare() comes after the output file set by setOutputPath, which follows the format set
        // in prepareRecorder, the order MediaRecorder requires.
        try {
            resetTimeText();
            // 更新pop
            popupWindow.update();
            // 显示pop
            popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
            // 开始录音
            recorder.prepare();
            recorder.start();
            // 显示录音界面
            waveImage.setVisibility(View.VISIBLE);
            // startTime is taken after start() succeeds and the first timer run is posted at once,
            // so elapsed time counts from actual recording.
            startTime = System.currentTimeMillis();
            this.handler.post(timerTask);
            cancelled = false;
            recording = true;
            recordedMillis = 0;
        } catch (Exception e) {
            // If showing the popup, prepare() or start() fails, the popup closes, the recorder is
            // freed, recording is not set and timerTask is never posted.
            e.printStackTrace();
            popupWindow.dismiss();
            releaseRecorder();
        }
    }

    public void onTouchMove(MotionEvent event) {
        int[] points = new int[2];
        voiceButton.getLocationOnScreen(points);
        int width = voiceButton.getWidth();
        int height = voiceButton.getHeight();
        float x = event.getRawX();
        float y = event.getRawY();
        // Raw screen coordinates are tested against the button's on-screen rectangle with edges
        // excluded; for a button at (100, 800) sized 300×120, x must lie strictly between 100 and
        // 400 and y between 800 and 920.
        if (x > points[0] && x < points[0] + width && y > points[1] && y < points[1] + height) {
            inButton = true;
            setPopupRecordStatus();
        } else {
            inButton = false;
            setPopupCancelStatus();
        }

    }

    /**
     * 结束录音
     */
    public void stopRecord() {
        // Release outside the button marks the session cancelled; in both cases recording goes
        // false and timerTask either deletes or finishes the file on its next run.
        if (inButton) {
        } else {
            cancelled = true;
        }
        voiceButton.setBackgroundResource(R.drawable.btn_white_button_normal);
        recording = false;
        voiceButton.setText(R.string.voice_pressed_text);
    }

    private void setOutputPath() {
        String recordPath = MyApplication.getInstance().getAccountCacheAudioDir();
        // recordName holds only the file name; the cache dir is prepended wherever the full path
        // is needed.
        recordName = "chat_record_me" + System.currentTimeMillis() + ".wav";
        recordPath = recordPath + recordName;
        FileUtil.createFile(recordPath);
        recorder.setOutputFile(recordPath);
    }

    private void setPopupRecordStatus() {
        recordImage.setImageResource(R.drawable.chat_recording);
        tipText.setText("手指上滑，取消发送");
        tipText.setBackgroundDrawable(null);
    }

    private void setPopupCancelStatus() {
        recordImage.setImageResource(R.drawable.chat_recording_cancel);
        tipText.setText("松开手指，取消发送");
        tipText.setBackgroundResource(R.drawable.ic_red_cornered_rect_bg);
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * 重置声音时间
     */
    private void resetTimeText() {
        timeText.setText("0\"");
    }

    /**
     * 更新录音时间
     */
    private void updateTimeText() {
        // Shows whole seconds, e.g. 3450 ms displays as 3".
        timeText.setText(recordedMillis / 1000 + "\"");
    }

    /**
     * stop() can throw when too little was recorded; the exception is ignored so the recorder is
     * still released and the popup closed.
     */
    private void cancelRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (Exception e) {

            }
            releaseRecorder();
        }
        popupWindow.dismiss();
    }

    private void finishRecording() {
        try {
            if (recorder != null) {
                recorder.stop();
                releaseRecorder();
            }
        } catch (Exception e) {

        }
        // Sessions with under one second counted are not passed to the listener.
        if (recordedMillis >= 1000) {   //< 实际按住或说话时间
            sendListener.sendVoice(recordName, getRecordDuration(), new Date());
        }
        popupWindow.dismiss();
    }

    private Runnable timerTask = new Runnable() {

        @Override
        public void run() {
            long now = System.currentTimeMillis();
            // Cancellation is checked before the time limit, so a cancelled session is never sent.
            if (cancelled) {
                cancelRecording();
                handler.removeCallbacks(this);
                FileUtil.deleteFile(MyApplication.getInstance().getAccountCacheAudioDir() + recordName);
                return;
            }

            // Checked every 200 ms, the counter moves only once a full second has passed since the
            // last update: with recordedMillis 0 and diffTime 1040 it becomes 1040 and shows 1",
            // and the next update needs diffTime of at least 2040.
            long diffTime = now - startTime;
            // 5 * 60 * 1000 = 300000 ms; reaching it finishes and sends without waiting for
            // release and restores the button as stopRecord would.
            if (diffTime >= 5 * 60 * 1000) {    //< 大于5分钟直接停止
                handler.removeCallbacks(this);
                finishRecording();
                voiceButton.setText(R.string.voice_pressed_text);
                voiceButton.setBackgroundResource(R.drawable.btn_white_button_normal);
                recording = false;
                return;
            }

            // Reached after stopRecord on release inside the button, so the clip is finished and
            // offered to the listener.
            if (!recording) {
                handler.removeCallbacks(this);
                finishRecording();
                return;
            }
            if (diffTime - recordedMillis >= 1 * 1000) {   // 录制一秒,更新一下秒数
                recordedMillis = diffTime;
                updateTimeText();
            }
            // Each exit branch removes the callback and returns without reposting, which ends the
            // loop.
            handler.postDelayed(this, 200);
        }
    };


    public String getRecordName() {
        return this.recordName;
    }

    public int getRecordDuration() {
        // Truncates to whole seconds, e.g. 4999 ms gives 4.
        return (int) (recordedMillis / 1000);
    }

    private void releaseRecorder() {
        // Clearing the field makes prepareRecorder create a new MediaRecorder for the next
        // session.
        synchronized (MediaRecordManager.class) {
            if (instance != null) {
                if (instance.recorder != null) {
                    recorder.release();
                    recorder = null;
                }
            }
        }
    }

    /**
     * 释放资源
     */
    public void destroy() {
        // Removes any pending timer run, frees the recorder, closes the popup and clears the
        // singleton, so the next getInstance() builds a new manager with a fresh context and
        // listener.
        if (handler != null) {
            handler.removeCallbacks(timerTask);
        }
        releaseRecorder();
        if (instance != null) {
            if (instance.popupWindow != null) {
                if (popupWindow.isShowing())
                    popupWindow.dismiss();
                popupWindow = null;
            }
            instance = null;
        }
    }
}
