/*
 * Contract for game-service sign-in checks and for deciding when to suggest signing in.
 */
package com.jaldevan.balthazar.android.core.games;

public interface IPlayGamesManager {
    boolean isPlayGameAvailable();
    boolean isUserSignedIn();
    void signInSilently();
    boolean shouldDisplaySignInDialog();
    void setSignInDialogNeverAskAgain();
}
