/*
 * Gives presenters a list of request observers and detaches the view from each one when the
 * presenter's view is dropped.
 */
package cn.com.solvetec.eid.unify.base;

import java.util.ArrayList;
import java.util.List;

/**
 * presenter实现类
 */

public abstract class BasePresenterImpl<T> implements BasePresenter<T> {
    //创建需要销毁的Observers
    protected List<BaseObserver> observers = new ArrayList<>();

    /**
     * 用于销毁Observer
     */
    @Override
    public void dropView() {
        for (BaseObserver observer : observers) {
            observer.dropIView();
        }
    }
}
