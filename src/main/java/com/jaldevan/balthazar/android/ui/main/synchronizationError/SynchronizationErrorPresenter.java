/*
 * Presenter with no state of its own that forwards a retry click straight back to the attached
 * view as a retrySynchronization call.
 */
package com.jaldevan.balthazar.android.ui.main.synchronizationError;

import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

class SynchronizationErrorPresenter extends BasePresenter<SynchronizationErrorMvp.IView> implements SynchronizationErrorMvp.IPresenter {

    SynchronizationErrorPresenter() {
    }

    @Override
    public void onRetryButtonClicked() {
        view.retrySynchronization();
    }
}
