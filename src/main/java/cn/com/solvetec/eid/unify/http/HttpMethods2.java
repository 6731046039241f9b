/*
 * Holds one method per RaApi endpoint, and each one wires the same chain. It gets the service for
 * the given params, sends their header and body maps, and extracts the data part with a new
 * HttpResultFunc. It recovers through ErrorResumeNextFunc, runs the request on the IO scheduler
 * and delivers results to the observer on the Android main thread. Each call creates its own
 * HttpResultFunc, so the server code it records belongs to that request alone. ErrorResumeNextFunc
 * reads that code only after the map step has run or failed.
 */
package cn.com.solvetec.eid.unify.http;

import cn.com.solvetec.eid.unify.bean.CompareImageResultBean;
import cn.com.solvetec.eid.unify.bean.EidCancellationBean;
import cn.com.solvetec.eid.unify.bean.GetEidQRCodeBean;
import cn.com.solvetec.eid.unify.bean.OpeningOneBean;
import cn.com.solvetec.eid.unify.bean.OpeningTwoBean;
import cn.com.solvetec.eid.unify.bean.QueryCarrierBean;
import cn.com.solvetec.eid.unify.bean.QueryEidStatusBean;
import cn.com.solvetec.eid.unify.bean.QueryUserStatusBean;
import cn.com.solvetec.eid.unify.bean.ResetPinBean;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 这是一个单例
 */

public class HttpMethods2 {

    private HttpMethods2() {
    }


    /**
     * The holder class is initialised on the first getInstance call, and class initialisation
     * makes the single instance thread-safe without locking.
     */
    private static class HttpMethodsHolder {
        private final static HttpMethods2 instance = new HttpMethods2();
    }


    public static HttpMethods2 getInstance() {
        return HttpMethodsHolder.instance;
    }


    private static final String logTag = "HttpMethods";


