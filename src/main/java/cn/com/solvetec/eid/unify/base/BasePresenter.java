/*
 * Defines how a presenter attaches to and detaches from its view.
 */
package cn.com.solvetec.eid.unify.base;

/**
 * presenter接口
 */

public interface BasePresenter<T> {
    void takeView(T view);

    void dropView();
}
