package com.jaldevan.balthazar.android.ui.login;

import androidx.fragment.app.Fragment;

/**
 * What LoginActivity offers the screens it hosts: its title, its validate button (with a progress
 * state) and the replacement of the shown screen.
 */
public interface LoginFragmentActivityInterface {

    void setActivityTitle(String title);

    void displayValidateButton();

    void hideValidateButton();

    void setValidateButtonEnabled(boolean enabled);

    void showValidateProgress();

    /**
     * Ends the progress state, showing success or going back to the plain button.
     */
    void hideValidateProgress(boolean successful);

    void replaceContainerFragment(Fragment fragment, boolean addToBackStack, boolean withAnimation);
}
