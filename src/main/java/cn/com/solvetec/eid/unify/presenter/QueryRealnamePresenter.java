/*
 * Queries the user's status through HttpMethods2's queryPersonCarrier and passes the resulting
 * bean to the attached view. The observer is built with the view held when the request starts, so
 * takeView must come first. The observer is also added to the inherited list so dropView can
 * detach it.
 */
package cn.com.solvetec.eid.unify.presenter;

import cn.com.solvetec.eid.unify.base.BaseObserver;
import cn.com.solvetec.eid.unify.bean.QueryUserStatusBean;
import cn.com.solvetec.eid.unify.http.HttpMethods2;
import cn.com.solvetec.eid.unify.http.HttpParamsInfo2;

import com.solvetec.eid.utils.np.TMKeyLog;

public class QueryRealnamePresenter extends QueryRealnameContract.QueryRealnamePresenterBase {

    private QueryRealnameContract.QueryRealnameView view;
    private static final String TAG = "QueryRealnamePresenter";

    @Override
    public void dropView() {
        super.dropView();
        view = null;
    }

    @Override
    public void takeView(QueryRealnameContract.QueryRealnameView iView) {
        view = iView;
    }

    @Override
    public void queryUserStatus(HttpParamsInfo2 params) {
        BaseObserver<QueryUserStatusBean> observer = new BaseObserver<QueryUserStatusBean>(view, params) {
            @Override
            public void onNext(QueryUserStatusBean bean) {
                TMKeyLog.d(TAG, "queryUserStatus>>>onNext>>>bean:" + bean.toString());
                // Uses the presenter's current view field rather than the one given to the
                // observer.
                view.onQueryUserStatusSuccess(bean);
            }
        };
        observers.add(observer);
        HttpMethods2.getInstance().queryPersonCarrier(observer, params);
    }
}
