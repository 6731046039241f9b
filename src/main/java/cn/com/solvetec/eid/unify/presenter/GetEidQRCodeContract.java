/*
 * Pairs the QR-code and cancellation success callbacks with the abstract presenter that issues
 * those two requests. Failures reach the view through the onError inherited from BaseView2.
 */
package cn.com.solvetec.eid.unify.presenter;

import cn.com.solvetec.eid.unify.base.BasePresenterImpl;
import cn.com.solvetec.eid.unify.base.BaseView2;
import cn.com.solvetec.eid.unify.bean.EidCancellationBean;
import cn.com.solvetec.eid.unify.bean.GetEidQRCodeBean;
import cn.com.solvetec.eid.unify.http.HttpParamsInfo2;

public class GetEidQRCodeContract {

    public interface GetEidQRCodeView extends BaseView2<GetEidQRCodePresenterBase> {
        void onGetEidQRCodeSuccess(GetEidQRCodeBean bean);
        void onEidCancellationSuccess(EidCancellationBean bean);
    }

    public static abstract class GetEidQRCodePresenterBase extends BasePresenterImpl<GetEidQRCodeView> {
        /**
         * Package-private, so only code in this package can call it through the base type.
         */
        abstract void getEidQRCode(HttpParamsInfo2 info);
        abstract void eidCancellation(HttpParamsInfo2 info);

    }
}
