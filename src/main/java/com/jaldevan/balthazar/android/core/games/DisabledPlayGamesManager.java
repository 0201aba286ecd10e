/*
 * No-op IPlayGamesManager: it reports games as unavailable and the user as signed out, never asks
 * for the sign-in dialog, and ignores sign-in and opt-out calls.
 */
package com.jaldevan.balthazar.android.core.games;

public class DisabledPlayGamesManager implements IPlayGamesManager {
    @Override
    public boolean isPlayGameAvailable() {
        return false;
    }

    @Override
    public boolean isUserSignedIn() {
        return false;
    }

    @Override
    public void signInSilently() {

    }

    @Override
    public boolean shouldDisplaySignInDialog() {
        return false;
    }

    @Override
    public void setSignInDialogNeverAskAgain() {

    }
}
