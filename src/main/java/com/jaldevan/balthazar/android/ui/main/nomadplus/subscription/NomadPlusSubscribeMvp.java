/*
 * Declares the contract between the subscription offer screen and its presenter, which receives
 * the restore and terms link clicks.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.subscription;

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

interface NomadPlusSubscribeMvp {

    interface IView extends Mvp.IView {

    }

    interface IPresenter extends Mvp.IPresenter<NomadPlusSubscribeMvp.IView>{

        void onRestoreSubscriptionButtonClicked();

        void onCGUButtonClicked();
    }
}
