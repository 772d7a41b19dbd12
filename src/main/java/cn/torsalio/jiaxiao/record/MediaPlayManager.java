/*
 * Plays one voice clip at a time through a single shared MediaPlayer and animates the ImageView of
 * the clip being played. play() compares the tapped view with the one last played and checks
 * whether playback is on, then either toggles that view off or stops the previous view and starts
 * the new one. startPlayback() puts an animation drawable on the view, resets and prepares the
 * player on a file in the account audio cache dir, and a completion listener restores the still
 * image. The fields playing, playingView and leftSide carry this state between calls, and
 * release() frees the player and clears the singleton.
 */
package cn.torsalio.jiaxiao.record;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

import cn.torsalio.jiaxiao.MyApplication;
import cn.torsalio.jiaxiao.utils.LogUtils;

import com.ralretec.banbantong.R;

import java.io.IOException;

/**
 * 播放语音管理
 */
public class MediaPlayManager {
    // 单例
    private static volatile MediaPlayManager instance = null;
    // 播放语音相关
    private MediaPlayer mediaPlayer;
    /**
     * Set when playback is requested and cleared on completion or when the same view is tapped
     * while playing; play() reads it to choose between toggling and switching.
     */
    private boolean playing = false;
    /**
     * The view whose animation was last started, compared by reference with the tapped view in
     * play().
     */
    private ImageView playingView;
    /**
     * Side flag of playingView, kept so that view can be given its matching still image when a
     * different view is tapped.
     */
    private boolean leftSide = false;

    private MediaPlayManager() {
        mediaPlayer = new MediaPlayer();
    }

    public static MediaPlayManager getInstance() {
        if (instance == null) {
            synchronized (MediaPlayManager.class) {
                instance = new MediaPlayManager();
            }
        }
        return instance;
    }

    /**
     * 开始播放语音
     *
     * @param voiceFileName 指定语音文件名
     */
    public void play(String voiceFileName, final ImageView view, boolean isLeftText) {
        LogUtils.log("mediaPlay", "------------------");

        // Same view tapped again: if stopped, the clip starts over from the beginning because
        // startPlayback resets the player; if playing, it is stopped and shown as a still image.
        if (playingView == view) {
            if (!playing) {
                playing = true;
                if (isLeftText) {
                    leftSide = true;
                } else {
                    leftSide = false;
                }
                startPlayback(voiceFileName, view, isLeftText);
            } else {
                playing = false;
                // 停止操作
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                setStaticImage(playingView, isLeftText);

            }

        } else {

            // Different view: a running clip is stopped and the old view is reset using the saved
            // leftSide, not the new isLeftText, since the two views can be on different sides.
            if (playing) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                setStaticImage(playingView, leftSide);
            } else {
                playing = true;
            }

            if (isLeftText) {
                leftSide = true;
            } else {
                leftSide = false;
            }

            // Stored before playback starts so the next tap can be matched against this view.
            playingView = view;
            startPlayback(voiceFileName, view, isLeftText);
        }

    }

    /**
     * The "_3" resources are the still images shown when nothing plays; the flag picks the left or
     * right variant.
     */
    private void setStaticImage(ImageView image, boolean isLeftText) {
        if (isLeftText) {
            image.setImageResource(R.drawable.record_play_l_3);
        } else {
            image.setImageResource(R.drawable.record_play_r_3);
        }
    }

    private void startPlayback(String voiceFileName, final ImageView view, final boolean isLeftText) {
        if (isLeftText) {
            view.setImageResource(R.drawable.record_play_l);
        } else {
            view.setImageResource(R.drawable.record_play_r);
        }
        // The cast requires record_play_l and record_play_r to be animation drawables; start() is
        // posted to the view's queue, and the returned flag is only logged.
        final AnimationDrawable animation = (AnimationDrawable) view.getDrawable();
        boolean isQueued = view.post(new Runnable() {
            @Override
            public void run() {
                animation.start();
            }
        });
        LogUtils.log("playRecord", "is anim entered queue? " + isQueued);
        String voiceFilePath = MyApplication.getInstance().getAccountCacheAudioDir() + voiceFileName;
        // reset() returns the shared player to its idle state so setDataSource is accepted after
        // an earlier clip played, stopped or completed.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(voiceFilePath);
            // The listener captures this call's view and side, so completion restores the still
            // image of the view that started this clip.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playing = false;
                    setStaticImage(view, isLeftText);
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
            playing = true;
        } catch (IOException ex) {
            animation.stop();
            setStaticImage(view, isLeftText);
        }
    }

    /**
     * After this the player field is null and the singleton is cleared, so the next getInstance()
     * builds a new manager with a fresh MediaPlayer.
     */
    public void release() {
        synchronized (MediaPlayManager.class) {
            if (instance != null) {
                if (instance.mediaPlayer != null) {
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            }
            instance = null;
        }
    }
}