    /**
     * 人脸链路预校验
     */
    public void faceCompare(Observer<CompareImageResultBean> observer, HttpParamsInfo2 httpParamsInfo) {
        // Trace: if the server answers "0000" with null data, map fails because it may not emit
        // null, the recorded code is still "0000", and the observer gets an empty
        // CompareImageResultBean; any other code reaches it as an ApiException.
        HttpResultFunc httpResultFunc =
                new HttpResultFunc<>(httpParamsInfo, CompareImageResultBean.class);
        // subscribeOn moves the request to an IO thread and observeOn brings the observer's
        // callbacks back to the main thread, so the observer may update views directly.
        ServiceGenerator2.getInstance().getApi(httpParamsInfo)
                .faceCompare(httpParamsInfo.getHeaderMap(), httpParamsInfo.getBodyMap())
                .map(httpResultFunc)
                .onErrorResumeNext(new ErrorResumeNextFunc(httpResultFunc, observer)) // 对于成功但data为null的情况
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same chain for the person-carrier query, with QueryUserStatusBean as the data class.
     */
    public void queryPersonCarrier(Observer<QueryUserStatusBean> observer, HttpParamsInfo2 httpParamsInfo) {
        HttpResultFunc httpResultFunc =
                new HttpResultFunc<>(httpParamsInfo, QueryUserStatusBean.class);
        ServiceGenerator2.getInstance().getApi(httpParamsInfo)
                .queryPersonCarrier(httpParamsInfo.getHeaderMap(), httpParamsInfo.getBodyMap())
                .map(httpResultFunc)
                .onErrorResumeNext(new ErrorResumeNextFunc(httpResultFunc, observer)) // 对于成功但data为null的情况
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Same chain with QueryEidStatusBean as the data class, so a "0000" reply without data yields
     * an empty QueryEidStatusBean.
     */
    public void queryUserStatus(Observer<QueryEidStatusBean> observer, HttpParamsInfo2 httpParamsInfo) {
        HttpResultFunc httpResultFunc =
                new HttpResultFunc<>(httpParamsInfo, QueryEidStatusBean.class);
        ServiceGenerator2.getInstance().getApi(httpParamsInfo)
                .queryUserStatus(httpParamsInfo.getHeaderMap(), httpParamsInfo.getBodyMap())
                .map(httpResultFunc)
                .onErrorResumeNext(new ErrorResumeNextFunc(httpResultFunc, observer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Same chain for the QR code data, delivered as GetEidQRCodeBean.
     */
    public void queryQrCodeData(Observer<GetEidQRCodeBean> observer, HttpParamsInfo2 httpParamsInfo) {
        HttpResultFunc httpResultFunc =
                new HttpResultFunc<>(httpParamsInfo, GetEidQRCodeBean.class);
        ServiceGenerator2.getInstance().getApi(httpParamsInfo)
                .queryQrCodeData(httpParamsInfo.getHeaderMap(), httpParamsInfo.getBodyMap())
                .map(httpResultFunc)
                .onErrorResumeNext(new ErrorResumeNextFunc(httpResultFunc, observer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Same chain for revoke; a code other than "0000" reaches the observer through onError as an
     * ApiException that carries that code.
     */
    public void revoke(Observer<EidCancellationBean> observer, HttpParamsInfo2 httpParamsInfo) {
        HttpResultFunc httpResultFunc =
                new HttpResultFunc<>(httpParamsInfo, EidCancellationBean.class);
        ServiceGenerator2.getInstance().getApi(httpParamsInfo)
                .revoke(httpParamsInfo.getHeaderMap(), httpParamsInfo.getBodyMap())
                .map(httpResultFunc)
                .onErrorResumeNext(new ErrorResumeNextFunc(httpResultFunc, observer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Same chain for activate, with OpeningOneBean as the data class.
     */
    public void activate(Observer<OpeningOneBean> observer, HttpParamsInfo2 httpParamsInfo) {
        HttpResultFunc httpResultFunc =
                new HttpResultFunc<>(httpParamsInfo, OpeningOneBean.class);
        ServiceGenerator2.getInstance().getApi(httpParamsInfo)
                .activate(httpParamsInfo.getHeaderMap(), httpParamsInfo.getBodyMap())
                .map(httpResultFunc)
                .onErrorResumeNext(new ErrorResumeNextFunc(httpResultFunc, observer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }



    /**
     * Same chain for activateResult, with OpeningTwoBean as the data class.
     */
    public void activateResult(Observer<OpeningTwoBean> observer, HttpParamsInfo2 httpParamsInfo) {
        HttpResultFunc httpResultFunc =
                new HttpResultFunc<>(httpParamsInfo, OpeningTwoBean.class);
        ServiceGenerator2.getInstance().getApi(httpParamsInfo)
                .activateResult(httpParamsInfo.getHeaderMap(), httpParamsInfo.getBodyMap())
                .map(httpResultFunc)
                .onErrorResumeNext(new ErrorResumeNextFunc(httpResultFunc, observer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Same chain for resetPinOma; the header and body maps of the params are sent unchanged, so
     * any field the server needs must be put into them before this call.
     */
    public void resetPinOma(Observer<ResetPinBean> observer, HttpParamsInfo2 httpParamsInfo) {
        HttpResultFunc httpResultFunc =
                new HttpResultFunc<>(httpParamsInfo, ResetPinBean.class);
        ServiceGenerator2.getInstance().getApi(httpParamsInfo)
                .resetPinOma(httpParamsInfo.getHeaderMap(), httpParamsInfo.getBodyMap())
                .map(httpResultFunc)
                .onErrorResumeNext(new ErrorResumeNextFunc(httpResultFunc, observer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


    /**
     * Same chain for the carrier query, with QueryCarrierBean as the data class.
     */
    public void queryCarrier(Observer<QueryCarrierBean> observer, HttpParamsInfo2 httpParamsInfo) {
        HttpResultFunc httpResultFunc =
                new HttpResultFunc<>(httpParamsInfo, QueryCarrierBean.class);
        ServiceGenerator2.getInstance().getApi(httpParamsInfo)
                .queryCarrier(httpParamsInfo.getHeaderMap(), httpParamsInfo.getBodyMap())
                .map(httpResultFunc)
                .onErrorResumeNext(new ErrorResumeNextFunc(httpResultFunc, observer))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

}
