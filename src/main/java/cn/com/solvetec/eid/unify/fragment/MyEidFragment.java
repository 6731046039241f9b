/*
 * Drives the user's eID page: it shows a QR code that is fetched again every 30 seconds, a header
 * menu with an introduction entry and an eID cancellation entry, and an NFC card-read flow whose
 * outcome closes the activity. Each remote call goes through the internal IAPPEIDService when
 * EidServiceHolder has one, and through GetEidQRCodePresenter otherwise. The inline callbacks send
 * their results to onGetEidQRCodeSuccess, onEidCancellationSuccess or onError. The idcarrier value
 * is cached in the global ConfigInfo and is read from the card the first time it is needed. A
 * 60-second main-thread timeout finishes the activity; it is re-posted and removed at several
 * points so that it only runs while the page is idle.
 */
package cn.com.solvetec.eid.unify.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.nfc.cardemulation.CardEmulation;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.com.solvetec.eid.unify.presenter.GetEidQRCodeContract;
import cn.com.solvetec.eid.unify.presenter.GetEidQRCodePresenter;
import cn.com.solvetec.eid.unify.bean.ConfigInfo;
import cn.com.solvetec.eid.unify.bean.EidCancellationBean;
import cn.com.solvetec.eid.unify.bean.GetEidQRCodeBean;
import cn.com.solvetec.eid.unify.bean.eventbus.NeedReturnSignPackageEvent;
import cn.com.solvetec.eid.unify.cuswidget.CommonPopWindow;
import cn.com.solvetec.eid.unify.cuswidget.MenuAdapter;
import cn.com.solvetec.eid.unify.http.HttpParamsInfo2;
import cn.com.solvetec.eid.unify.http.ServiceGenerator2;
import cn.com.solvetec.eid.unify.manager.GlobalBeanManager;
import cn.com.solvetec.eid.unify.manager.NfcManager;
import cn.com.solvetec.eid.unify.utils.GsonUtils;
import cn.com.solvetec.eid.unify.utils.StringUtil;
import cn.com.solvetec.eid.unify.utils.dialog.BaseDialog;
import cn.com.solvetec.eid.unify.utils.dialog.DialogFragUtil;

import com.cn.solvetec.clouddecodingsdk.utils.np.AppExecutors;
import com.solvetec.ErrorMessage;
import com.solvetec.eid.api.IEIDCardAPIInterface;
import com.solvetec.eid.bean.ReadElecCardState;
import com.solvetec.eid.interf.ReadElecCardCallBack;
import com.solvetec.eid.manager.EIDCardOMAManager;
import com.solvetec.eid.service.CardService;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.eiddemo.utils.EidServiceHolder;
import com.solvetec.froadeid.base.libs.R;
import com.solvetec.froadeid.base.libs.SQApplication;
import com.solvetec.froadeid.base.libs.sdk.DataCallBack;
import com.solvetec.froadeid.base.libs.sdk.IAPPEIDService;
import com.solvetec.froadeid.base.libs.utils.CommonUtils;
import com.solvetec.froadeid.base.libs.utils.QrCodeUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * The fragment acts as the presenter's view: the presenter receives it through takeView in
 * initData and releases it through dropView in onDestroyView. The host activity must implement
 * MyEidListener.
 */
public class MyEidFragment extends EidBaseFragment implements GetEidQRCodeContract.GetEidQRCodeView {

