/*
 * Records a video for the web page and returns it as base64, optionally in fragments.
 * processRequest waits for the grant from PermissionsUtil.requestQRScanPermission, then parses the
 * JSON parameters. With no videoId it calls startRecording, which launches MediaActivity and, on a
 * successful result, builds a cover image and the video data URI on a background thread. With a
 * videoId it calls sendVideoFragment to return one stored piece. Long videos are cut by
 * splitString and kept in the two static maps under a generated videoId until the last piece is
 * fetched. Every reply, success or error, reaches the page through onData.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.multimedia.MediaActivity;
import com.solvetec.froadsqbk.base.libs.ocr.permission.DefaultActivityPermissionListener;
import com.solvetec.froadsqbk.base.libs.ocr.permission.PermissionsUtil;
import com.solvetec.froadsqbk.base.libs.utils.ActivityStack;
import com.solvetec.froadsqbk.base.libs.utils.BitmapCodec;
import com.solvetec.froadsqbk.base.libs.utils.ExecutorManager;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.libs.views.ActivityResultCallback;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class StartRecorderService extends JsBridgeServiceBase {
    private static final String LOG_TAG = "FFTStartRecorderService";
    public static final String RESULT_CANCEL = "CANCEL";
    public static final String RESULT_SUCCESS = "SUCCESS";

    /**
     * Request code shared by startActivityForResult and the result delegate's check; results
     * carrying another code make the delegate return false.
     */
    private static final int REQUEST_CODE_RECORDER = 0x3E9;
    /**
     * Intent extra keys used to read MediaActivity's result: the success flag compared with
     * RESULT_SUCCESS, and the recorded file path.
     */
    public static final String KEY_RECORD_SUCCESS = "recorderIsSuccess";
    public static final String KEY_OUTPUT_FILE_PATH = "recorderOutputFilePath";
    private final Context appContext = SQApplication.getAppContext();

    public StartRecorderService(JsToNativeMessage message) {
        super(message);
    }

    public StartRecorderService(JsToNativeMessage request, TransferDataService callback) {
        super(request, callback);
    }

    @Override
    public void processRequest(final WebView view) {
        final String request = bridge.getParams();
        SQLog.d(LOG_TAG, "processJsRequest: " + request);

        BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        PermissionsUtil.requestQRScanPermission(new DefaultActivityPermissionListener(activity) {

            @Override
            public void onGranted() {
                try {
                    JSONObject jsonObject = new JSONObject(request);
                    // optInt returns 0 when "len" or "fragNum" is missing. A missing "len" later
                    // selects the unfragmented reply; a missing "fragNum" makes a fragment request
                    // fail with "错误的fragNum".
                    final int len = jsonObject.optInt("len");
                    String videoId = jsonObject.optString("videoId");
                    int fragNum = jsonObject.optInt("fragNum");
                    // True only when the "videoId" key is absent or holds the text "empty". An
                    // empty-string videoId still reaches startRecording, but with this flag false,
                    // so fragmenting then depends on len.
                    final boolean isEmptyVideoId = jsonObject.optString("videoId", "empty").equals("empty");
                    SQLog.d(LOG_TAG, "onGranted: videoId " + videoId + " len " + len + " fragNum " + fragNum);
                    // An absent or empty videoId starts a new recording; any other value asks for
                    // a fragment of an earlier one.
                    if (StringUtils.isEmpty(videoId)) {
                        startRecording(len, isEmptyVideoId);
                    } else {
                        sendVideoFragment(videoId,fragNum);
                    }
                } catch (JSONException e) { e.printStackTrace();
                }

            }
        });

    }

    /**
     * Installs an ActivityResultCallback on the top BaseActivity before starting MediaActivity, so
     * the recording result reaches this delegate. If there is no top activity, nothing happens and
     * no reply is sent.
     */
    private void startRecording(final int len, final boolean isEmptyVideoId) {
        BaseActivity activity = ActivityStack.getInstance().getTopActivity();
        if (activity != null) {
            activity.setActivityResultDelegate(new ActivityResultCallback() {
                @Override
                public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
                    SQLog.d(LOG_TAG, "onActivityResult() called with: requestCode = [" + requestCode + "], resultCode = [" + resultCode + "], data = [" + data + "]");
                    boolean result = false;
                    if (requestCode == REQUEST_CODE_RECORDER) {
                        final JSONObject result1 = new JSONObject();
                        // A cancelled activity, missing data or a non-SUCCESS flag all answer the
                        // page with result "0" and "用户取消操作".
                        if (resultCode == Activity.RESULT_OK && data != null) {
                            // 处理视频数据
                            String isSuccess = data.getStringExtra(KEY_RECORD_SUCCESS);
                            final String outputPath = data.getStringExtra(KEY_OUTPUT_FILE_PATH);
                            SQLog.d(LOG_TAG, "onActivityResult: isSuccess " + isSuccess);
                            if (RESULT_SUCCESS.equals(isSuccess)) {
                                // 记录成功
                                ExecutorManager.getInstance().runOnSingleThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            result1.put("result", "1");
                                            Bitmap bitmap = getVideoFrame(outputPath);
                                            // The cover frame is compressed to base64 and given a
                                            // PNG data-URI prefix so the page can use it as an
                                            // image source.
                                            String imageBase64 = "data:image/png;base64," + BitmapCodec.bitmapToCompressedBase64(bitmap);
                                            result1.put("imageBase64", imageBase64);
                                            String videoBase64 = BitmapCodec.videoDataUri(outputPath);
                                            // The len check also keeps the modulo and division
                                            // below from ever getting a zero or negative divisor.
                                            if (isEmptyVideoId || len <= 0) {
                                                // 不分片
                                                result1.put("videoBase64", videoBase64);
                                                onData(result1.toString());
                                            } else {
                                                // 分片
                                                String videoId = "videoId_" + System.currentTimeMillis();
                                                result1.put("videoBase64","");
                                                int length = videoBase64.length();
                                                SQLog.d(LOG_TAG, "run: videoBase64.length() : " + length + " len " + len + " videoId_ " + videoId);
                                                // 采用切片+数据包的方式
                                                int totalFrag = 0;
                                                // Ceiling division. For a 2500-character data URI
                                                // and len 1000, 2500 % 1000 = 500, so totalFrag = 2
                                                // + 1 = 3. For 3000 characters it is exactly 3.
                                                if ((length) % len != 0) {
                                                    //有剩余
                                                    totalFrag = length / len + 1;
                                                } else {
                                                    //整除
                                                    totalFrag = length / len;
                                                }
                                                SQLog.d(LOG_TAG, "run: totalFrag " + totalFrag);
                                                String str[] = splitString(videoBase64, len, totalFrag);
                                                videoFragments.put(videoId, str);
                                                videoFragmentTotals.put(videoId, totalFrag);
                                                // The first reply carries an empty videoBase64 with
                                                // fragNum 0, totalFrag and videoId; the page then
                                                // requests pieces 1 to totalFrag.
                                                result1.put("fragNum", 0);
                                                result1.put("totalFrag", totalFrag);
                                                result1.put("videoId", videoId);
                                                onData(result1.toString());
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });

                            } else {
                                // 用户操作取消
                                sendError(result1,"用户取消操作");
                            }
                        } else {
                            // 用户操作取消
                            sendError(result1,"用户取消操作");
                        }
                        // The request code counts as handled whether the reply was sent here or
                        // will come from the background task.
                        result = true;
                    }
                    return result;
                }
            });
            activity.startActivityForResult(new Intent(activity, MediaActivity.class), REQUEST_CODE_RECORDER);

        }

    }

    /**
     * getFrameAtTime with no argument lets MediaMetadataRetriever pick a representative frame to
     * use as the cover.
     */
    public Bitmap getVideoFrame(String videoPath) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(videoPath);
        Bitmap frame = mediaMetadataRetriever.getFrameAtTime(); // 提取视频帧作为封面
        return frame;
    }

    /**
     * Static, so a later bridge request handled by another instance finds the pieces stored by the
     * recording request. Entries stay until the last fragment is served.
     */
    private static Map<String, String[]> videoFragments = new HashMap<>();
    private static Map<String, Integer> videoFragmentTotals = new HashMap<>();

    private void sendVideoFragment(String videoId, int fragNum) {
        JSONObject resultJson = new JSONObject();
        String[] fragments = videoFragments.get(videoId);
        if (fragments == null) {
            sendError(resultJson,"错误的videoId");
            return;
        }
        int totalFrag = videoFragmentTotals.get(videoId);
        SQLog.d(LOG_TAG, "onGranted: totalFrag  " + totalFrag);
        // Fragment numbers are 1-based. With totalFrag 3, fragNum 1 returns fragments[0] and
        // fragNum 3 returns fragments[2]; 0 or 4 are errors.
        if (fragNum < 1 || fragNum > totalFrag) {
            // 分片号错误
            sendError(resultJson,"错误的fragNum");
        } else {
            try {
                resultJson.put("result", "1");
                resultJson.put("fragNum", fragNum);
                resultJson.put("totalFrag", totalFrag);
                resultJson.put("videoId", videoId);
                resultJson.put("imageBase64", "");
                resultJson.put("videoBase64",fragments[fragNum-1]);
                onData(resultJson.toString());
                // Serving the final piece drops both map entries, so a repeated request for that
                // videoId then gets "错误的videoId".
                if(totalFrag==fragNum)
                {
                    videoFragments.remove(videoId);
                    videoFragmentTotals.remove(videoId);
                }
            } catch (JSONException e) { e.printStackTrace();
            }

        }
    }

    /**
     * Writes result "0" and the message into the given object, which may already hold other keys,
     * and sends it.
     */
    private void sendError(JSONObject resultJson,String errorMsg) {
        try {
            resultJson.put("result", "0");
            resultJson.put("errorMsg",errorMsg);
            onData(resultJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cuts data into totalFrag pieces of len characters, with the last piece taking the remainder.
     * With length 2500, len 1000 and totalFrag 3 the pieces are [0,1000), [1000,2000) and
     * [2000,2500). totalFrag must be the caller's ceiling of length / len, or substring goes out
     * of range.
     */
    private String[] splitString(String data,int len,int totalFrag) {
        String[] fragments = new String[totalFrag];
        for (int i = 0; i < totalFrag; i++) {
            if (i == totalFrag - 1) {  // 最后一部分
                fragments[i] = data.substring( i * len);
            } else {
                fragments[i] = data.substring( i * len, (i + 1) * len);
            }
        }
        return fragments;
    }

}
