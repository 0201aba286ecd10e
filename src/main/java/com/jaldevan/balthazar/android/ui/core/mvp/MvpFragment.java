/*
 * Ties a presenter's lifetime to the fragment: one presenter per fragment instance, attached each
 * time a view is created and detached before that view is destroyed. A presenter that outlives its
 * view, as on the back stack, then never holds a destroyed view.
 */
package com.jaldevan.balthazar.android.ui.core.mvp;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Fragment owning a presenter: created in onCreate, attached while the fragment's view lives
 * (onViewCreated to onDestroyView) and dropped in onDestroy.
 */
public abstract class MvpFragment<P extends Mvp.IPresenter> extends Fragment implements Mvp.IView {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null result is allowed; the attach and detach steps both check for it.
        presenter = createPresenter();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter = null;
    }
}