    private static final String TAG = "MyEidFragment";
    /**
     * These constants are passed into HttpParamsInfo2 as the request type. onError reads them back
     * to choose the failure UI: the QR panel for TYPE_QR_CODE, a cancellation alert for
     * TYPE_CANCEL_EID, and a plain message for any other value.
     */
    public static final int TYPE_QR_CODE = 1010;
    public static final int TYPE_CANCEL_EID = 1011;
    public static final int TYPE_OTHER = 1012;
    /**
     * onError overwrites this field from the failed request's type before branching, so the
     * initial value only ever appears in the first log line.
     */
    public int mEidDealType = TYPE_QR_CODE;
    private MyEidListener mListener;
    private GetEidQRCodePresenter mPresenter;
    @BindView(R.id.ll_qrcode_failed)
    LinearLayout mLlQrcodeFailed;
    @BindView(R.id.iv_qc)
    ImageView mIvQc;
    private Bitmap mQrBitmap;
    /**
     * The list order is the contract with onItemClick. Position 0 notifies the host, and position
     * 1 opens the cancellation confirmation.
     */
    private List<String> mMenuItems = null;
    /**
     * Holds the 30-second refresh subscription so that onDestroyView can stop it.
     */
    private Disposable mTimerDisposable;



    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_eid_linear;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    protected void initData() {
        mMenuItems = new ArrayList<>();
        mMenuItems.add("eID介绍");
        mMenuItems.add("注销SIMeID");

        mPresenter = new GetEidQRCodePresenter();
        mPresenter.takeView(this);

        setTitleRes(R.string.eid_my_eid_activity_tittle);
        if (headerView != null) {
            headerView.setRightIcon(R.drawable.icon_header_more);
            headerView.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(headerView.getRightIcon());
                }
            });
        }
        setHeaderType(1);

        checkDefaultNfcService();

        // The timeout is 60000 ms, which is 60 s. Unless onHiddenChanged, a cancellation request
        // or onDestroy removes it first, it hides all dialogs and finishes the activity.
        AppExecutors.getAppExecutors().postMainThreadDelayed(mTimeoutRunnable, 60000L);
        // The callback is registered on the shared manager singleton, so card-read events reach
        // this fragment. START shows the wait dialog. SUCCESS and FAILED both close the read
        // channel again and show an end dialog whose left button finishes the activity.
        EIDCardOMAManager.getInstance(SQApplication.getAppContext()).setReadElecCardCallBack(new ReadElecCardCallBack() {
            @Override
            public void showMsg(String msg) {

            }

            @Override
            public void onResult(ReadElecCardState state) {
                switch (state){
                    case READ_ELEC_CARD_START:
                        DialogFragUtil.showNFCReadWaitDialog();
                        break;
                    case READ_ELEC_CARD_SUCCESS:
                        EIDCardOMAManager.getInstance(SQApplication.getAppContext()).setOpenReadCardChannel(false);
                        DialogFragUtil.showNFCReadEndDialog("身份信息读取成功", new BaseDialog.DialogListener(){
                            @Override
                            public void onLeftComplete(BaseDialog dialog, View view) {
                                getActivity().finish();
                            }
                        });
                        break;
                    case READ_ELEC_CARD_FAILED:
                        EIDCardOMAManager.getInstance(SQApplication.getAppContext()).setOpenReadCardChannel(false);
                        DialogFragUtil.showNFCReadEndDialog("身份信息读取失败", new BaseDialog.DialogListener(){
                            @Override
                            public void onLeftComplete(BaseDialog dialog, View view) {
                                // Only the failure path clears the wait-dialog flag here;
                                // onDestroy clears it on every exit.
                                GlobalBeanManager.getInstance().setNfcReadWaitDialogShowing(false);
                                getActivity().finish();
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
        // The read channel is opened only after the callback above is set. The success and failure
        // branches switch it off, and onDestroy closes it.
        EIDCardOMAManager.getInstance(SQApplication.getAppContext()).setOpenReadCardChannel(true);
    }

    /**
     * If the device supports NFC but this app's CardService is not the default payment service,
     * the system prompt to change the default is launched, with the component and category as
     * extras.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void checkDefaultNfcService() {
        // 检测是否是默认支付
        boolean isSupportNfc = NfcManager.getInstance().isSupportNfc();
        boolean defaultServiceForCategory = NfcManager.getInstance().isDefaultServiceForCategory();
        if (isSupportNfc && !defaultServiceForCategory) {
            TMKeyLog.d(TAG, "initData: is not Default");
            Intent intent = new Intent();
            intent.setAction(CardEmulation.ACTION_CHANGE_DEFAULT);
            intent.putExtra("component", new ComponentName(getActivity(), CardService.class));
            intent.putExtra("category", CardEmulation.CATEGORY_PAYMENT);
            // The prompt is started only if some activity resolves the intent, so devices without
            // that settings screen skip it instead of failing on startActivity.
            if (getActivity().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                getActivity().startActivity(intent);
            }
        } else {
            TMKeyLog.d(TAG, "initData: isDefault ");
        }
    }


    /**
     * The runnable does nothing once the fragment is detached (getActivity() returns null) or the
     * activity is already finishing. In that case a late timeout has no effect.
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null && !getActivity().isFinishing()) {
                DialogFragUtil.hideAllDialog();
                getActivity().finish();
            }
        }
    };

    /**
     * Builds a TYPE_QR_CODE request from the cached name and idnum, then adds idcarrier. If the
     * cache has no idcarrier, the value is first read from the card asynchronously and then stored
     * in ConfigInfo, so later refreshes take the direct branch. Either way, the request is posted
     * through the internal service if present, otherwise through the presenter.
     */
    private void requestQrCode() {
        // The failure panel is hidden on every attempt; only onError makes it visible again.
        mLlQrcodeFailed.setVisibility(View.GONE);
        final HttpParamsInfo2 params = new HttpParamsInfo2(TYPE_QR_CODE, TAG);
        ConfigInfo configInfo = GlobalBeanManager.getInstance().getConfigInfo();
        params.putBodyParam("name", configInfo.getName());
        params.putBodyParam("idnum", configInfo.getIdnum());

        String idcarrier = GlobalBeanManager.getInstance().getConfigInfo().getIdcarrier();
        if (StringUtil.isEmpty(idcarrier)) {
            EIDCardOMAManager.getInstance(SQApplication.getAppContext()).
                    getEidCarrier(new IEIDCardAPIInterface.ResultCallback() {
                        @Override
                        public void onResult(int status, Object result) {
                            // Status 0 means the card read succeeded, and result then holds the
                            // carrier string. Any other status shows the F50002 alert and sends no
                            // request, so the QR image is left unchanged.
                            if (status == 0) {
                                String cardNoTmp = (String) result;

                                ConfigInfo configInfo = GlobalBeanManager.getInstance().getConfigInfo();
                                configInfo.setIdcarrier(cardNoTmp);
                                GlobalBeanManager.getInstance().setConfigInfo(configInfo);

                                params.putBodyParam("idcarrier", cardNoTmp);
                                IAPPEIDService service = EidServiceHolder.instance.getIAPPEIDServiceInternal();
                                if(service != null){
                                    // The body map is encrypted before posting. In the callback, a
                                    // false status passes the raw data to onError as both the code
                                    // and the message. A true status decrypts and parses the body,
                                    // and only code "0000" counts as success.
                                    service.eidPost(ServiceGenerator2.getInstance().encryptParams(params.getBodyMap()),
                                        new DataCallBack() {
                                            @Override
                                            public void readResult(boolean status, String data) {
                                                TMKeyLog.d(TAG, "readResult() called with: isSuccess = [" + status + "], msg = [" + data + "]");

                                                if (status) {
                                                    String decodeBody = ServiceGenerator2.getInstance().decryptResponse(data);
                                                    GetEidQRCodeBean responseBean = GsonUtils.fromJson(decodeBody, GetEidQRCodeBean.class);
                                                    if ("0000".equals(responseBean.getCode())) {
                                                        onGetEidQRCodeSuccess(responseBean.getData());
                                                    } else {
                                                        MyEidFragment.this.onError(decodeBody,responseBean.getMessage(), params);
                                                    }
                                                } else {
                                                    MyEidFragment.this.onError(data, data,params);
                                                }
                                            }
                                        });
                                } else {
                                    // Falls back to the presenter when no internal service is
                                    // bound; the presenter is handed the same params object.
                                    mPresenter.getEidQRCode(params);
                                }
                            } else {
                                DialogFragUtil.showStaticCommonAlertDlg(ErrorMessage.getShowVariableMsg("未检测到可用eID，请至银行网点申领[%1$s]后使用 [%2$s] [%3$s]", ErrorMessage.productName, StringUtil.getNotNullStr(result), "F50002"), getString(R.string.app_confirm), null);
                            }
                        }
                    });
        } else {
            // The cached carrier is reused here, so the card is read at most once until ConfigInfo
            // loses the value.
            params.putBodyParam("idcarrier", idcarrier);
            IAPPEIDService service = EidServiceHolder.instance.getIAPPEIDServiceInternal();
            if(service != null){
                service.eidPost(ServiceGenerator2.getInstance().encryptParams(params.getBodyMap()),
                        new DataCallBack() {
                            @Override
                            public void readResult(boolean status, String data) {
                                TMKeyLog.d(TAG, "readResult() called with: isSuccess = [" + status + "], msg = [" + data + "]");

                                if (status) {
                                    String decodeBody = ServiceGenerator2.getInstance().decryptResponse(data);
                                    GetEidQRCodeBean responseBean = GsonUtils.fromJson(decodeBody, GetEidQRCodeBean.class);
                                    if ("0000".equals(responseBean.getCode())) {
                                        onGetEidQRCodeSuccess(responseBean.getData());
                                    } else {
                                        MyEidFragment.this.onError(decodeBody,responseBean.getMessage(), params);
                                    }
                                } else {
                                    MyEidFragment.this.onError(data, data,params);
                                }
                            }
                        });
            } else {
                mPresenter.getEidQRCode(params);
            }
        }
    }

    /**
     * 展示右上角弹出菜单
     */
    public void showPopupMenu(View anchor) {
        // Builds the header popup from pop_content_list and fills its list with mMenuItems when
        // the window is created. Touching outside the popup dismisses it.
        CommonPopWindow.getBuilder().setView(R.layout.pop_content_list)
                .setOutsideTouchable(true)
                .setPopupInitListener(new CommonPopWindow.PopupInitListener() {
                    @Override
                    public void onPopupCreated(PopupWindow popupWindow, View contentView, int windowW) {
                        ListView listView = contentView.findViewById(R.id.pop_list);
                        MenuAdapter adapter = new MenuAdapter(hostContext, mMenuItems);
                        listView.setAdapter(adapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // The popup is dismissed before the chosen action runs, so it does
                                // not stay over the dialog that follows.
                                CommonPopWindow.getBuilder().onDismiss();
                                switch (position) {
                                    case 0:
                                        // Position 0 asks the host to switch to index 2.
                                        notifyListener(2);
                                        break;
                                    case 1:
                                    case 2:
                                    case 3:
                                        // Position 1 asks for confirmation first. Its texts are
                                        // filled in onInflate, and only the right button starts
                                        // the cancellation.
                                        DialogFragUtil.showCommonDialog(R.layout.dialog_eid_common_layout, new BaseDialog.DialogListener() {
                                            @Override
                                            public void onInflate(View rootView) {
                                                ((TextView) rootView.findViewById(R.id.textView16)).setText(R.string.dialog_title_friend_prompt);
                                                ((TextView) rootView.findViewById(R.id.tv_identify)).setText(R.string.dialog_eid_cancellation);
                                                ((TextView) rootView.findViewById(R.id.tv_right)).setText(R.string.app_confirm);
                                                ((TextView) rootView.findViewById(R.id.tv_left)).setText(R.string.app_cancel);
                                            }

                                            @Override
                                            public void onRightComplete(BaseDialog dialog, View view) {
                                                // The timeout is removed while the card read and the
                                                // network call run, so the activity cannot close
                                                // mid-request. The failure branch, onError and
                                                // onEidCancellationSuccess post it again.
                                                AppExecutors.getAppExecutors().removeMainThreadRunnable(mTimeoutRunnable);
                                                String idcarrier = GlobalBeanManager.getInstance().getConfigInfo().getIdcarrier();
                                                if (StringUtil.isEmpty(idcarrier)) {
                                                    EIDCardOMAManager.getInstance(SQApplication.getAppContext()).
                                                            getEidCarrier(new IEIDCardAPIInterface.ResultCallback() {
                                                                @Override
                                                                public void onResult(int status, Object result) {
                                                                    // The card channel is closed whatever the read
                                                                    // status, before the request is sent or the error is
                                                                    // shown.
                                                                    EIDCardOMAManager.getInstance(SQApplication.getAppContext()).closeChannel();
                                                                    if (status == 0) {
                                                                        String cardNoTmp = (String) result;

                                                                        ConfigInfo configInfo = GlobalBeanManager.getInstance().getConfigInfo();
                                                                        configInfo.setIdcarrier(cardNoTmp);
                                                                        GlobalBeanManager.getInstance().setConfigInfo(configInfo);

                                                                        requestCancelEid(cardNoTmp);
                                                                    } else {
                                                                        // No request follows after a failed read, so the
                                                                        // timeout is restored here along with the alert.
                                                                        AppExecutors.getAppExecutors().postMainThreadDelayed(mTimeoutRunnable, 60000L);
                                                                        DialogFragUtil.showStaticCommonAlertDlg(ErrorMessage.getShowVariableMsg("未检测到可用eID，请至银行网点申领[%1$s]后使用 [%2$s] [%3$s]", ErrorMessage.productName, StringUtil.getNotNullStr(result), "F50002"), getString(R.string.app_confirm), null);
                                                                    }
                                                                }
                                                            });
                                                } else {
                                                    requestCancelEid(idcarrier);
                                                }
                                            }
                                        });
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                }).build(getActivity()).showDown(anchor);
    }

    @Override
    public void onEidCancellationSuccess(EidCancellationBean eidCancellation) {
        AppExecutors.getAppExecutors().postMainThreadDelayed(mTimeoutRunnable, 60000L);
        Intent intent = new Intent("android.intent.action.EIDSDK_NOTICE");
        intent.putExtra("data", -1);
        getActivity().sendBroadcast(intent);

        EIDCardOMAManager.getInstance(SQApplication.getAppContext()).deleteEidFile(new IEIDCardAPIInterface.ResultCallback() {
            @Override
            public void onResult(int status, Object result) {
                TMKeyLog.d(TAG, "deleteEidFile>>>isSuccess:" + status + ">>>msg:" + result);
            }
        });
        DialogFragUtil.showStaticCommonAlertDlg("SIMeID注销成功", getString(R.string.app_confirm), new BaseDialog.onDialogBtnListener() {
            @Override
            public void onInflate(View view) {

            }

            @Override
            public void onLeftComplete(BaseDialog dialog, View view) {
                dialog.dismiss();
                getActivity().finish();
            }

            @Override
            public void onRightComplete(BaseDialog dialog, View view) {
                dialog.dismiss();
                getActivity().finish();
            }
        });
    }

    /**
     * Sends a TYPE_CANCEL_EID request with name, idnum, the given carrier and raType "6". It uses
     * the same service-or-presenter dispatch and the same "0000" success check as requestQrCode.
     */
    public void requestCancelEid(String cardNoTmp) {
        final HttpParamsInfo2 params = new HttpParamsInfo2(TYPE_CANCEL_EID, TAG);
        ConfigInfo configInfo = GlobalBeanManager.getInstance().getConfigInfo();
        params.putBodyParam("name", configInfo.getName());
        params.putBodyParam("idnum", configInfo.getIdnum());
        params.putBodyParam("idcarrier", cardNoTmp);
        params.putBodyParam("raType", "6");
        IAPPEIDService service = EidServiceHolder.instance.getIAPPEIDServiceInternal();
        if(service != null){
            service.eidPost(ServiceGenerator2.getInstance().encryptParams(params.getBodyMap()),
                    new DataCallBack() {
                        @Override
                        public void readResult(boolean status, String data) {
                            TMKeyLog.d(TAG, "readResult() called with: isSuccess = [" + status + "], msg = [" + data + "]");

                            if (status) {
                                String decodeBody = ServiceGenerator2.getInstance().decryptResponse(data);
                                EidCancellationBean responseBean = GsonUtils.fromJson(decodeBody, EidCancellationBean.class);
                                if ("0000".equals(responseBean.getCode())) {
                                    onEidCancellationSuccess(responseBean.getData());
                                } else {
                                    MyEidFragment.this.onError(decodeBody,responseBean.getMessage(), params);
                                }
                            } else {
                                MyEidFragment.this.onError(data, data,params);
                            }
                        }
                    });
        } else {
            mPresenter.eidCancellation(params);
        }
    }


    /**
     * Safe to call after onDetach, because mListener is cleared there and the null check skips the
     * call.
     */
    public void notifyListener(int index) {
        if (mListener != null) mListener.onEidTypeSelected(index);
    }

    @Override
    public void onGetEidQRCodeSuccess(GetEidQRCodeBean eidQRCode) {
        // Encodes the QR payload as a square bitmap whose width and height are both eid_px_161. A
        // null bitmap leaves the previous image in place.
        mQrBitmap = QrCodeUtil.encodeQRBitmapDeleteWhite(eidQRCode.getQrCodeData(), null, getResources().getDimensionPixelSize(R.dimen.eid_px_161), getResources().getDimensionPixelSize(R.dimen.eid_px_161));
        if (mQrBitmap != null) mIvQc.setImageBitmap(mQrBitmap);
    }

    @Override
    public boolean onError(String errorCode, String errorMessage, HttpParamsInfo2 info) {
        TMKeyLog.d(TAG, "onError>>>eidDealType:" + mEidDealType + ">>>code:" + errorCode + ">>>errorMessage:" + errorMessage + ">>>info:" + info);
        mEidDealType = info.getType();
        if(mEidDealType == TYPE_QR_CODE){
            mLlQrcodeFailed.setVisibility(View.VISIBLE);
            mIvQc.setImageResource(R.mipmap.eid_qrcode_load_failed);

        } else if(mEidDealType == TYPE_CANCEL_EID){
            AppExecutors.getAppExecutors().postMainThreadDelayed(mTimeoutRunnable, 60000L);
            DialogFragUtil.showStaticCommonAlertDlg("SIMeID注销失败["+errorCode+"]", getString(R.string.app_confirm), null);
        } else {
            AppExecutors.getAppExecutors().postMainThreadDelayed(mTimeoutRunnable, 60000L);
            DialogFragUtil.showStaticCommonAlertDlg(errorMessage, getString(R.string.app_confirm), null);
        }

        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MyEidListener) {
            mListener = (MyEidListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // 开启定时器重刷二维码
        mTimerDisposable = Observable.interval(0, 30, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) throws Exception {
                        requestQrCode();
                    }
                });
        // Returns the root view kept by the base class from super.onCreateView.
        return mRootView;
    }

    @Override
    public void onDestroy() {
        // Clears the wait-dialog flag, cancels the timeout and closes the card channel. If
        // SQApplication holds a pending result callback, it is told of success once and then
        // cleared, so it cannot fire a second time.
        super.onDestroy();
        GlobalBeanManager.getInstance().setNfcReadWaitDialogShowing(false);
        AppExecutors.getAppExecutors().removeMainThreadRunnable(mTimeoutRunnable);
        EIDCardOMAManager.getInstance(SQApplication.getAppContext()).closeChannel();
        DataCallBack resultCallBack = SQApplication.getResultCallBack();
        if(resultCallBack != null){
            resultCallBack.readResult(true, "开通SIMeID成功");
            SQApplication.setResultCallBack(null);
        }
    }

    @Override
    public void onDestroyView() {
        // The refresh is disposed before the views are released, so no tick calls requestQrCode
        // against unbound views.
        if (mTimerDisposable != null) {
            mTimerDisposable.dispose();
        }
        mPresenter.dropView();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        TMKeyLog.d(TAG, "onHiddenChanged>>>hidden:" + hidden);
        GlobalBeanManager.getInstance().setInMyEidPage(!hidden);
        if (!hidden) {
            AppExecutors.getAppExecutors().postMainThreadDelayed(mTimeoutRunnable, 60000L);
        } else {
            AppExecutors.getAppExecutors().removeMainThreadRunnable(mTimeoutRunnable);
        }
    }

    @Override
    public void onPause() {
        TMKeyLog.d(TAG, "onPause: ");
        GlobalBeanManager.getInstance().setInMyEidPage(false);
        GlobalBeanManager.getInstance().setNeedVerifyPin(true);
        super.onPause();
    }

    @Override
    public void onResume() {
        TMKeyLog.d(TAG, "onResume: ");
        super.onResume();

        GlobalBeanManager.getInstance().setInMyEidPage(true);
        TMKeyLog.d(TAG, "onResume: mParam2 : " + status);
        if (status == 1) {
            EventBus.getDefault().post(new NeedReturnSignPackageEvent());
            status = 0;
        }
    }

    @OnClick(R.id.ll_qrcode_failed)
    public void onQrcodeFailedClicked() {
        if (!CommonUtils.isFastDoubleClick())
            requestQrCode();
    }

    @OnClick(R.id.tv_look_info)
    public void onViewClicked() {
        if (!CommonUtils.isFastDoubleClick()) notifyListener(3);
    }

    /**
     * The host receives selection indices from this fragment: 2 from the first menu entry and 3
     * from the look-info view.
     */
    public interface MyEidListener {
        void onEidTypeSelected(int index);
    }
}
