/*
 * Drives voice recording from the page. Action "1" asks for the RECORD_AUDIO permission and starts
 * the shared recorder once it is granted. Action "2" stops it and, when the duration is at least
 * 1, moves the recording to a fresh upload path and uploads it in the background. Action "3" only
 * stops it. The upload task sends the file as base64 JSON with the page's token header and, on
 * HTTP 200 with code "0000", posts the online url and the duration back to the page on the main
 * thread.
 */
package com.solvetec.froadsqbk.base.libs.im.jsbridge;

import android.os.Handler;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.JsBridgeServiceBase;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers.TransferDataService;
import com.solvetec.froadsqbk.base.libs.models.ServiceEndpoints;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.audio.AmrRecorder;
import com.solvetec.froadsqbk.base.libs.audio.IMManager;
import com.solvetec.froadsqbk.base.libs.utils.ActivityStateUtil;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.utils.MiscUtils;
import com.solvetec.froadsqbk.permission2.PermissionManager;
import com.solvetec.froadsqbk.permission2.SettingsCallback;
import com.solvetec.froadsqbk.sdk.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.java_websocket.util.Base64;


public class RecordAudioService extends JsBridgeServiceBase {
    private static final String TAG = "b";
    /**
     * Millisecond timestamps, set when recording starts and when a stop leads to an upload.
     */
    private long recordStartTime = 0;
    private long recordEndTime = 0;

    private static final String PARAM_KEY_ACTION = "action";

    public RecordAudioService(JsToNativeMessage jsToNativeMessage, TransferDataService service) {
        super(jsToNativeMessage, service);
    }

    public RecordAudioService(JsToNativeMessage jsToNativeMessage) {
        super(jsToNativeMessage);
    }

    @Override
    public void processRequest(WebView aWebView) {
        String params = bridge.getParams();
        SQLog.d(TAG, "processJsRequest: " + params);
        Map<String, String> objMap = JsonUtil.paseJson(params);
        // A null parameter map or an invalid activity drops the request without any reply to the
        // page.
        if (objMap != null) {
            boolean activityValide = ActivityStateUtil.isActivityValid(SQApplication.getAppContext());
            if (activityValide) {
                String action = objMap.get(PARAM_KEY_ACTION);
                String token = objMap.get("token");
                SQLog.i(TAG, "forTest: action :  " + action);
                if ("1".equals(action)) {
                    // Recording starts only inside the permission callback, so it begins after the
                    // user has granted the permission.
                    PermissionManager.getInstance().request(SQApplication.getAppContext(), new String[]{"android.permission.RECORD_AUDIO"}).setCallback(new SettingsCallback() {
                        @Override
                        public void onResult(boolean isGranted) {
                            if (isGranted) {
                                startRecording();
                            }
                        }

                        @Override
                        public boolean isSettingsRequired() {
                            // Shows the permission-denied toast and answers false.
                            MiscUtils.showToast(SQApplication.getAppContext(), R.string.sqsdk_base_audio_permission_denied_msg);
                            return false;
                        }

                    }).request();
                } else if ("2".equals(action)) {
                    AmrRecorder.getInstance().stopRecording();
                    // Read after stopRecording, so it is the final length; a duration of 0 stops
                    // without uploading and without replying.
                    long recordTime = AmrRecorder.getInstance().getDuration();
                    SQLog.d(TAG, "forTest>>>recordTime:" + recordTime);
                    if (recordTime >= 1) {
                        recordEndTime = System.currentTimeMillis();
                        // The token comes from this same request and becomes the upload's token
                        // header.
                        uploadRecording(token);
                    }
                } else if ("3".equals(action)) {
                    AmrRecorder.getInstance().stopRecording();
                }
            }
        }
    }

    private void startRecording() {
        AmrRecorder recorder = AmrRecorder.getInstance();
        // A start while already recording only logs, so the first start time is kept.
        if (recorder.isRecording()) {
            SQLog.i(TAG, "startRecordAudio: ");
        } else {
            recorder.startRecording();
            recordStartTime = System.currentTimeMillis();
        }
    }

    /**
     * Needs a non-empty temporary recording. It is renamed to a new upload path, so the next
     * recording cannot overwrite the file being uploaded. If the rename fails or no endpoints are
     * configured, nothing is uploaded and the page gets no reply.
     */
    private void uploadRecording(String token) {
        String recordTmpFile = AmrRecorder.getRecordFilePath();
        String uploadPath = AmrRecorder.nextUploadPath();
        File recordedFile = new File(recordTmpFile);
        if (recordedFile.exists() && recordedFile.length() > 0) {
            File uploadFile = new File(uploadPath);
            // Removes any old file at the target so the rename does not collide with it.
            uploadFile.delete();
            if (recordedFile.renameTo(uploadFile)) {
                SocialBank application = SQApplication.getApp().getSocialBank();
                ServiceEndpoints serviceEndpoints = application.getIMServerByEnvironmentType(Integer.toString(application.getEnvironmentType()));
                if (serviceEndpoints != null) {
                    String uploadUrl = serviceEndpoints.getVoiceUploadUrl();
                    SQLog.d(TAG, "uploadPath: " + uploadUrl);
                    // The network work runs on the shared cached pool, and the main Handler is
                    // passed so the reply reaches the page on the main thread.
                    IMManager.getCachedExecutor().execute(new UploadTask(this, IMManager.getIMManager().getMainHandler(), uploadUrl, uploadPath, token));
                } else {
                    SQLog.e("waring", IMManager.IM_CONFIG_ERROR_MSG);
                }
            }
        }
    }

