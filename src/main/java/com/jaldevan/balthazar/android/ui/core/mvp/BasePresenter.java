package com.jaldevan.balthazar.android.ui.core.mvp;

/**
 * Holds the attached view; it is null before attachView and after detachView.
 */
public abstract class BasePresenter<T extends Mvp.IView> implements Mvp.IPresenter<T> {

    /**
     * Null outside attachView and detachView, so check it before every use.
     */
    protected T view;

    @Override
    public void attachView(T view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
