/*
 * Decides what an HTTP chain does after an error, using the code that HttpResultFunc recorded. If
 * the server had answered "0000", the stream continues with a new empty instance of the data
 * class. Otherwise the observer gets an ApiException with the server's code and message.
 */
package cn.com.solvetec.eid.unify.http;

import com.solvetec.eid.utils.np.TMKeyLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Function;

public class ErrorResumeNextFunc<T> implements Function<Throwable, ObservableSource<T>> {

    private Observer observer;
    private final HttpResultFunc<T> resultFunc;
    private static final String logTag = "ErrorResumeNextFunc";

    public ErrorResumeNextFunc(HttpResultFunc<T> resultFunc, Observer<T> observer) {
        this.resultFunc = resultFunc;
        this.observer = observer;
    }

    @Override
    public ObservableSource<T> apply(Throwable throwable) throws IllegalAccessException, InstantiationException {
        TMKeyLog.e(logTag, "apply: throwable " + throwable.getMessage()+throwable.getClass().getName());
        Observable<T> tObservable = null;
        if ("0000".equals(resultFunc.getServerCode())) {
            TMKeyLog.d(logTag, "apply: HttpApiConst.SUCCESS");
            // 给 入参T一个特定值（新建的空实例）
            final Class<T> aClass = resultFunc.getDataClass();
            TMKeyLog.d(logTag, "apply: aClass "+aClass.getName());
            // newInstance needs an accessible no-argument constructor on the data class; otherwise
            // it throws one of the declared exceptions.
            tObservable = Observable.just(aClass.newInstance());
        } else {
            // If the error came before any response was mapped, the recorded code and message are
            // still null and are passed on as null.
            observer.onError(new ApiException(resultFunc.getServerCode(), resultFunc.getServerMessage()));
        }
        return tObservable;
    }
}
