package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.graphics.Bitmap;
import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankOcrHandler;
import com.solvetec.froadsqbk.base.libs.managers.SocialBankOperationManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.models.sdkkeepmodel.BankCardInfo;
import com.solvetec.froadsqbk.base.libs.models.sdkkeepmodel.IdCardInfo;
import com.solvetec.froadsqbk.base.libs.utils.BitmapUtil;
import com.solvetec.froadsqbk.base.libs.utils.ImageUtil;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.utils.StringUtil;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class OcrService extends JsBridgeServiceBase {
    /**
     * Used as the log tag for this service's messages.
     */
    private static final String TAG = "k0";
    /**
     * These three strings are the accepted values of the request's "type" key.
     */
    public static final String    ID_CARD_FRONT = "IDCardFront";
    public static final String    ID_CARD_BACK = "IDCardBack";
    public static final String    BANK_CARD = "bankCard";

    
    

    public OcrService(JsToNativeMessage message) {
        super(message);
    }
    
    public OcrService(JsToNativeMessage message, TransferDataService jsBridgeCallback) {
        super(message, jsBridgeCallback);
    }
    
    /**
     * Success replies take the form {"result":"1","data":{...}}.
     */
    private void sendData(JSONObject data) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", "1");
            result.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onData(result.toString());
    }

    /**
     * Recognition failures reply {"result":"0"} with no message.
     */
    private void sendRecognitionFailure() {
        sendFailure(null);
    }
    
    /**
     * "msg" is added only for a non-empty message, so a null msg gives just {"result":"0"}.
     */
    private void sendFailure(String msg) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", "0");
            if (StringUtil.isNotEmpty(msg)) {
                result.put("msg", msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onData(result.toString());
    }
    
    @Override
    public void processRequest(WebView view) {
        String jsRequest = bridge.getParams();
        SQLog.d(TAG, "processJsRequest :" + jsRequest);
        
        // OCR must be enabled in the SocialBank configuration; otherwise the page gets a failure
        // message before the request is parsed.
        if (!SQApplication.getApp().getSocialBank().getSupportFFTOcrService()) {
            SQLog.e(TAG, "请配置xml文件，开启ocr");
            sendFailure("未开启ocr支持");
            return;
        }
        
        Map<String, String> jsonMap = JsonUtil.paseJson(jsRequest);
        
        String type = jsonMap.get("type");        
        
        // The handler is looked up by operation code 16; only an ISocialBankOcrHandler can serve
        // the request, and any other result, including null, gives a failure reply.
        final ISocialBankHandler operationHandler = SocialBankOperationManager.getInstance().getOperationHandler(
                16);
        
        if (operationHandler instanceof ISocialBankOcrHandler) {
        	
            ISocialBankOcrHandler ocrHandler = (ISocialBankOcrHandler)operationHandler;
            // A blank or missing type is treated as a bank card scan.
            if (StringUtil.isBlank(type) || BANK_CARD.equals(type)) {
                ocrHandler.bankCardRecognition(UIHandlerManger.getInstance().getCurrentUI(), new ISocialBankOcrHandler.IdOrBankCardInfoCallback<BankCardInfo>() {
                    
                    @Override
                    public void onRecognitionSuccess(BankCardInfo bankCardInfo, 
                            Bitmap bankCardBitmap, Bitmap idCardBitmap) {
                	
                        // Both bitmaps are recycled first because the bank card reply carries only
                        // text fields.
                        BitmapUtil.recycle(bankCardBitmap);
                        BitmapUtil.recycle(idCardBitmap);
                        
                        // Reply data holds card number, card type and bank name; a JSONException
                        // leaves it partly filled and it is still sent.
                        JSONObject data = new JSONObject();
                        try {
                            data.put("cardNum", bankCardInfo.getCardNum());
                            data.put("cardType", bankCardInfo.getCardType());
                            data.put("bankType", bankCardInfo.getBankName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                        sendData(data);
                    }
                    
                    
                    @Override
                    public void onRecognitionFailure() {
                        
                        sendRecognitionFailure();
                    }
                });
            } else if (ID_CARD_FRONT.equals(type) || ID_CARD_BACK.equals(type)) {
                // The handler receives 1 for the front of the ID card and 0 for the back.
                final boolean isFront = ID_CARD_FRONT.equals(type);
                
                ocrHandler.IDCardRecognition(UIHandlerManger.getInstance().getCurrentUI(), 
                        isFront ? 1 : 0, new ISocialBankOcrHandler.IdOrBankCardInfoCallback<IdCardInfo>() {
                    
                    @Override
                    public void onRecognitionSuccess(IdCardInfo idCardInfo, 
                            Bitmap idCardBitmap, Bitmap bankCardBitmap) {
                        // The bank card bitmap is not needed here; the ID card bitmap stays until
                        // it has been Base64-encoded.
                        BitmapUtil.recycle(bankCardBitmap);
                        
                        JSONObject data = new JSONObject();
                        try {
                            data.put("name", idCardInfo.getName());
                            data.put("gender", idCardInfo.getGender());
                            data.put("nation", idCardInfo.getNation());
                            data.put("birthDate", idCardInfo.getBirthDate());
                            data.put("idnum", idCardInfo.getIdnum());
                            data.put("address", idCardInfo.getAddress());
                            data.put("signingOrganization", idCardInfo.getSigningOrganization());
                            data.put("beginTime", idCardInfo.getBeginTime());
                            data.put("endTime", idCardInfo.getEndTime());
                            // The ID card image is sent to the page as a Base64 string alongside
                            // the text fields.
                            data.put("imageBase64", ImageUtil.bitmapToBase64(idCardBitmap));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        finally{
                            // The finally block recycles the ID card bitmap even when a
                            // JSONException interrupts filling the data.
                            BitmapUtil.recycle(idCardBitmap);
                        }
                        
                        sendData(data);
                    }
                    
                    
                    @Override
                    public void onRecognitionFailure() {
                        
                        sendRecognitionFailure();
                    }
                });
            } else {
                // Any other type value is echoed in the failure message, e.g. "passport" gives a
                // message ending in ":passport".
                sendFailure("暂不支持该卡片类型:" + type);
            }
        } else {
            sendFailure("未定义");
        }
    }
}
