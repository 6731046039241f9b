/*
 * Handles a JavaScript request to take a photo by chaining two permission requests and then
 * launching the system camera. processRequest takes the current UI activity and starts the camera
 * permission request. Only a granted camera result leads to the storage permission request, and
 * only a granted storage result runs the capture step. The capture step creates an empty target
 * file, publishes its path in SqMainMultiContentActivity.takePhotoFilePath, registers this handler
 * with JsBridgeManager as the callback and starts the camera for a result. A denial at either step
 * stops the chain, and this handler takes no further action.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.configurations.CachePaths;
import com.solvetec.froadsqbk.base.libs.managers.dialog.action.ActionDialog;
import com.solvetec.froadsqbk.base.libs.managers.dialog.confirm.ConfirmDialog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.providers.FileProviderUtils;
import com.solvetec.froadsqbk.base.libs.utils.AppResources;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;
import com.solvetec.froadsqbk.permission2.PermissionManager;
import com.solvetec.froadsqbk.permission2.RationaleCallback;
import com.solvetec.froadsqbk.permission2.RequestListener;
import com.solvetec.froadsqbk.sdk.R;

import java.io.File;
import java.io.IOException;

/**
* @Description: js调用相机
*/
public class CameraCaptureHandler extends JsBridgeServiceBase {

    private static final String TAG = "q";

    public CameraCaptureHandler(JsToNativeMessage jsToNativeMessage) {
        super(jsToNativeMessage);
    }

    public CameraCaptureHandler(JsToNativeMessage jsToNativeMessage, TransferDataService transferDataService) {
        super(jsToNativeMessage, transferDataService);
    }

    @Override
    public void processRequest(WebView mWebView) {
        SQLog.d("Service", "processJsRequest: " + bridge.getParams());
        // The activity fetched here shows both permission dialogs and is the one that starts the
        // camera for a result.
        BaseActivity baseActivity = (BaseActivity) UIHandlerManger.getInstance().getCurrentUI();
        requestCameraPermission(baseActivity);
    }

