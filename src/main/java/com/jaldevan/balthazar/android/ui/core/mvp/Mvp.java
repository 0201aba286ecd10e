package com.jaldevan.balthazar.android.ui.core.mvp;

/**
 * Base contract of every screen: a view and the presenter attached to it while the view lives.
 */
public interface Mvp {

    interface IView {
    }

    interface IPresenter<V extends IView> {

        /**
         * May be called again after detachView with a new view, as MvpFragment does when its view
         * is recreated.
         */
        void attachView(V view);

        void detachView();
    }
}
