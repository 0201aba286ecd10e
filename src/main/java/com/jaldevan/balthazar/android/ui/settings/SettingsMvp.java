/*
 * Contract between the settings fragment and its presenter: the presenter drives IView to show the
 * sync state, the warning dialog and the main screen, and the view reports user actions through
 * IPresenter.
 */
package com.jaldevan.balthazar.android.ui.settings;

import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

interface SettingsMvp {

    interface IView extends Mvp.IView {
        void setSyncEnabled(boolean autoSyncEnabled);
        void launchMainScreen();
        void displayConnectionNeededWarningDialog();
    }

    interface IPresenter extends Mvp.IPresenter<IView> {
        void loadSettings();
        void toggleSyncEnabled(boolean enabled);
        void onButtonSyncClicked();
        void onConfirmSyncContentDialog();
        void onCancelSyncContentDialog();
    }
}
