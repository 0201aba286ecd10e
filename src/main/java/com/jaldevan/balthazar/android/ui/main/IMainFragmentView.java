package com.jaldevan.balthazar.android.ui.main;

import com.jaldevan.balthazar.android.ui.core.SharingType;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

/**
 * View of a screen shown in the main screen's content area (see AbstractMainFragment).
 */
public interface IMainFragmentView extends Mvp.IView {

    void setupToolbar(String title, boolean displayUpArrow);

    void displayShareDialog(SharingType sharingType, String contentId, String... contentExtras);
}
