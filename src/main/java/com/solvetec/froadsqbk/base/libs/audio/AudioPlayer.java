/*
 * Plays a local audio file through one shared MediaPlayer and remembers its path, so callers can
 * ask whether that file is the one playing. play opens the file, installs a completion listener,
 * prepares synchronously and starts. Any failure there releases the player via stop and surfaces
 * as an unchecked RecordException. stop halts and releases the player and clears the reference,
 * after which isPlaying returns false.
 */
package com.solvetec.froadsqbk.base.libs.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.solvetec.froadsqbk.android.utils.SQLog;

import java.io.FileInputStream;

public class AudioPlayer {
    private String currentPath;
    private MediaPlayer mediaPlayer;

    private static final String TAG = "b";
    private static AudioPlayer instance;

    private AudioPlayer() {
    }

    public static AudioPlayer getInstance() {
        if (instance == null) {
            synchronized (AudioPlayer.class) {
                if (instance == null) {
                    instance = new AudioPlayer();
                }
            }
        }
        return instance;
    }

    public void stop() {
        SQLog.d(TAG,"closePlayer");
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (NullPointerException e) {
                SQLog.e(TAG,"NullPointerException:" + e.getMessage());
            } catch (IllegalStateException e) {
                SQLog.e(TAG,"IllegalStateException:" + e.getMessage());
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void play(String filePath, PlayerCompletionListener listener) throws RecordException {
        currentPath = filePath;
        // A fresh player is created on every call and replaces the field reference.
        mediaPlayer = new MediaPlayer();

        try {
            FileInputStream fis;
            SQLog.i(TAG,"playWithMediaPlayer: ");
            SQLog.i(TAG,"will play local file : " + filePath);
            fis = new FileInputStream(currentPath);
            mediaPlayer.setDataSource(fis.getFD());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // With no listener, the internal one releases the player on completion. A caller's
            // listener is installed only when it has no completion listener yet, after it is
            // handed the internal one.
            if (listener == null) {
                mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener());
            } else{
                if (listener.getCompletionListener() ==null) {
                    listener.setCompletionListener(new PlaybackCompletionListener());
                    mediaPlayer.setOnCompletionListener(listener);
                }
            }
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            stop();
            throw new RecordException(e.getMessage());
        }

    }

    public boolean isPlayingPath(String filePath) {
        // Needs both: the path must equal the last one passed to play, and the player must still
        // report playing. A null filePath throws NullPointerException.
        return filePath.equals(currentPath) && isPlaying();
    }

    /**
     * Stops the finished player if it still reports playing, then releases it.
     */
    private static class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

        @Override
        public void onCompletion(MediaPlayer mp)
        {
            try
            {
                if (mp.isPlaying())
                {
                    mp.stop();
                }
            }
            catch (IllegalStateException e)
            {
                e.printStackTrace();
            }

            mp.release();
        }
    }

    public boolean isPlaying(){
        SQLog.d(TAG,"isPlaying");
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }
}