    /**
     * 申请摄像头权限
     */
    public void requestCameraPermission(final BaseActivity baseActivity) {

        // Camera permission is requested first, and the storage request is nested in its result
        // callback, so the two prompts come one after the other rather than together.
        PermissionManager.getInstance()
                .newRequest(baseActivity)
                .setDescriptionResource(R.string.sqsdk_base_permission_rationale_camera_message)
                .setCallback(new RationaleCallback() {
                    @Override
                    public void setListener(final RequestListener listener) {
                        // The rationale text is the denial message, then two newlines leaving one
                        // empty line, then the settings hint formatted with the app's label.
                        String message = baseActivity.getString(R.string.sqsdk_base_camera_permission_denied_dialog_msg);
                        message = message + "\n" + "\n" + baseActivity.getString(
                                R.string.sqsdk_base_permission_denied_dialog_setmethod, AppResources.getAppLabel(baseActivity));
                        // Both buttons hand the decision back to the permission library through
                        // the listener, one calling onConfirm and the other cancel, so the dialog
                        // itself grants or refuses nothing.
                        ConfirmDialog.Builder2.create(baseActivity)
                                .setTitle(R.string.sqsdk_base_camera_permission_denied_dialog_title)
                                .setMessage(message)
                                .setFirstButtonText(R.string.sqsdk_base_permission_rationale_settings_button_text)
                                .setSecondButtonText(R.string.sqsdk_base_str_cancel)
                                .setSecondListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        listener.onConfirm();
                                    }
                                })
                                .setFirstListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        listener.cancel();
                                    }
                                })
                                .build().show();
                    }

                    @Override
                    public boolean canRetry() {
                        return true;
                    }

                    /**
                     * 摄像头授权失败则不进行其他授权
                     * @param isPass
                     */
                    @Override
                    public void onResult(boolean isPass) {
                        if (isPass) {
                            requestSdPermission(baseActivity);
                        }
                    }
                })
                .setPermission(Manifest.permission.CAMERA)
                .request();
    }

    /**
     * 申请SD卡存储权限
     */
    public void requestSdPermission(final BaseActivity baseActivity) {
        // The capture step is wrapped in a Runnable so that it runs only from the storage
        // permission callback below, after both permissions have been granted.
        final Runnable requestRunnable = new Runnable() {
            @Override
            public void run() {
                String state = Environment.getExternalStorageState();
                String filedir = CachePaths.getImDir();
                // elapsedRealtime varies the name between calls: 98765 ms since boot gives
                // send_phone_98765.png inside the CachePaths.getImDir() directory.
                String imgName = "send_phone_" + SystemClock.elapsedRealtime() + ".png";
                SQLog.d(TAG, "requestSDPermission>>>filedir:" + filedir+">>>imgName:"+imgName);
                SQLog.d(TAG, "requestSDPermission>>>state:" + state);
                // Capture needs mounted external storage. Any other state, such as removed or
                // read-only, only shows the sdcard toast, and the camera is not opened.
                if (state.equals(Environment.MEDIA_MOUNTED)) {
                    File rootPath = new File(filedir);
                    // mkdirs is tried only when the directory is missing. If it returns false, the
                    // photo-failure toast is shown and the camera never opens.
                    boolean dirExisted = rootPath.exists();
                    if (!dirExisted) {
                        dirExisted = rootPath.mkdirs();
                    }
                    if (dirExisted) {
                        // 调用并开启相机时，生成图片路径
                        File imgFile = new File(filedir, imgName);
                        // The absolute path goes into the static field before the file is created
                        // or the camera is launched, so it is set even if file creation below
                        // fails.
                        SqMainMultiContentActivity.takePhotoFilePath = imgFile.getAbsolutePath();
                        // A leftover file with the same name is deleted first so that
                        // createNewFile starts from an empty file. createNewFile returns false,
                        // without an error, when the file already exists.
                        if (imgFile.exists()) {
                            imgFile.delete();
                        }

                        try {
                            imgFile.createNewFile();
                        } catch (IOException e) {
                            ToastUtil.showMessage(SQApplication.getAppContext(), "照片创建失败!", Toast.LENGTH_LONG);
                        }
                        // 调用系统的相机进行拍照
                        JsBridgeManager.getInstance().setCallback(CameraCaptureHandler.this);
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // 指定开启系统相机的Action
                        Uri imgUri = FileProviderUtils.getUriWithIntent(baseActivity, imgFile, intent);
                        SQLog.d(TAG, "requestSDPermission>>>uri:" + imgUri);
                        // EXTRA_OUTPUT makes the camera app write the full-size image to this Uri
                        // instead of returning only a thumbnail in the result intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
                        // Request code 64 is the code the activity's onActivityResult receives
                        // together with the camera's outcome.
                        baseActivity.startActivityForResult(intent, 64);
                    } else {
                        ToastUtil.showMessage(SQApplication.getAppContext(), "照片创建失败!", Toast.LENGTH_LONG);
                    }
                } else {
                    ToastUtil.showMessage(SQApplication.getAppContext(), "sdcard无效或没有插入!", Toast.LENGTH_SHORT);
                }
            }
        };

        // Write and read storage are requested together. The rationale dialog has the same layout
        // as the camera one but uses ActionDialog and the storage strings.
        PermissionManager.getInstance()
            .newRequest(baseActivity)
                .setDescriptionResource(R.string.sqsdk_base_permission_rationale_sd_message)
            .setPermissions(new String [] {Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE})
            .setCallback(new RationaleCallback() {
                @Override
                public void setListener(final RequestListener listener) {
                    String message = baseActivity.getString(R.string.sqsdk_base_sd_permission_denied_dialog_msg);
                    message = message + "\n" + "\n" + baseActivity.getString(
                            R.string.sqsdk_base_permission_denied_dialog_setmethod, AppResources.getAppLabel(baseActivity));
                    ActionDialog.Builder2.create(baseActivity)
                            .setTitle(R.string.sqsdk_base_sd_permission_denied_dialog_title)
                            .setMessage(message)
                            .setFirstButtonText(R.string.sqsdk_base_permission_rationale_settings_button_text)
                            .setSecondButtonText(R.string.sqsdk_base_str_cancel)
                            .setSecondListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    listener.onConfirm();
                                }
                            })
                            .setFirstListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    listener.cancel();
                                }
                            })
                            .build().show();
                }

                @Override
                public boolean canRetry() {
                    return true;
                }

                @Override
                public void onResult(boolean isPass) {
                    // Only a granted result runs the capture step. A denial ends the flow, and
                    // nothing is sent from this handler back to the page.
                    if (isPass) {
                        requestRunnable.run();
                    }
                }
            })
            .request();
    }

}
