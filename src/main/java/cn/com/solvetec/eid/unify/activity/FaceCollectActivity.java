/*
 * Runs the face capture step. initData reads the isResetPin extra, sets the title and marks step
 * 1. A click on the start view asks for storage permission and then scan permission, and only then
 * launches the face intent from the CustomSDK held by EidServiceHolder. onActivityResult turns the
 * outcome into a CommonActivity launch: on success it passes index 3, the reset-PIN flag and any
 * captured image bytes; on failure it passes index 4 and a tip message. onDestroy clears a
 * liveness image holder through reflection.
 */
package cn.com.solvetec.eid.unify.activity;

import android.content.Intent;
import android.os.Bundle;

import butterknife.OnClick;

import cn.com.solvetec.eid.unify.permission.DefaultActivityPermissionListener;
import cn.com.solvetec.eid.unify.permission.PermissionsUtil;
import cn.com.solvetec.eid.unify.utils.StringUtil;

import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.eiddemo.utils.EidServiceHolder;
import com.solvetec.froadeid.base.libs.R;
import com.solvetec.froadeid.base.libs.sdk.CustomSDK;
import com.solvetec.froadeid.base.libs.utils.CommonUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FaceCollectActivity extends EidBaseActivity  {

    /**
     * Request code checked in onActivityResult, where it is the only case handled.
     */
    public static final int REQUEST_CODE_FACE = 0;

    private static final String TAG = "FaceCollectActivity";

    /**
     * Set from the launching intent in initData; false when the extra is missing.
     */
    private boolean resetPinMode = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_collect_linear;
    }


    @Override
    protected void initData() {
        resetPinMode = this.getIntent().getBooleanExtra("isResetPin", false);
        TMKeyLog.d(TAG, "initData>>>isResetPin:" + resetPinMode);
        setTitleText(R.string.eid_face_collect_activity_title);
        // Step 1 selects index 1 in the progress view and shows view_bg_2.
        setSelectIndex(1);

        if (resetPinMode) {
            // The reset-PIN flow swaps the download row for the reset-PIN row and keeps the fifth
            // background hidden.
            hideIdCheckAndShowResetPin(false);
        }
    }

    /**
     * 开始收集人脸
     */
    @OnClick({R.id.tv_start_collect})
    public void onViewClicked() {
        // Drops a tap that CommonUtils judges too close to the previous one, on top of the
        // binding's own debounce.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        // 请求存储权限
        PermissionsUtil.requestExternalStoragePermission(
                new DefaultActivityPermissionListener(this) {
                    // Scan permission is requested only after storage permission is granted, so
                    // the face intent starts only when both are granted; denial handling is left
                    // to DefaultActivityPermissionListener.
                    @Override
                    public void onGranted() {
                        // 执行授权结果处理
                        TMKeyLog.d(TAG, "requestExternalStoragePermission onGranted: ");
                        // 扫描权限
                        PermissionsUtil.requestQRScanPermission(
                                new DefaultActivityPermissionListener(FaceCollectActivity.this) {
                                    @Override
                                    public void onGranted() {
                                        // 执行授权结果处理
                                        TMKeyLog.d(TAG, "requestQRScanPermission onGranted: ");

                                        CustomSDK customSDK = EidServiceHolder.instance.getCustomSDKInternal();

                                        // The application context goes to getFaceIntent, and the
                                        // result returns to onActivityResult under
                                        // REQUEST_CODE_FACE.
                                        FaceCollectActivity.this.startActivityForResult(customSDK.getFaceIntent(FaceCollectActivity.this.getApplicationContext()), REQUEST_CODE_FACE);
                                    }
                                });
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE_FACE:
                if (resultCode == RESULT_OK) {
                    // On success, CommonActivity opens with index 3 and the reset-PIN flag carried
                    // over from initData.
                    Intent intent = new Intent(this, CommonActivity.class);
                    intent.putExtra("index", 3);
                    intent.putExtra("isResetPin", resetPinMode);

                    // Image bytes are attached only when both the result intent and the bytes the
                    // SDK extracts from it are non-null, so the extra can be absent.
                    if (data != null) {
                        byte[] imageData = EidServiceHolder.instance.getCustomSDKInternal().getImageData(data);
                        if (imageData != null) {
                            intent.putExtra("CustomSDK_KEY_IMAGE_DATA", imageData);
                        }
                    }

                    startActivity(intent);
                } else {
                    // A non-empty errMsg in the result takes priority; otherwise the result code
                    // alone picks the message.
                    if (data != null && StringUtil.isNotEmpty(data.getStringExtra("errMsg"))) {
                        showErrorMessage(data.getStringExtra("errMsg"));
                    } else {
                        showErrorCode(resultCode);
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Class.forName throws ClassNotFoundException when the holder class is not on the
            // classpath. That exception and the other reflection failures are only printed, so
            // destroying the activity does not fail here.
            Class<?> clazz = Class.forName("com.sensetime.liveness.silent.SilentLivenessImageHolder");
            if (clazz != null) {
                Method method = clazz.getDeclaredMethod("setImageData", byte[].class);
                if (method != null) {
                    // The method is static, hence the null receiver; an empty array replaces
                    // whatever image data the holder had.
                    method.invoke(null, new byte[]{});
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private void showErrorCode(int errorCode) {
        // This is the message for any code not listed, for example RESULT_CANCELED (0), 1, 27 or
        // 28, and it is also the text for 15. Example: code 9 picks
        // common_silent_error_error_time_out.
        int resourceId = R.string.common_silent_error_interactive_detection_fail;

        switch (errorCode) {
            case 2:
                resourceId = R.string.common_silent_no_camera_permission;
                break;
            case 3:
                resourceId = R.string.common_silent_error_camera_init_fail;
                break;
            case 4:
                resourceId = R.string.common_silent_error_license_file_not_found;
                break;
            case 5:
                resourceId = R.string.common_silent_error_wrong_state;
                break;
            case 6:
                resourceId = R.string.common_silent_error_license_expire;
                break;
            case 7:
                resourceId = R.string.common_silent_error_license_package_name_mismatch;
                break;
            case 8:
                resourceId = R.string.common_silent_error_check_license_fail;
                break;
            case 9:
                resourceId = R.string.common_silent_error_error_time_out;
                break;
            case 10:
                resourceId = R.string.common_silent_error_check_model_fail;
                break;
            case 11:
                resourceId = R.string.common_silent_error_model_file_not_found;
                break;
            case 12:
                resourceId = R.string.error_api_key_secret;
                break;
            case 13:
                resourceId = R.string.common_silent_error_model_expire;
                break;
            case 14:
                resourceId = R.string.common_silent_error_error_server;
                break;
            case 15:
                resourceId = R.string.common_silent_error_interactive_detection_fail;
                break;
            case 16:
                resourceId = R.string.common_silent_error_action_over;
                break;
            case 17:
                resourceId = R.string.common_silent_error_sdk_not_match;
                break;
            case 18:
                resourceId = R.string.common_silent_error_platform_not_support;
                break;
            case 19:
                resourceId = R.string.common_silent_error_face_covered;
                break;
            case 20:
                resourceId = R.string.common_silent_error_server_timeout;
                break;
            case 21:
                resourceId = R.string.common_silent_error_invalid_arguments;
                break;
            case 22:
                resourceId = R.string.common_silent_error_no_internet_permission;
                break;
            case 23:
                resourceId = R.string.common_silent_error_detection_model_not_found;
                break;
            case 24:
                resourceId = R.string.common_silent_error_alignment_model_not_found;
                break;
            case 25:
                resourceId = R.string.common_silent_error_frame_select_model_not_found;
                break;
            case 26:
                resourceId = R.string.common_silent_error_anti_spoofing_model_not_found;
                break;
            case 29:
                resourceId = R.string.common_silent_user_canceled;
                break;
            case 30:
                resourceId = R.string.common_silent_error_capability_not_support;
                break;
            default:
                break;
        }

        String message = "其他错误";

        if (resourceId > -1) {
            message = this.getString(resourceId);
        }

        // Each failure reaches CommonActivity with index 4 and its text under tip;
        // showErrorMessage does the same with the raw message.
        Intent intent = new Intent(this, CommonActivity.class);
        intent.putExtra("index", 4);
        intent.putExtra("tip", message);
        startActivity(intent);
    }

    private void showErrorMessage(String errorMsg) {
        Intent intent = new Intent(this, CommonActivity.class);
        intent.putExtra("index", 4);
        intent.putExtra("tip", errorMsg);
        startActivity(intent);
    }
}
