/*
 * Saves an image named by a web page into the device photo album and reports the outcome to
 * JavaScript. processRequest reads the imgData URL, requests storage permissions, and on grant
 * downloads the URL to a timestamped file in getImageDir. The download callback publishes that
 * file to the media store in one of two ways, chosen by SDK level. Before Android 10 it uses
 * MediaStore.Images.Media.insertImage plus a media scan. From Android 10 it creates a pending
 * MediaStore row, fills it from the file and then releases it. The callbacks reply through onData
 * with result 1 on success and result 0 on denial or failure.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.dialog.action.ActionDialog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.utils.AppResources;
import com.solvetec.froadsqbk.base.libs.utils.ImageTypeUtils;
import com.solvetec.froadsqbk.base.libs.utils.IoUtil;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.libs.utils.download.DownloadCallback;
import com.solvetec.froadsqbk.base.libs.utils.download.DownloadTask;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;
import com.solvetec.froadsqbk.permission2.PermissionManager;
import com.solvetec.froadsqbk.permission2.RationaleCallback;
import com.solvetec.froadsqbk.permission2.RequestListener;
import com.solvetec.froadsqbk.sdk.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

public class SaveImageHandler extends JsBridgeServiceBase {

    private static final String TAG = "q0";

    public SaveImageHandler(JsToNativeMessage jsToNativeMessage) {
        super(jsToNativeMessage);
    }

    public SaveImageHandler(JsToNativeMessage jsToNativeMessage, TransferDataService transferDataService) {
        super(jsToNativeMessage, transferDataService);
    }

    @Override
    public void processRequest(WebView mWebView) {
        Map<String, String> params = JsonUtil.paseJson(bridge.getParams(), false);
        // imgData is used as the download URL. A blank value is logged, and the request returns
        // without any reply to the page.
        final String imgUrl = params.get("imgData");
        if (StringUtils.isBlank(imgUrl)) {
            SQLog.e(TAG, "imgData can not be empty");
            return;
        }

        // The request is built with the application context. The rationale dialog looks up the
        // current UI activity only when it is shown.
        PermissionManager.getInstance()
                .request(
                        SQApplication.getAppContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE

                )
                .setDescriptionResource(R.string.sqsdk_base_permission_rationale_sd_message)
                .setCallback(new RationaleCallback() {
                    @Override
                    public void setListener(final RequestListener listener) {
                        FragmentActivity activity = UIHandlerManger.getInstance().getCurrentUI();
                        String message = activity.getString(R.string.sqsdk_base_sd_permission_denied_dialog_msg);
                        message = message + "\n" + "\n" + activity.getString(
                                R.string.sqsdk_base_permission_denied_dialog_setmethod, AppResources.getAppLabel(activity));
                        // Same message layout as the camera handler: denial text, a blank line,
                        // then the settings hint with the app label. One button calls onConfirm
                        // and the other calls cancel on the listener.
                        ActionDialog.Builder2.create(activity)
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
                        if (isPass) {

                            // The target is getImageDir plus a name stamped with
                            // currentTimeMillis: 12345 gives <dir>/sq_12345.jpg. The .jpg suffix
                            // is fixed, whatever format the URL serves.
                            String dirPath = getImageDir() +
                                    File.separator + "sq_" + System.currentTimeMillis() + ".jpg";

                            DownloadTask downloadTask = new DownloadTask(imgUrl, dirPath)
                                    .setCallback(new DownloadCallback() {
                                @Override
                                public void onSuccess(String url, String savePath) {
                                    File file = new File(savePath);
                                    FragmentActivity context = UIHandlerManger.getInstance().getCurrentUI();
                                    // File.length returns 0 for a missing or empty file. Both
                                    // cases go to onFailure, with the size in the message, instead
                                    // of being added to the album.
                                    long length = file.length();
                                    if (length <= 0) {
                                        onFailure(url, savePath,
                                                new RuntimeException("file size is " + length));
                                        return;
                                    }

                                    boolean insertSuccess = false;
                                    // Below Android 10 the download already sits in the public
                                    // Pictures directory (see getImageDir). insertImage adds it to
                                    // the media store, and a scan is then requested for the path.
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                        try {
                                            MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                                    file.getAbsolutePath(), file.getName(), "mobile image");

                                            // The scan listener only logs. The reply to the page
                                            // below does not wait for the scan to finish.
                                            MediaScannerConnection.scanFile(context,
                                                    new String[] {file.getAbsolutePath()},
                                                    new String[] {getMimeType(file.getAbsolutePath())}, new MediaScannerConnection.OnScanCompletedListener() {
                                                        public void onScanCompleted(String path, Uri uri) {
                                                            // 通知图库更新
                                                            SQLog.i(TAG, "there is a new jpg image file which has been scanned");
                                                        }
                                                    });
                                        } catch (FileNotFoundException e) {
                                            // A FileNotFoundException from insertImage ends in
                                            // onFailure, with no success toast and no success
                                            // reply.
                                            onFailure(url, savePath, e);
                                            return;
                                        }
                                    } else {

                                        // From Android 10 the download sits in the app cache
                                        // directory, so it is copied through a MediaStore row
                                        // placed under Pictures/SubAlbumImage.
                                        ContentResolver contentResolver = SQApplication.getAppContext().getContentResolver();

                                        ContentValues contentValues = new ContentValues();
                                        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
                                        contentValues.put(MediaStore.Images.Media.MIME_TYPE, getMimeType(file.getAbsolutePath()));
                                        contentValues.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES
                                                + File.separator + "SubAlbumImage");
                                        // IS_PENDING 1 keeps the new row hidden from other apps
                                        // while its bytes are written. It is reset to 0 only after
                                        // a complete copy.
                                        contentValues.put(MediaStore.Images.Media.IS_PENDING, 1);


                                        //对于Android 10及以上系统，不能直接向公共目录直接存文件，要通过MediaStore插入,即:
                                        Uri imageUri = contentResolver.insert(MediaStore.Images.Media.getContentUri(
                                                MediaStore.VOLUME_EXTERNAL_PRIMARY), contentValues);
                                        // A null Uri means no row was created, so there is nothing
                                        // to write into and the save fails.
                                        if (imageUri == null) {
                                            onFailure(url, savePath, new RuntimeException("imageUri is null"));
                                            return;
                                        }

                                        android.os.ParcelFileDescriptor imgParcelFileDescriptor = null;
                                        FileInputStream fis = null;
                                        OutputStream fos = null;
                                        try {
                                            // The descriptor is opened first and must be non-null
                                            // before the output stream is opened. insertSuccess
                                            // becomes true only after the whole file has been
                                            // copied and flushed.
                                            imgParcelFileDescriptor = contentResolver.openFileDescriptor(imageUri, "rw", null);
                                            if (imgParcelFileDescriptor != null) {
                                                fos = contentResolver.openOutputStream(imageUri);
                                                if (fos != null) {
                                                    fis = new FileInputStream(file);
                                                    IoUtil.copyStream(fis, fos);
                                                    fos.flush();
                                                    insertSuccess = true;
                                                }
                                            }
                                        } catch (IOException e) {
                                            // An IOException is only logged. insertSuccess stays
                                            // false, and the check below turns that into
                                            // onFailure.
                                            SQLog.e(TAG, "exception", e);
                                        } finally {
                                            // The output stream, the input stream and the
                                            // descriptor are closed in every outcome, in that
                                            // order.
                                            IoUtil.closeQuietly(fos);
                                            IoUtil.closeQuietly((Closeable) fis);
                                            IoUtil.closeQuietly(imgParcelFileDescriptor);
                                        }

                                        if (!insertSuccess) {
                                            onFailure(url, savePath, new RuntimeException("insert fail"));
                                            return;
                                        }

                                        // Only IS_PENDING is updated, so the earlier values are
                                        // cleared first. Setting it to 0 makes the image visible
                                        // in the album.
                                        contentValues.clear();
                                        contentValues.put(MediaStore.Images.Media.IS_PENDING, 0);
                                        contentResolver.update(imageUri, contentValues, null,null);
                                    }

                                    // Success builds {"result":"1"} with fastjson and shows the
                                    // success toast before replying to the page.
                                    JSONObject callbackJson = new JSONObject();
                                    callbackJson.put("result", "1");
                                    ToastUtil.showMessage(context, R.string.sqsdk_base_save_album_success);
                                    onData(callbackJson.toString());
                                }

                                @Override
                                public void onFailure(String url, String savePath, Throwable throwable) {
                                    if (throwable != null) {
                                        SQLog.e(TAG, "save image fail", throwable);
                                    }
                                    onData("{\"result\":\"0\"}");
                                    ToastUtil.showMessage(SQApplication.getAppContext(), R.string.sqsdk_base_save_album_fail);
                                }
                            });

                            downloadTask.start();
                        } else {
                            // A denied permission replies result 0 without a toast and without
                            // starting any download.
                            onData("{\"result\":\"0\"}");
                        }
                    }
                })
                .request();
    }

    /**
     * Android 10 and later download into the app cache directory, which needs no storage
     * permission. Older versions download straight into the shared Pictures directory.
     */
    private static String getImageDir() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return SQApplication.getAppContext().getCacheDir().getPath();
        } else {
            return Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).getPath();
        }
    }

    /**
     * Falls back to image/jpeg whenever ImageTypeUtils gives a type that StringUtils.isEmptyObject
     * reports as empty, so an unrecognized file yields image/jpeg. The result feeds both the media
     * scan and the MediaStore MIME_TYPE column.
     */
    public static String getMimeType(final String url) {
        String mineType = ImageTypeUtils.getImageFileMimeType(url);
        if(StringUtils.isEmptyObject(mineType)) {
            mineType = "image/jpeg";
        }

        return mineType;
    }


}
