/*
 * Plays a raw audio resource a set number of times through one shared instance,
 * SingletonHolder.INSTANCE. Callers chain setmContext, setPlayCount and setMediaSource before
 * playMedia, which builds a MediaPlayer from that context and resource id. The last completion or
 * stopPlay resets the source to 0.
 */
package com.solvetec.libreadcard.media;

import android.content.Context;
import android.media.MediaPlayer;

import com.solvetec.eid.utils.np.TMKeyLog;

public class MediaManager {
    private static final String TAG = "MediaManager";
    private Context mContext;
    private MediaPlayer mMediaPlayer;
    private int mediaSource; // 媒体文件
    /**
     * Counted down in place by each completion, so callers set it again before every playMedia.
     */
    private int playCount = 1;//需要播放次数，0为无限次

    private MediaManager() {
    }

    /**
     * 播放媒体文件
     */
    public void playMedia() {
        // Only a positive resource id is played; 0 is the cleared state left after the final play
        // or stopPlay.
        if (mediaSource>0) {
            mMediaPlayer = MediaPlayer.create(mContext, mediaSource);
            if (playCount == 0) {
                mMediaPlayer.setLooping(true);
            } else {
                mMediaPlayer.setLooping(false);
            }
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mp) {
                    TMKeyLog.d(TAG, "playMedia>>>onCompletion>>>playCount:" + playCount);
                    // Replays while the count exceeds 1: a count of 3 plays, drops to 2, plays,
                    // drops to 1, plays, then clears the source, three plays in all.
                    if (playCount > 1) {
                        playCount--;
                        mMediaPlayer.start();
                    } else {
                        setMediaSource(0);
                    }
                }
            });
            mMediaPlayer.start();// 开始播放
        } else {
            TMKeyLog.d(TAG, "playMedia>>>mediaSource error");
        }
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        if (mMediaPlayer != null) {
            setMediaSource(0);
            mMediaPlayer.stop(); // 停止播放
        }
    }

    /**
     * 设置播放的文件
     *
     * @param mediaSource
     */
    public MediaManager setMediaSource(int mediaSource) {
        this.mediaSource = mediaSource;
        return this;
    }

    /**
     * 设置上下文 ，必传
     *
     * @param mContext
     */
    public MediaManager setmContext(Context mContext) {
        this.mContext = mContext;
        return this;
    }

    /**
     * 设置播放播放次数
     *
     * @param playCount
     * @return 默认1次，0为无限次
     */
    public MediaManager setPlayCount(int playCount) {
        this.playCount = playCount;
        return this;
    }

    public static class SingletonHolder {
        public static MediaManager INSTANCE = new MediaManager();
    }
}
