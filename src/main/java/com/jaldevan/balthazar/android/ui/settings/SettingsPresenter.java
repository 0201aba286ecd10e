/*
 * Turns settings-screen events into calls on UserSettingsManager and the login datasource and
 * answers through the view. The sync switch reads and writes the auto-sync flag, while the sync
 * button only opens a warning dialog. Confirming that dialog resets the first synchronization and
 * then returns to the main screen.
 */
package com.jaldevan.balthazar.android.ui.settings;

import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

class SettingsPresenter extends BasePresenter<SettingsMvp.IView> implements SettingsMvp.IPresenter {

    private final UserSettingsManager settingsManager;
    private final ILoginDatasource loginDatasource;

    SettingsPresenter(IAnalyticsManager analyticsManager, ILoginDatasource loginDatasource, UserSettingsManager settingsManager) {
        this.settingsManager = settingsManager;
        this.loginDatasource = loginDatasource;
    }

    @Override
    public void loadSettings() {
        boolean autoSyncEnabled = settingsManager.isAutoSyncEnabled();
        // Pushes the stored per-user value into the view's sync switch.
        view.setSyncEnabled(autoSyncEnabled);
    }

    @Override
    public void onButtonSyncClicked() {
        view.displayConnectionNeededWarningDialog();
    }

    @Override
    public void toggleSyncEnabled(boolean enabled) {
        // Saved under the currently logged-in user's key.
        settingsManager.setAutoSyncEnabled(enabled);
    }

    @Override
    public void onConfirmSyncContentDialog() {
        // The invalidation is requested before the main screen is launched.
        loginDatasource.invalidateFirstSynchronization();
        view.launchMainScreen();
    }

    @Override
    public void onCancelSyncContentDialog() {
        // noop
    }
}
