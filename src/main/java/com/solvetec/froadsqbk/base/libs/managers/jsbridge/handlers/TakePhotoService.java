/*
 * Serves a page's request for an image from the camera, the gallery or an OCR capture.
 * processRequest reads "actionType" and "type" from the JSON parameters and picks a source: a
 * non-empty type selects OCR, otherwise "fromAlbum" selects the gallery and anything else the
 * camera. It asks for the matching permission through PermissionsUtil. The granted listener then
 * dispatches to takePhotos, pickFromAlbum or one of the ocr methods on the top BaseActivity.
 * Camera and gallery register this service with JsBridgeManager and start an activity for result,
 * while OCR captures go through OCRCommonHandler.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.Toast;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.configurations.CachePaths;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.ocr.OCRCommonHandler;
import com.solvetec.froadsqbk.base.libs.ocr.permission.DefaultActivityPermissionListener;
import com.solvetec.froadsqbk.base.libs.ocr.permission.PermissionsUtil;
import com.solvetec.froadsqbk.base.libs.providers.FileProviderUtils;
import com.solvetec.froadsqbk.base.libs.utils.ActivityStack;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class TakePhotoService extends JsBridgeServiceBase {



    /**
     * Values accepted for "actionType". Only FROM_ALBUM is compared, so any other value,
     * FROM_CAMERA included, means the camera.
     */
    public static final String FROM_CAMERA = "fromCamera";
    public static final String FROM_ALBUM = "fromAlbum";
    /**
     * OCR document type from the request; processRequest sets it and the granted listener reads
     * it.
     */
    private String type;
    /**
     * Values accepted for "type", matched by the switch in onGranted.
     */
    public static final String TYPE_DRIVING = "driving";
    public static final String TYPE_BUSINESS = "business";
    public static final String TYPE_VEHICLE = "vehicle";
    public static final String TYPE_ID_CARD_FRONT = "IDCardFront";
    public static final String TYPE_ID_CARD_BACK = "IDCardBack";
    public static final String TYPE_BANK_CARD = "bankCard";

    private String actionType;
    private static final String LOG_TAG = TakePhotoService.class.getSimpleName();
    /**
     * Fixed name of the file the camera writes into; each capture replaces the previous one.
     */
    public static final String SAVINGS_FILE_NAME = "savings.png";


    public TakePhotoService(JsToNativeMessage request) {
        super(request);
    }

    public TakePhotoService(JsToNativeMessage request, TransferDataService callback) {
        super(request, callback);

    }


    @Override
    public void processRequest(WebView view) {
        String jsRequest = bridge.getParams();
        SQLog.d("FFTTakePhotoService", "processJsRequest: " + jsRequest);
        try {
            // optString yields "" for a missing key, so an absent "type" leads to the camera or
            // gallery path. If parsing fails, both fields keep the values they already had.
            actionType = new JSONObject(jsRequest).optString("actionType");
            type = new JSONObject(jsRequest).optString("type");
            SQLog.d(LOG_TAG, "processJsRequest: type " + type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 0 is the camera, 1 the gallery, 2 OCR.
        int source = 0;
        if (StringUtils.isEmpty(type)) {
            if(FROM_ALBUM.equals(actionType))
            {
                // 从相册获取图片
                source = 1;
            }else {
                // 拍照
                source = 0;
            }
        } else {
            source = 2;
        }
        BaseActivity activity = ActivityStack.getInstance().getTopActivity();

        // Copied into a local because the anonymous listener can only capture an effectively final
        // variable, and source is reassigned above.
        int sourceType = source;
        DefaultActivityPermissionListener defaultActivityPermissionListener = new DefaultActivityPermissionListener(
                activity) {


            @Override
            public void onGranted() {
                // The top activity is looked up again at grant time rather than reusing the one
                // fetched before the permission prompt.
                BaseActivity activity = ActivityStack.getInstance().getTopActivity();
                if (sourceType == 0) {
                    // 拍照
                    takePhotos(activity);
                } else if (sourceType == 1) {
                    pickFromAlbum(activity);
                } else if (sourceType == 2) {
                    // ocr
                    switch (type) {
                        case TYPE_BANK_CARD:
                            // 银行卡
                            ocrBankCard(activity);
                            break;
                        case TYPE_ID_CARD_FRONT:
                            // 身份证
                            ocrIDCardFront(activity);
                            break;
                        case TYPE_ID_CARD_BACK:
                            // 身份证
                            ocrIDCardBack(activity);
                            break;
                        case TYPE_DRIVING:
                            // 行驶证
                            ocrDriving(activity);
                            break;
                        case TYPE_BUSINESS:
                            // 营业执照
                            ocrBusiness(activity);
                            break;
                        case TYPE_VEHICLE:
                            // 车辆照
                            ocrVehicle(activity);
                            break;
                    }
                }
            }
        };

        // The gallery needs only storage permission. Camera and OCR go through the request
        // PermissionsUtil names for QR scanning.
        if (source == 1) {
            PermissionsUtil.requestExternalStoragePermission(defaultActivityPermissionListener);
        } else {
            PermissionsUtil.requestQRScanPermission(defaultActivityPermissionListener);
        }


    }

    private void ocrBankCard(BaseActivity activity) {
    }

    private void ocrDriving(BaseActivity activity) {
    }

    private void ocrIDCardBack(BaseActivity activity) {
        // 身份证
        SQLog.d(LOG_TAG, "ocrIDCardBack: ");
        // OCRCommonHandler is given this service, the activity, a type code and "0"; every OCR
        // call here passes "0" as the last argument.
        OCRCommonHandler.getHandler().takePicture(this, activity,
                "CR", "0");

    }

    private void ocrVehicle(BaseActivity activity) {
    }

    private void ocrBusiness(BaseActivity activity) {
        // 营业执照
        SQLog.d(LOG_TAG, "ocrBuiness: ");
        OCRCommonHandler.getHandler().takePicture(this, activity, "business"
                , "0");

    }

    private void ocrIDCardFront(BaseActivity activity) {
        // 身份证
        SQLog.d(LOG_TAG, "ocrIDCardFront: ");
        OCRCommonHandler.getHandler().takePicture(this, activity,
                "CF", "0");

    }

    /**
     * Registers this service with JsBridgeManager before launching the system picker with request
     * code 5; GetPhotoService uses code 3 for the same picker.
     */
    private void pickFromAlbum(BaseActivity activity) {
        JsBridgeManager.getInstance().setCallback(this);
        activity.startActivityForResult( new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                5);
    }
    /**
     * Makes its own storage-permission request, nested inside the one processRequest made, before
     * touching the file system.
     */
    public void takePhotos(final BaseActivity activity) {
        SQLog.d(LOG_TAG, "takePhotos: ");

        PermissionsUtil.requestExternalStoragePermission(new DefaultActivityPermissionListener(
                activity) {
            @Override
            public void onGranted() {
                String sdStatus = Environment.getExternalStorageState();
                String state = Environment.MEDIA_MOUNTED;
                String imI = CachePaths.getImDir();
                // Proceeds only when external storage is mounted; otherwise a short toast is shown
                // and nothing is sent back.
                if (sdStatus.equals(state)) {
                    // 检测sd是否可用
                    File dir = new File(imI);
                    boolean exists = dir.exists();
                    if (!exists) {
                        // If mkdirs fails, exists stays false and the else branch shows "照片创建失败!".
                        exists = dir.mkdirs();
                    }
                    if (exists) {
                        File f = new File(imI,
                                SAVINGS_FILE_NAME);
                        // Any earlier capture is deleted and an empty file created, so the camera
                        // writes a fresh photo at a known path. If createNewFile throws, a toast
                        // is shown and the camera is still launched.
                        if (f.exists()) {
                            f.delete();
                        }
                        try {
                            f.createNewFile();
                        } catch (IOException e) {
                            ToastUtil.showMessage(SQApplication
                                    .getAppContext(), "照片创建失败!", 1);
                        }
                        JsBridgeManager.getInstance().setCallback(TakePhotoService.this);

                        // 调用系统相机
                        Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // FileProviderUtils builds the Uri for the file from the activity, the
                        // file and the intent. The camera is told to write there through
                        // EXTRA_OUTPUT, and its result arrives with request code 4.
                        final Uri imageUri = FileProviderUtils.getUriWithIntent(activity, f, imageCaptureIntent);
                        imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        activity.startActivityForResult(imageCaptureIntent, 4);
                    } else {
                        ToastUtil.showMessage(SQApplication
                                .getAppContext(), "照片创建失败!", 1);
                    }

                } else {
                    ToastUtil.showMessage(
                            SQApplication
                                    .getAppContext(),
                            "sdcard无效或没有插入!",
                            Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
