/*
 * Completion hook for media playback that tells the web page playback has ended. It first runs an
 * optional wrapped completion listener, then sends "false" through the IM manager's JS callback
 * when both a manager and a callback name exist.
 */
package com.solvetec.froadsqbk.base.libs.audio;

import android.media.MediaPlayer;
import android.util.Log;


public class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

    private static final String TAG = PlayerCompletionListener.class.getSimpleName();
    private String callbackName = null;
    private MediaPlayer.OnCompletionListener completionListener = null;

    public PlayerCompletionListener(String callbackName){
        this.callbackName = callbackName;
    }

    public PlayerCompletionListener(String callbackName, MediaPlayer.OnCompletionListener completionListener) {
        this.callbackName = callbackName;
        this.completionListener = completionListener;
    }

    public MediaPlayer.OnCompletionListener getCompletionListener() {
        return completionListener;
    }

    public void setCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // The wrapped listener runs before the page is notified.
        if(completionListener !=null) {
            completionListener.onCompletion(mp);
        }
        IMManager imManager = IMManager.getIMManager();
        if(imManager!=null && callbackName!=null) {
            Log.i(TAG, "will make sure h5 play status is stopped... ");
            // "false" tells the page the play state is now stopped.
            imManager.sendJsCallback(callbackName,"false");
        }
    }
}
