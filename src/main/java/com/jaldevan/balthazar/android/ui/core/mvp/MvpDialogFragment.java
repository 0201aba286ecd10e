package com.jaldevan.balthazar.android.ui.core.mvp;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Dialog fragment owning a presenter. Most dialogs build their content in onCreateDialog, with no
 * fragment view, so the presenter is attached from onCreate to onDestroy.
 */
public abstract class MvpDialogFragment<P extends Mvp.IPresenter> extends DialogFragment implements Mvp.IView {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
        // createPresenter may return null; every presenter call here is guarded.
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Detached before super.onDestroy, then nulled, so code running after destruction
            // finds no presenter.
            presenter.detachView();
            presenter = null;
        }
        super.onDestroy();
    }
}