    /**
     * Static nested class, so it holds only the references it is given: the owning service for the
     * reply and the Handler to post it on.
     */
    private static class UploadTask implements Runnable {

        private final RecordAudioService owner;
        private final Handler handler;
        private final String uploadUrl;
        private final File audioFile;
        private final String token;

        /**
         * The uploadPath argument holds the upload URL, and path holds the local file.
         */
        public UploadTask(RecordAudioService owner, Handler handler, String uploadPath, String path, String token) {
            this.owner = owner;
            this.handler = handler;
            this.uploadUrl = uploadPath;
            this.audioFile = new File(path);
            this.token = token;
        }


        @Override
        public void run() {
            StringBuilder response;
            String encodeBase64File = null;
            try {
                // Encodes the whole file in memory; an IOException ends the task with no reply to
                // the page.
                encodeBase64File = Base64.encodeFromFile(audioFile.getAbsolutePath());
            } catch (IOException e1) {
                e1.printStackTrace();
                return;
            }
            SQLog.e(TAG, "processJsRequest: - - - - - - - - - - - - - - - - - - - - - - - - - - - ");
            SQLog.d(TAG, "start upload amr: ");
            SQLog.d(TAG, "文件长度: " + audioFile.length());
            SQLog.d(TAG, "文件内容: " + encodeBase64File);
            SQLog.e(TAG, "processJsRequest: - - - - - - - - - - - - - - - - - - - - - - - - - - - ");
            HttpURLConnection conn = null;
            try {
                final URL url = new URL(uploadUrl);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                // 1000 * 30 is 30000 ms, i.e. 30 seconds, used for both the connect and read
                // timeouts.
                int timeOutSeconds = 1000 * 30;
                conn.setConnectTimeout(timeOutSeconds);
                conn.setReadTimeout(timeOutSeconds);
                conn.setDefaultUseCaches(false);
                conn.setInstanceFollowRedirects(true);
                conn.addRequestProperty("Content-Type", "application/json; charset=UTF-8");
                conn.addRequestProperty("token", token);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.connect();
                OutputStream outputStream = conn.getOutputStream();
                if (outputStream != null) {
                    final JSONObject jb = new JSONObject();
                    // The body is {"data":"data:audio/amr;base64,<encoded file>"}, the audio as a
                    // data URI.
                    jb.put("data", "data:audio/amr;base64," + encodeBase64File);
                    outputStream.write(jb.toJSONString().getBytes());
                }
                SQLog.e(TAG, "processJsRequest: - - - - - - - - - - - - - - - - - - - - - - - - - - - ");
                SQLog.d(TAG, "end upload amr: ");
                SQLog.e(TAG, "processJsRequest: - - - - - - - - - - - - - - - - - - - - - - - - - - - ");
                // Only a 200 response is read; any other status is logged and the page gets no
                // reply.
                if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                    final BufferedReader reader;
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    final String jsonResult = response.toString();
                    SQLog.d(TAG, "onResponse: " + jsonResult);
                    final JSONObject jobj = JSON.parseObject(jsonResult);
                    // The server signals success with code "0000" and returns the online file url
                    // in data.
                    if (jobj != null && "0000".equals(jobj.getString("code"))) {
                        final String onlineFilePath = jobj.getString("data");
                        SQLog.d(TAG, "onResponse onlineFilePath: " + onlineFilePath);
                        // onData is posted to the main-thread Handler instead of being called on
                        // this pool thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Builds the reply by joining strings, for example {
                                // "url":"<url>","time":"3" }; the duration is read from the
                                // recorder when the post runs.
                                owner.onData("{ \"url\":\"" + onlineFilePath + "\",\"time\":\"" + AmrRecorder.getInstance().getDuration() + "\" }");
                            }
                        });
                    }
                } else {
                    SQLog.e(TAG, "response code is not 200");
                }
            } catch (Exception e) {
                // Any failure during the request is only logged, so the page gets no reply.
                SQLog.e(TAG, "Exception " + e.getMessage());
            } finally {
                if (conn != null) {
                    // Runs on every path after the connection was opened, releasing it whether or
                    // not the upload succeeded.
                    conn.disconnect();
                }
            }
        }
    }
}
