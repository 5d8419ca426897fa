/*
 * Single shared player for voice clips. getInstance binds the animation of the item to play and
 * stops playback tied to a different animation. playUrl releases the old MediaPlayer and prepares
 * a new one asynchronously; playback starts in onPrepared. Completion or a data-source IOException
 * calls stop, which frees the player and rewinds the animation.
 */
package com.brileno.ubisyssafety.util;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

import java.io.IOException;

/**
 * 语音播放：播放时显示语音动画，播放结束或停止时动画停在第一帧
 */
public class AudioPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    private static AudioPlayer instance;
    private MediaPlayer mediaPlayer;
    private AnimationDrawable animation;

    private AudioPlayer() {
    }

    /**
     * synchronized guards creation of the one instance; every call rebinds the given animation.
     */
    public static synchronized AudioPlayer getInstance(AnimationDrawable animation, ImageView imageView) {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        // Switching to another item's animation stops the current clip and resets the old
        // animation first; passing the same animation keeps any playback going.
        if (instance.animation != animation) {
            instance.stop();
        }
        instance.animation = animation;
        return instance;
    }

    /**
     * 播放本地文件或网络地址
     */
    public void playUrl(String url) {
        // Releasing first keeps at most one MediaPlayer alive, so a second playUrl cuts off the
        // first clip.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        try {
            mediaPlayer.setDataSource(url);
            // Returns at once; onPrepared starts playback later, so a network URL does not block
            // the caller.
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            stop();
        }
    }

    public void stop() {
        release();
        if (animation != null) {
            animation.stop();
            // Selecting frame 0 after stopping resets the icon; stop alone would freeze it on
            // whatever frame was showing.
            animation.selectDrawable(0);
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        stop();
    }
}
