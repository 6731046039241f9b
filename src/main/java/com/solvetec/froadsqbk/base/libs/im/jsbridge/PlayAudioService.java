/*
 * Handles playback requests from the page, where action "2" stops the shared player and action "1"
 * plays the audio at the given url. Audio is cached under the recorder cache directory in a file
 * named by the md5 of the url; when that file is missing, the download is handed to AmrDownloader
 * with this service and the target path. Results go back to the page through onData: "true" once
 * playback starts, and "false" on failure or stop.
 */
package com.solvetec.froadsqbk.base.libs.im.jsbridge;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.TransferDataService;
import com.solvetec.froadsqbk.base.libs.audio.AmrDownloader;
import com.solvetec.froadsqbk.base.libs.audio.AmrRecorder;
import com.solvetec.froadsqbk.base.libs.audio.AudioPlayer;
import com.solvetec.froadsqbk.base.libs.audio.PlayerCompletionListener;
import com.solvetec.froadsqbk.base.libs.audio.RecordException;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;

import java.io.File;
import java.util.Map;


public class PlayAudioService extends JsBridgeServiceBase {
    private static final String TAG = "a";
    /**
     * Saved on each request so that a later playAmrAudio call uses the same page callback for
     * completion.
     */
    private String callbackName = null;
    private static final String PARAM_KEY_ACTION = "action";

    public PlayAudioService(JsToNativeMessage jsToNativeMessage, TransferDataService service) {
        super(jsToNativeMessage, service);
    }

    public PlayAudioService(JsToNativeMessage jsToNativeMessage) {
        super(jsToNativeMessage);
    }

    @Override
    public void processRequest(WebView aWebView) {
        String params = bridge.getParams();
        SQLog.d(TAG, "processJsRequest: " + params);
        Map<String, String> objMap = JsonUtil.paseJson(params);
        String action = objMap.get(PARAM_KEY_ACTION);
        String amrFileOnlineUrl = objMap.get("url");
        // The cache path is computed before the action is checked, so it is also computed for stop
        // requests.
        String amrFileLocalPath = new File(AmrRecorder.getCacheDir(), AmrRecorder.md5(amrFileOnlineUrl)).getPath();
        callbackName = bridge.getCallback();
       if("2".equals(action)) {
           AudioPlayer.getInstance().stop();
       } else if("1".equals(action)) {
           File tmpFile = new File(amrFileLocalPath);
           if(tmpFile.exists()) {
               SQLog.i(TAG, "local amr file already downloaded : " + amrFileLocalPath);
               // Any sound already playing is stopped before the new one starts.
               AudioPlayer.getInstance().stop();
               try {
                   AudioPlayer.getInstance().play(amrFileLocalPath, new PlayerCompletionListener(callbackName));
                   onData("true");
               } catch (RecordException e) {
                   e.printStackTrace();
                   onData("false");
               }
           } else {
               AmrDownloader.getInstance().download(this, amrFileOnlineUrl, amrFileLocalPath);
           }
       }
    }

    /**
     * Reports "false" to the page whatever path is given.
     */
    public void onPlayStopped(String path) {
        onData("false");
    }

    /**
     * Plays a file at the given path the same way the cached branch of processRequest does,
     * stopping current playback and reporting "true" or "false".
     */
    public void playAmrAudio(String filePath) {
        SQLog.d(TAG,"playAmrAudio>>>filePath:"+filePath);

        AudioPlayer.getInstance().stop();

        try {
            AudioPlayer.getInstance().play(filePath, new PlayerCompletionListener(callbackName));

            onData("true");
        } catch (RecordException e) {
            e.printStackTrace();
            onData("false");
        }
    }
}
