/*
 * Connects a JavaScript request to the camera screen. takePicture stores the callback and
 * arguments, registers an OCRActivity listener, then starts OCRActivity with the type and retake
 * extras. A confirmed photo is encoded as a PNG data URI inside IDCardBean JSON and passed to the
 * callback. Failures go through handlerError as JSON with result "0". Everything is stored on the
 * shared instance from getHandler, so each takePicture replaces the callback the earlier one
 * stored.
 */
package com.solvetec.froadsqbk.base.libs.ocr;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsResultCallback;
import com.solvetec.froadsqbk.base.libs.utils.BitmapCodec;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtils2;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;

import org.json.JSONObject;

public class OCRCommonHandler implements OCRImpl {
    public static final String TAG = "OCRCommonHandler";

    public Context mContext;
    /**
     * Created on the first getHandler call and reused after that.
     */
    public static OCRImpl instance;
    public JsResultCallback jsApiService;
    public String type;
    public String retake;
    public static final int REQUEST_CODE_CAMERA = 102;
    /**
     * These type values match the overlay branches in OCRActivity.cameraResume.
     */
    public static final String OCR_CAMERA_COMMAND_BUSINESS = "business";
    public static final String OCR_CAMERA_COMMAND_CF = "CF";
    public static final String OCR_CAMERA_COMMAND_CR = "CR";
    public static final String OCR_CAMERA_COMMAND_CC = "CC";
    /**
     * Sent as the "retake" extra, which OCRActivity only logs.
     */
    public static final String OCR_CAMERA_RETAKE_TRUE = "1";
    public static final String OCR_CAMERA_RETAKE_FALSE = "0";
    public static final String UPLOAD_FILE_NAME = "picture.jpg";
    /**
     * Same file name that OCRActivity writes its capture to.
     */
    public static final String TAKEPIC_FILE_NAME = "picture_take.jpg";

    public static OCRImpl getHandler() {
        if (instance == null) {
            instance = new OCRCommonHandler();
        }
        return instance;
    }


    /**
     * Zpracování chyby
     */
    public void handlerError(String message) {
        // Sends {"result":"0","errorMsg":message} to the callback stored by the latest
        // takePicture; any exception, such as having no stored callback yet, is swallowed.
        JSONObject json = new JSONObject();
        try {
            json.put("result", "0");
            json.put("errorMsg", message);
            jsApiService.onData(json.toString());
        } catch (Exception e) {
        }
    }

    @Override
    public void takePicture(final JsResultCallback listener, BaseActivity context, String type, String retake) {
        SQLog.d(TAG, "takePicture");
        this.mContext = context;
        this.jsApiService = listener;
        this.type = type;
        this.retake = retake;

        OCRActivity.setOnCameraListener(new OCRActivity.OnCameraListener() {
            @Override
            public void onCompleted(Bitmap bitmap) {
                SQLog.d(TAG, "setOnCameraListener>>>onCompleted");
                IDCardBean idCardBean = new IDCardBean();
                idCardBean.setImageBase64(BitmapCodec.bitmapToPngDataUri(bitmap));
                String jsonResult = JsonUtils2.toJson2(idCardBean);
                // The bitmap is recycled once it is encoded, so no one may use it after this;
                // OCRActivity finishes right after calling onCompleted.
                bitmap.recycle();
                listener.onData(jsonResult);
            }

            @Override
            public void onFailed(String message) {
                // Goes through the stored jsApiService, which this takePicture call has just set
                // to the same listener.
                handlerError(message);
            }
        });

        Intent intent = new Intent();
        intent.setClass(context, OCRActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("retake", retake);
        SQLog.d(TAG, "type = " + type + " retake = " + retake);
        context.startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }


}
