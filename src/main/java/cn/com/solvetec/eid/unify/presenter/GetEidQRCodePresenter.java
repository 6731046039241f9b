/*
 * Issues the QR-code query and the eID cancellation request through HttpMethods2 and forwards each
 * successful result to the attached view. takeView must run before a request, because each
 * observer is built with the view held at that moment and uses it for error reporting. Each
 * observer is also added to the inherited list so dropView can detach it.
 */
package cn.com.solvetec.eid.unify.presenter;

import cn.com.solvetec.eid.unify.base.BaseObserver;
import cn.com.solvetec.eid.unify.bean.EidCancellationBean;
import cn.com.solvetec.eid.unify.bean.GetEidQRCodeBean;
import cn.com.solvetec.eid.unify.http.HttpMethods2;
import cn.com.solvetec.eid.unify.http.HttpParamsInfo2;

import com.solvetec.eid.utils.np.TMKeyLog;

public class GetEidQRCodePresenter extends GetEidQRCodeContract.GetEidQRCodePresenterBase {

    private GetEidQRCodeContract.GetEidQRCodeView view;
    private static final String TAG = "GetEidQRCodePresenter";

    @Override
    public void dropView() {
        // super.dropView detaches the view from every observer before this presenter's own
        // reference is cleared.
        super.dropView();
        view = null;
    }

    @Override
    public void takeView(GetEidQRCodeContract.GetEidQRCodeView iView) {
        view = iView;
    }

    @Override
    public void getEidQRCode(HttpParamsInfo2 params) {
        BaseObserver<GetEidQRCodeBean> observer = new BaseObserver<GetEidQRCodeBean>(view, params) {
            @Override
            public void onNext(GetEidQRCodeBean bean) {
                TMKeyLog.d(TAG, "getEidQRCode>>>onNext>>>bean:" + bean.toString());
                // Reads the presenter's view field at delivery time, not the view passed to the
                // observer.
                view.onGetEidQRCodeSuccess(bean);
            }
        };
        observers.add(observer);
        HttpMethods2.getInstance().queryQrCodeData(observer, params);
    }

    @Override
    public void eidCancellation(HttpParamsInfo2 params) {
        BaseObserver<EidCancellationBean> observer = new BaseObserver<EidCancellationBean>(view, params) {
            @Override
            public void onNext(EidCancellationBean bean) {
                TMKeyLog.d(TAG, "eidCancellation>>>onNext>>>bean:" + bean.toString());
                view.onEidCancellationSuccess(bean);
            }
        };
        observers.add(observer);
        HttpMethods2.getInstance().revoke(observer, params);
    }
}
