/*
 * Presenter with no state that turns each click into the matching view action: a support-email
 * click opens email, and a profiling click launches the profile refresh screen.
 */
package com.jaldevan.balthazar.android.ui.main.synchronizationError.noContent;

import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

class BookNoContentErrorPresenter extends BasePresenter<BookNoContentErrorMvp.IView> implements BookNoContentErrorMvp.IPresenter {

    @Override
    public void onSupportEmailButtonClicked() {
        view.openEmailForSupport();
    }

    @Override
    public void onProfilingButtonClicked() {
        view.launchProfileRefreshAllScreen();
    }
}
