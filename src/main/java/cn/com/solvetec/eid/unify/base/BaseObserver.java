/*
 * Turns the outcome of an RxJava request into view callbacks and shared cleanup. onSubscribe
 * registers the Disposable with DisposableManager under the request's tag. onComplete removes it
 * again and, when the request info enables caching, hides the loading dialog. onError turns
 * ApiException failures into a code and message, hands them to the view on the main thread, and
 * shows a toast when the view does not handle them. It then runs onComplete itself. Subclasses
 * supply onNext.
 */
package cn.com.solvetec.eid.unify.base;

import cn.com.solvetec.eid.unify.http.ApiException;
import cn.com.solvetec.eid.unify.http.DisposableManager;
import cn.com.solvetec.eid.unify.http.HttpParamsInfo2;
import cn.com.solvetec.eid.unify.utils.MyToast;
import cn.com.solvetec.eid.unify.utils.ReferenceTool;
import cn.com.solvetec.eid.unify.utils.StringUtil;
import cn.com.solvetec.eid.unify.utils.ToolUtils;
import cn.com.solvetec.eid.unify.utils.dialog.DialogFragUtil;

import com.cn.solvetec.clouddecodingsdk.utils.np.AppExecutors;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.froadeid.base.libs.R;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class BaseObserver<T> implements Observer<T> {
    private BaseView2 mView;
    private HttpParamsInfo2 mInfo;
    /**
     * Stored in onSubscribe so onComplete can remove this exact Disposable from DisposableManager.
     */
    private Disposable mDisposable;
    private static final String TAG = "BaseObserver";

    public BaseObserver(BaseView2 view, HttpParamsInfo2 info) {
        mView = view;
        mInfo = info;
    }

    private void showMsg(String msg) {
        TMKeyLog.d(TAG, " showMsg: " + msg);
        MyToast.toast(msg);
    }

    /**
     * Detaches the view so later errors no longer reach it; onError then only logs, with no toast.
     */
    public void dropIView() {
        mView = null;
    }

    @Override
    public void onSubscribe(Disposable d) {
        mDisposable = d;
        DisposableManager.getInstance().addDisposable(mInfo.getTag(), d);
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(final Throwable e) {
        TMKeyLog.d(TAG, "onError: Throwable : " + e.getMessage() + e.getClass().getName());
        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            String code = apiException.getErrorCode();
            String errMsg = apiException.getMessage();
            // Without a network the exception's own values are replaced: the code becomes "-1" and
            // the message becomes the network-unavailable string. With a network, an empty server
            // message is replaced by the generic server-error string instead.
            if (!(ToolUtils.getInstance()).isNetworkAvailable()) {
                code = "-1";
                errMsg = ReferenceTool.getString(R.string.network_is_not_available);
            } else if (StringUtil.isEmpty(errMsg)) {
                errMsg = ReferenceTool.getString(R.string.http_server_error);
            }
            if (mView != null) {//view不为空
                TMKeyLog.d(TAG, "onError: mView!=null");
                final String finalCode = code;
                final String finalErrMsg = errMsg;
                //调用主线程更新UI代码
                AppExecutors.getAppExecutors().postMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // A false return means the view did not handle the error, so the message
                        // is shown as a toast.
                        if (!mView.onError(finalCode, finalErrMsg, mInfo)) { //view处理异常
                            TMKeyLog.e(TAG, " : onError: !mView.onError(code,errMsg,mInfo) == true");
                            showMsg(finalErrMsg);
                        } else {
                            TMKeyLog.e(TAG, " : onError: !mView.onError(code,errMsg,mInfo) == false");
                        }
                    }
                });

            } else {
                TMKeyLog.d(TAG, "onError: mView ==null");
            }
        } else if (e != null) {
            // Failures other than ApiException are only logged; the view is not told.
            TMKeyLog.e(TAG, " : onError: " + e.getMessage() + " : " + e.getClass().getName());
        } else {
            TMKeyLog.e(TAG, " : onError: e is null");
        }
        // Calling onComplete here keeps the Disposable registration and the loading dialog from
        // outliving a failed request.
        onComplete();
    }

    @Override
    public void onComplete() {
        TMKeyLog.d(TAG, "onComplete: TAG = " + mInfo.getTag() + "  Type = " + mInfo.getType());
        if (mInfo.isCacheEnabled()) {
            DialogFragUtil.hideLoadingDialog();
        }
        DisposableManager.getInstance().removeDisposable(mInfo.getTag(), mDisposable);
    }
}
