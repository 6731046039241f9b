/*
 * Sends four requests through HttpMethods2: face comparison, activation, activation result and PIN
 * reset. It hands each successful bean to the matching view callback. Every request method follows
 * one pattern: build a BaseObserver with the current view and params, override onNext to forward
 * the bean, add the observer to the inherited list, then start the call. takeView must come before
 * any request, since each observer keeps the view it was built with for error handling.
 */
package cn.com.solvetec.eid.unify.presenter;

import cn.com.solvetec.eid.unify.base.BaseObserver;
import cn.com.solvetec.eid.unify.bean.CompareImageResultBean;
import cn.com.solvetec.eid.unify.bean.OpeningOneBean;
import cn.com.solvetec.eid.unify.bean.OpeningTwoBean;
import cn.com.solvetec.eid.unify.bean.ResetPinBean;
import cn.com.solvetec.eid.unify.http.HttpMethods2;
import cn.com.solvetec.eid.unify.http.HttpParamsInfo2;

import com.solvetec.eid.utils.np.TMKeyLog;

/**
 * @description:   我的EID 激活实名Presenter
 */

public class MyEidPresenter extends MyEidContract.MyEidPresenterBase {

    private MyEidContract.MyEidView view;
    private static final String TAG = "MyEidPresenter";

    @Override
    public void dropView() {
        // Detaching the observers first means errors still in flight are only logged instead of
        // being reported to the view.
        super.dropView();
        TMKeyLog.d(TAG, "dropIView");
        view = null;
    }

    @Override
    public void takeView(MyEidContract.MyEidView iView) {
        TMKeyLog.d(TAG, "takeIView");
        view = iView;
    }

    /**
     * 活检和人脸比对
     * @param params
     */
    @Override
    public void compareImage(HttpParamsInfo2 params) {
        BaseObserver<CompareImageResultBean> observer = new BaseObserver<CompareImageResultBean>(view, params) {
            @Override
            public void onNext(CompareImageResultBean bean) {
                TMKeyLog.d(TAG, "compareImage>>>onNext>>>bean:" + bean.toString());
                view.onCompareImageSuccess(bean);
            }
        };
        // Registering before the call starts means a dropView during the request still reaches
        // this observer.
        observers.add(observer);
        HttpMethods2.getInstance().faceCompare(observer, params);
    }

    @Override
    public void openingOne(HttpParamsInfo2 params) {
        BaseObserver<OpeningOneBean> observer = new BaseObserver<OpeningOneBean>(view, params) {
            @Override
            public void onNext(OpeningOneBean bean) {
                TMKeyLog.d(TAG, "openingOne>>>onNext>>>bean:" + bean.toString());
                view.onOpeningOneSuccess(bean);
            }
        };
        observers.add(observer);
        // openingOne maps to the activate call, while openingTwo below maps to activateResult.
        HttpMethods2.getInstance().activate(observer, params);
    }

    @Override
    public void openingTwo(HttpParamsInfo2 params) {
        BaseObserver<OpeningTwoBean> observer = new BaseObserver<OpeningTwoBean>(view, params) {
            @Override
            public void onNext(OpeningTwoBean bean) {
                TMKeyLog.d(TAG, "openingTwo>>>onNext>>>bean:" + bean.toString());
                view.onOpeningTwoSuccess(bean);
            }
        };
        observers.add(observer);
        HttpMethods2.getInstance().activateResult(observer, params);
    }

    @Override
    public void resetPin(HttpParamsInfo2 params) {
        BaseObserver<ResetPinBean> observer = new BaseObserver<ResetPinBean>(view, params) {
            @Override
            public void onNext(ResetPinBean bean) {
                TMKeyLog.d(TAG, "resetPinRequest>>>onNext>>>bean:" + bean.toString());
                view.onResetPinSuccess(bean);
            }
        };
        observers.add(observer);
        HttpMethods2.getInstance().resetPinOma(observer, params);
    }

}
