/*
 * Relays the result of another bridge call to the page in fragments. The first request has no
 * "transferId"; its "funcJson" goes to JsBridgeManager.handleMessage with this service as the
 * third argument. The result arrives in callBackData, which splits it into
 * fragmentLength-character pieces, stores them in the static maps under a generated transferId and
 * sends piece 0 at once. Later requests carrying that transferId and a "fragNum" get further
 * pieces from sendFragment, and the entry is removed once the last piece is sent. Each piece is
 * JSON-escaped before sending.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.content.Context;
import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.utils.ActivityStack;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferDataService extends JsBridgeServiceBase {
    private static final String LOG_TAG = "FFTTransferDataService";
    public static final String RESULT_CANCEL = "CANCEL";
    public static final String RESULT_SUCCESS = "SUCCESS";
    private static final int REQUEST_CODE_TRANSFER = 0x3E9;
    public static final String KEY_RECORD_SUCCESS = "recorderIsSuccess";
    public static final String KEY_OUTPUT_FILE_PATH = "recorderOutputFilePath";
    private final Context appContext = SQApplication.getAppContext();
    /**
     * Fragment size in characters, set per request from "len" with 1024 as the default.
     * callBackData reads it, so processRequest must set it on the same instance first.
     */
    private int fragmentLength;
    private String lastEscapedData;

    public TransferDataService(JsToNativeMessage request) {
        super(request);
    }

    @Override
    public void processRequest(final WebView view) {
        final String request = bridge.getParams();
        SQLog.d(LOG_TAG, "processJsRequest: " + request);

        ActivityStack.getInstance().getTopActivity();
        try {
            JSONObject jsonObject = new JSONObject(request);
            fragmentLength = jsonObject.optInt("len");
            // A missing, zero or negative "len" falls back to 1024, which also keeps callBackData
            // from dividing by zero.
            if (fragmentLength <= 0) {
                fragmentLength = 1024;
            }
            String transferId = jsonObject.optString("transferId");
            String funcJson = jsonObject.optString("funcJson");
            int fragNum = jsonObject.optInt("fragNum");
            // No transferId means a new exchange; otherwise the request asks for a stored piece.
            if (StringUtils.isEmpty(transferId)) {
                // 第一次通信
                JsBridgeManager.getInstance().handleMessage(view, funcJson, this);
            } else {
                // 后续对H5数据的获取通信
                sendFragment(transferId, fragNum);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Static, so follow-up requests handled by other instances find the pieces. The totals map
     * holds the index of the last piece, not the count.
     */
    private static Map<String, String[]> transferFragments = new HashMap<>();
    private static Map<String, Integer> transferFragmentTotals = new HashMap<>();

    private void sendFragment(String transferId, int fragNum) {
        JSONObject resultJson = new JSONObject();
        String[] fragments = transferFragments.get(transferId);
        if (fragments == null) {
            sendError(resultJson, "错误的videoId");
            return;
        }
        int totalFrag = transferFragmentTotals.get(transferId);
        SQLog.d(LOG_TAG, "onGranted: totalFrag  " + totalFrag);
        // Indexes are 0-based and the stored total is the last index. For 3 pieces the total is 2,
        // so fragNum 0 to 2 are served and 3 is an error. fragNum 0 resends the piece callBackData
        // already sent.
        if (fragNum < 0 || fragNum > totalFrag) {
            // 分片号错误
            sendError(resultJson, "错误的fragNum");
        } else {
            try {
                resultJson.put("result", "1");
                resultJson.put("fragNum", fragNum);
                resultJson.put("totalFrag", totalFrag);
                resultJson.put("transferId", transferId);
                // escapeJson escapes characters such as quotes, backslashes and control characters
                // in the piece before it goes into the JSON reply.
                resultJson.put("data", StringEscapeUtils.escapeJson(fragments[fragNum]));
                onData(resultJson.toString());
                // Sending the last index removes both entries, so a later request for that id gets
                // the "错误的videoId" error.
                if (totalFrag == fragNum) {
                    transferFragments.remove(transferId);
                    transferFragmentTotals.remove(transferId);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    private void sendError(JSONObject resultJson, String errorMsg) {
        try {
            resultJson.put("result", "0");
            resultJson.put("errorMsg", errorMsg);
            onData(resultJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cuts data into totalFrag pieces, with the last taking the remainder; totalFrag must be the
     * ceiling of length / len. For example, 2500 characters with len 1024 give [0,1024),
     * [1024,2048) and [2048,2500).
     */
    private String[] splitString(String data, int len, int totalFrag) {
        String[] fragments = new String[totalFrag];
        for (int i = 0; i < totalFrag; i++) {
            if (i == totalFrag - 1) {  // 最后一部分
                fragments[i] = data.substring(i * len);
            } else {
                fragments[i] = data.substring(i * len, (i + 1) * len);
            }
        }
        return fragments;
    }

    private String escapeBackslashes(String input) {
        StringBuilder output = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            if (ch == '\\') {
                output.append('\\'); // 添加一个反斜杠
                output.append('\\'); // 再添加一个反斜杠
            } else {
                output.append(ch); // 否则只添加字符
            }
        }
        lastEscapedData = output.toString();
        return output.toString();
    }

    /**
     * Receives the relayed call's result. A meaningful resultData is fragmented; otherwise the
     * page gets result "0" with "数据为空". code and result are not read.
     */
    public void callBackData(int code, String resultData, boolean result) {
        SQLog.d(LOG_TAG, "callBackData: ");
        try {
            JSONObject resultJson = new JSONObject();
            if (StringUtils.isMeaningful(resultData)) {
                // 采用切片+数据包的方式
                int totalFrag = 0;
                int length = resultData.length();
                // Ceiling division. 2500 characters at 1024 give 2500 % 1024 = 452, so totalFrag =
                // 2 + 1 = 3.
                if ((length) % fragmentLength != 0) {
                    //有剩余
                    totalFrag = length / fragmentLength + 1;
                } else {
                    //整除
                    totalFrag = length / fragmentLength;
                }
                SQLog.d(LOG_TAG, "run: totalFrag " + totalFrag);
                // 分片获取
                String transferId = "transferId_" + System.currentTimeMillis();
                String str[] = splitString(resultData, fragmentLength, totalFrag);
                transferFragments.put(transferId, str);
                // Stores and reports totalFrag - 1, the last index: 2 in the example. After
                // receiving piece 0 here, the page asks for pieces 1 and 2.
                transferFragmentTotals.put(transferId, totalFrag - 1);
                resultJson.put("result", "1");
                resultJson.put("fragNum", 0);
                resultJson.put("totalFrag", totalFrag - 1);
                resultJson.put("transferId", transferId);
                resultJson.put("data", StringEscapeUtils.escapeJson(str[0]));
                onData(resultJson.toString());
            } else {
                sendError(resultJson, "数据为空");
                // 返回错误信息
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
