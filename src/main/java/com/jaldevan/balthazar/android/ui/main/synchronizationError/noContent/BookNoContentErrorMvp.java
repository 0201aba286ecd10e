/*
 * Declares the contract for the no-content error screen: the presenter receives the support-email
 * and profiling clicks, and the view either opens email or launches the profile refresh screen.
 */
package com.jaldevan.balthazar.android.ui.main.synchronizationError.noContent;

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

interface BookNoContentErrorMvp {

    interface IView extends Mvp.IView {

        void openEmailForSupport();

        void launchProfileRefreshAllScreen();
    }

    interface IPresenter extends Mvp.IPresenter<IView> {

        void onSupportEmailButtonClicked();

        void onProfilingButtonClicked();

    }
}
