/*
 * Lets a web page pick an image from the device gallery. processRequest asks PermissionManager for
 * external-storage read and write permission. The RationaleCallback has two entry points:
 * setListener shows a dialog and reports the user's button choice to the RequestListener, and
 * onResult receives the final outcome. On a grant it registers this service as JsBridgeManager's
 * callback and starts the system image picker on the current UI with request code 3. On a denial
 * nothing is sent.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.dialog.action.ActionDialog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.utils.AppResources;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;
import com.solvetec.froadsqbk.permission2.PermissionManager;
import com.solvetec.froadsqbk.permission2.RationaleCallback;
import com.solvetec.froadsqbk.permission2.RequestListener;
import com.solvetec.froadsqbk.sdk.R;

public class GetPhotoService extends JsBridgeServiceBase {
    public GetPhotoService(JsToNativeMessage request) {
        super(request);
    }

    /**
     * Sets the inherited callback and transferMode fields itself, marking this instance as taking
     * part in a transfer exchange.
     */
    public GetPhotoService(JsToNativeMessage request, TransferDataService callback) {
        super(request);
        this.callback = callback;
        this.transferMode = true;
    }

    @Override
    public void processRequest(WebView view) {
        SQLog.d("FFTGetPhotoService", "processJsRequest: " + bridge.getParams());

        PermissionManager.getInstance().request(SQApplication.getAppContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .setCallback(new RationaleCallback() {
                    @Override
                    public void setListener(final RequestListener listener) {
                        // getCurrentUI supplies the FragmentActivity that hosts the dialog. The
                        // message joins the storage-denied text with the settings hint, which is
                        // filled in with the app's label.
                        FragmentActivity activity = UIHandlerManger.getInstance().getCurrentUI();
                        String permissionText = activity.getString(R.string.sqsdk_base_sd_permission_denied_dialog_msg) + "\n\n" + activity.getString(R.string.sqsdk_base_permission_denied_dialog_setmethod, AppResources.getAppLabel(activity));
                        ActionDialog.Builder2.create(activity).setTitle(R.string.sqsdk_base_sd_permission_denied_dialog_title).setMessage(permissionText)
                                .setFirstButtonText(R.string.sqsdk_base_permission_rationale_settings_button_text)
                                .setSecondButtonText(R.string.sqsdk_base_str_cancel).setSecondListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.onConfirm();
                            }
                        }).setFirstListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                listener.cancel();
                            }
                        }).build().show();
                    }

                    @Override
                    public void onResult(boolean granted) {
                        // The callback is registered before the picker starts, so this service is
                        // in place when the activity result for request code 3 comes back.
                        if (granted) {
                            // 权限成功

                            JsBridgeManager.getInstance().setCallback(GetPhotoService.this);
                            UIHandlerManger.getInstance().getCurrentUI().startActivityForResult(new Intent(
                                            Intent.ACTION_PICK,
                                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                                    3);
                        }


                    }

                    // Tells the permission manager the request may be retried.
                    @Override
                    public boolean canRetry() {
                        return true;
                    }
                }).request();

    }
}
