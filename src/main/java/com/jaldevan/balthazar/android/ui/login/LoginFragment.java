package com.jaldevan.balthazar.android.ui.login;

/**
 * A screen hosted by LoginActivity: the host's validate button and back key are handed to it.
 */
public interface LoginFragment {

    void onValidateButtonClicked();

    /**
     * @return true when the screen handled the back key itself (for example by going back one
     * step), false to leave it to the host.
     */
    boolean handleBackEvent();
}
