/*
 * Pairs the success callbacks for face comparison, the two activation steps and the PIN reset with
 * the abstract presenter that issues those four requests. Failures reach the view through the
 * inherited onError.
 */
package cn.com.solvetec.eid.unify.presenter;

import cn.com.solvetec.eid.unify.base.BasePresenterImpl;
import cn.com.solvetec.eid.unify.base.BaseView2;
import cn.com.solvetec.eid.unify.bean.CompareImageResultBean;
import cn.com.solvetec.eid.unify.bean.OpeningOneBean;
import cn.com.solvetec.eid.unify.bean.OpeningTwoBean;
import cn.com.solvetec.eid.unify.bean.ResetPinBean;
import cn.com.solvetec.eid.unify.http.HttpParamsInfo2;

/**
 * @description:   我的EID 激活实名Contract
 */

public class MyEidContract {
    public interface MyEidView extends BaseView2<MyEidPresenterBase>{
        void onCompareImageSuccess(CompareImageResultBean e);
        void onOpeningOneSuccess(OpeningOneBean e);
        void onOpeningTwoSuccess(OpeningTwoBean e);
        void onResetPinSuccess(ResetPinBean e);
    }

    public static abstract class MyEidPresenterBase extends BasePresenterImpl<MyEidView> {
        /**
         * Package-private like the other three, so only code in this package can call these on the
         * base type.
         */
        abstract void compareImage(HttpParamsInfo2 info);
        abstract void openingOne(HttpParamsInfo2 info);
        abstract void openingTwo(HttpParamsInfo2 info);
        abstract void resetPin(HttpParamsInfo2 info);
    }
}
