/*
 * Checks, during login, whether the server's customer record for the logged-in user has every
 * required field filled, then hands control back through CallBack with an empty string once the
 * check is switched off, passes, fails on the network, or the user confirms the warning dialog.
 * The single instance is built lazily with double-checked locking. send posts the user's name, ID
 * number and ID type, and both response handlers close the loading indicator through hideProgress
 * before deciding. loadUrlWithIntent separately opens a UrlVersionVo page in WebViewActivity.
 */
package com.brinevik.mbank.app.service.help;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.wang.avi.dialog.ProgressDialogUtil;
import com.brinevik.android.newloaddialog.ProgressView;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.WebViewActivity;
import com.brinevik.mbank.app.android.bean.CBS0011400Bean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.utils.permission.AskForPermission;
import com.brinevik.mbank.app.utils.webcache.UrlVersionVo;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.DialogTools;
import com.brinevik.utils.ToastTools;
import com.brinevik.utils.properties.On_Off;

public class CBS0011400 {

    /**
     * volatile makes a thread that sees a non-null value also see a fully constructed object,
     * which the unlocked first check relies on.
     */
    private static volatile CBS0011400 cbs0011400;

    private CBS0011400() {
    }

    public static CBS0011400 getInstance() {
        if (null == cbs0011400) {
            synchronized (AskForPermission.class) {
                // Checked again under the lock so two threads that both passed the first check
                // build only one instance.
                if (null == cbs0011400) {
                    cbs0011400 = new CBS0011400();
                }
            }
        }
        return cbs0011400;
    }

    /**
     * 查询客户信息
     */
    public void send(final Activity activity, LoginResultVo loginResultVo, final CallBack callBack) {
        // With the "CheckCustomerInfor" switch off, no request is made and the callback fires at
        // once, so login is not held up.
        if (!On_Off.isOn("CheckCustomerInfor")) {
            callBack.callBack("");
            return;
        }
        YTRequestParams params = new YTBaseRequestParams(0);
        params.put("custName", loginResultVo.getUsrNm());
        params.put("idNo", loginResultVo.getCrdlsNo());
        params.put("idType", loginResultVo.getCrdlsTypCd());

        // The same random key goes to both the response handler and the post call, so both halves
        // of the exchange use one value.
        String rndnum = CryptoUtil.genRandomKey();
        APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("jilin/CBS0011400.do"), params, new APPResponseHandler<CBS0011400Bean>(CBS0011400Bean.class, rndnum) {
            @Override
            public void onSuccess(CBS0011400Bean result) {
                // The indicator is closed first on every success path, whether or not the record
                // turns out complete.
                hideProgress(activity);
                // Passes only for a non-null result with all nine fields non-empty; for example, a
                // record with an empty address alone is enough to show the dialog.
                if (result != null && !TextUtils.isEmpty(result.getCustName()) && !TextUtils.isEmpty(result.getSex()) && !TextUtils.isEmpty(result.getCtpCode()) && !TextUtils.isEmpty(result.getWorkType()) &&
                        !TextUtils.isEmpty(result.getAddr()) && !TextUtils.isEmpty(result.getMobileNo()) && !TextUtils.isEmpty(result.getIdType()) && !TextUtils.isEmpty(result.getIdNo()) && !TextUtils.isEmpty(result.getLostDate())) {
                    callBack.callBack("");
                    return;
                }
                // The callback runs only from the button's click handler, so login waits until the
                // user taps the confirm button.
                DialogTools.showDialog(activity, "提示", "您的客户信息不完整，请到柜面维护客户信息,或在手机银行“客户信息修改”功能菜单修改部分客户信息!", "确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        callBack.callBack("");
                    }
                }, false);

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                hideProgress(activity);
                // A failed request does not block login: the indicator is closed and the flow
                // continues with no message.
                callBack.callBack("");
            }
        }, rndnum);
    }

    /** Called once the check is done (or skipped); the login goes on from there. */
    public interface CallBack {
        /**
         * send always passes an empty string here.
         */
        void callBack(String result);
    }

    /**
     * The "newLoading" string resource picks the loading widget. The dialog variant is keyed by
     * the activity's simple class name, and if hiding throws, that entry is removed under the same
     * key. A null activity does nothing.
     */
    public void hideProgress(Activity activity) {
        if (activity != null) {
            String isNewLoading = activity.getString(R.string.newLoading);
            if ("yes".equals(isNewLoading)) {
                ProgressView.cancelLoading();
            } else {
                try {
                    ProgressDialogUtil.getInstense().hideDialog(activity.getClass().getSimpleName());
                } catch (Exception e) {
                    e.printStackTrace();
                    ProgressDialogUtil.getInstense().remove(activity.getClass().getSimpleName());
                }
            }
        }
    }


    /**
     * A null URL object shows the "please look forward" toast instead. The "SetActMode" switch
     * picks SINGLE_TOP or NEW_TASK, and setFlags replaces any flags already on the intent.
     */
    public void loadUrlWithIntent(UrlVersionVo o, Bundle bundle, Activity activity) {

        if (o.isNull()) {
            ToastTools.showShort(activity, activity.getString(R.string.str_please_look_forward));
        } else {
            Intent intent = new Intent(activity, WebViewActivity.class);
            intent.putExtra("bundle", bundle);
            intent.putExtra("ACTION_URL", o);
            if (On_Off.isOn("SetActMode")) {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            } else {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(intent);
        }
    }
}
