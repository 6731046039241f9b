/*
 * Pairs the user-status success callback with the abstract presenter that queries it. The query
 * method is package-private, so only code in this package can call it on the base type.
 */
package cn.com.solvetec.eid.unify.presenter;

import cn.com.solvetec.eid.unify.base.BasePresenterImpl;
import cn.com.solvetec.eid.unify.base.BaseView2;
import cn.com.solvetec.eid.unify.bean.QueryUserStatusBean;
import cn.com.solvetec.eid.unify.http.HttpParamsInfo2;

public class QueryRealnameContract {

    public interface QueryRealnameView extends BaseView2<QueryRealnamePresenterBase> {
        void onQueryUserStatusSuccess(QueryUserStatusBean bean);
    }

    public static abstract class QueryRealnamePresenterBase extends BasePresenterImpl<QueryRealnameView> {
        abstract void queryUserStatus(HttpParamsInfo2 info);
    }
}
