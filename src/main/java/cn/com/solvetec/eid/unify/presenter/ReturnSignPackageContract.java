/*
 * Pairs the sign-package success callback with the abstract presenter that requests it. Failures
 * reach the view through the onError inherited from BaseView2, and the request method is
 * package-private.
 */
package cn.com.solvetec.eid.unify.presenter;

import cn.com.solvetec.eid.unify.base.BasePresenterImpl;
import cn.com.solvetec.eid.unify.base.BaseView2;
import cn.com.solvetec.eid.unify.bean.ReturnSignPackageBean;
import cn.com.solvetec.eid.unify.http.HttpParamsInfo2;

public class ReturnSignPackageContract {

    public interface ReturnSignPackageView extends BaseView2<ReturnSignPackagePresenterBase> {
        void onReturnSignPackageSuccess(ReturnSignPackageBean bean);
    }

    public static abstract class ReturnSignPackagePresenterBase extends BasePresenterImpl<ReturnSignPackageView> {
        abstract void requestSignPackage(HttpParamsInfo2 info);
    }
}
