/*
 * Opens a video URL from the web page in an external player and reports whether playback took
 * place. Success is inferred rather than reported by the player: while the player is open, a
 * background poll checks AudioManager.isMusicActive every 500 ms. When the activity result for
 * REQUEST_CODE_PLAY comes back, the page gets "1" if any poll saw audio and "0" otherwise. The two
 * volatile flags are shared between the result callback and the polling threads.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.utils.ActivityStack;
import com.solvetec.froadsqbk.base.libs.utils.ExecutorManager;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.libs.views.ActivityResultCallback;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayVideoService extends JsBridgeServiceBase{
    private static final String TAG = "FFTPlayVideoService";
    /**
     * Lets the result delegate tell this player launch apart from other activity results.
     */
    private static final int REQUEST_CODE_PLAY = 2001;

    /**
     * Latches true once any poll sees audio playing, and is reset before each launch.
     */
    private volatile boolean musicActive;
    /**
     * True from launch until the player's result arrives. Clearing it ends the poll.
     */
    private volatile boolean playPending;

    public PlayVideoService(JsToNativeMessage message) {
        super(message);
    }

    public PlayVideoService(JsToNativeMessage message, TransferDataService dataService) {
        super(message, dataService);
    }

    /**
     * Any exception while building or sending the reply is swallowed, so the page then receives
     * nothing.
     */
    private void sendResult(String result, String errorMsg) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("result", result);
            obj.put("errorMsg", errorMsg);
            onData(obj.toString());
        } catch (Exception e) {
        }
    }

    private void sendPlayResult(String result) {
        // errorMsg is empty for "1" and "播放失败" for any other result.
        sendResult(result, "1".equals(result) ? "" : "播放失败");
    }

    @Override
    public void processRequest(WebView webView) {
        final BaseActivity activity;
        String strJson = bridge.getParams();
        SQLog.d(TAG, " strJson : " + strJson);
        JSONObject jsonObject;
        // Stays empty when the JSON is malformed or has no "url", and in that case no reply is
        // sent at all.
        String url="";
        try {
            jsonObject = new JSONObject(strJson);
            url=jsonObject.optString("url");
            SQLog.d(TAG, "processJsRequest: type "+url);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!StringUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri data = Uri.parse(url);
            intent.setDataAndType(data, "video/*");
            activity = ActivityStack.getInstance().getTopActivity();
            if (activity != null) {
                // When no installed app can handle the intent, the page gets "0" with "没有找到播放器"
                // and nothing is launched.
                if (intent.resolveActivity(activity.getPackageManager()) == null) {
                    sendResult("0", "没有找到播放器");
                } else {
                    // Registered before the launch so that the player's result is caught. The
                    // delegate returns false for other request codes so that they pass through.
                    activity.setActivityResultDelegate(new ActivityResultCallback() {
                        @Override
                        public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
                            boolean handled = false;
                            SQLog.d(TAG, "onActivityResult() called with: requestCode = [" + requestCode +
                                            "], resultCode = [" + resultCode + "], data = [" + data + "]");
                            if (requestCode == REQUEST_CODE_PLAY) {
                                SQLog.d(TAG, "isMusicActive " + musicActive);
                                playPending = false;
                                // resultCode is ignored, and the outcome rests only on whether
                                // audio was ever seen.
                                sendPlayResult(musicActive ? "1" : "0");
                                handled = true;
                            }
                            return handled;
                        }
                    });
                    activity.startActivityForResult(intent, REQUEST_CODE_PLAY);

                    // Reset after the launch call but before the poll starts. The result callback
                    // cannot run until the player returns, so the flags are in place before it is
                    // needed.
                    musicActive = false;
                    playPending = true;
                    // polls until music playback is seen or the player has returned
                    ExecutorManager.getInstance().runOnSingleThread(new Runnable() {
                        @Override
                        public void run() {
                            // The system service is looked up again on every poll, using the
                            // activity captured at launch.
                            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
                            if (audioManager.isMusicActive()) {
                                musicActive = true;
                            }
                            // Reschedules itself on the handler thread every 500 ms until audio is
                            // seen or the player has returned. For example, if audio starts 1.2 s
                            // after launch, the checks at about 0, 0.5 and 1.0 s miss it, and the
                            // check at 1.5 s sets musicActive.
                            if (!musicActive && playPending) {
                                ExecutorManager.getInstance().runOnHandlerThreadDelayed(this, 500L);
                            }
                        }
                    });
                }
            } else {
                // With no activity on the stack, nothing is launched and the page gets "0" with
                // "播放失败".
                sendResult("0", "播放失败");
            }
        }
    }
}
