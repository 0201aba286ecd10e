/*
 * Stand-in for Google Play Games (com.google.android.gms:play-services-games, not served here),
 * written for this build with the members the app calls. It talks to no service: scores and steps
 * are accepted and dropped.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Scope;

public final class Games {

    public static final Scope SCOPE_GAMES_LITE = new Scope("https://www.googleapis.com/auth/games_lite");

    private Games() {
    }

    /**
     * Arguments ignored; Play Games binds the client to them.
     */
    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount signInAccount) {
        return new LeaderboardsClient();
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount signInAccount) {
        return new AchievementsClient();
    }
}
