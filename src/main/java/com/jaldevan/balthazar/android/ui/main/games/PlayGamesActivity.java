/*
 * Shows whether the member is signed in to Play Games and offers a sign-in button when they are
 * not. onCreate gets the manager from DatasourceFactory, wires the status text and the button, and
 * then calls refreshStatus, which reads the state from that manager. The button launches the
 * Google sign-in screen for a result. onActivityResult re-reads the state when that screen returns
 * under this screen's request code, whatever the result code is.
 */
package com.jaldevan.balthazar.android.ui.main.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.games.IPlayGamesManager;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity;

import timber.log.Timber;

/**
 * The games entry of the secondary menu: whether the member is signed in to Google Play Games
 * (where study time is sent as scores and achievements), and the sign-in when not.
 */
public class PlayGamesActivity extends BaseFragmentActivity {

    /**
     * Ties the sign-in screen's result back to onActivityResult; any other request code is passed
     * to the base class only.
     */
    private static final int PLAY_GAMES_SIGN_IN_REQUEST_CODE = 601;

    /**
     * Set in onCreate and read by refreshStatus, so the status can only be refreshed after setup
     * has passed the isFinishing check.
     */
    private IPlayGamesManager playGamesManager;
    private TextView statusTextView;

    public static Intent getStartingIntent(Context context) {
        return new Intent(context, PlayGamesActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base activity has already chosen to finish, setup stops here and both fields
        // stay null.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_play_games);
        setupToolbar(getString(R.string.menuScreen_gameCell_title_android));
        // Only the application context is handed over, so the manager does not get this activity
        // from this call.
        playGamesManager = DatasourceFactory.playGamesManager(getApplicationContext());
        statusTextView = findViewById(R.id.play_games_status_textview);
        findViewById(R.id.play_games_signin_button).setOnClickListener(v -> signIn());
        // The first display comes straight from the manager's current state, before any sign-in
        // attempt.
        refreshStatus();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so a success and a cancel both lead to a fresh read of
        // the manager's state.
        if (requestCode == PLAY_GAMES_SIGN_IN_REQUEST_CODE) {
            refreshStatus();
        }
    }

    private void signIn() {
        try {
            // DEFAULT_GAMES_SIGN_IN asks for the games sign-in, and the client's intent is started
            // under the request code above.
            startActivityForResult(GoogleSignIn.getClient(this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).getSignInIntent(),
                    PLAY_GAMES_SIGN_IN_REQUEST_CODE);
        } catch (Exception e) {
            // A failure while building or starting the intent is logged, and the screen stays as
            // it was.
            Timber.e(e, "Could not start the Play Games sign-in");
        }
    }

    private void refreshStatus() {
        boolean signedIn = playGamesManager.isUserSignedIn();
        // The text and the button change together: signed in gives the signed-in text with the
        // button gone, and otherwise the signed-out text with the button shown.
        statusTextView.setText(signedIn ? R.string.playGamesScreen_signedIn_text : R.string.playGamesScreen_signedOut_text);
        findViewById(R.id.play_games_signin_button).setVisibility(signedIn ? android.view.View.GONE : android.view.View.VISIBLE);
    }
}
