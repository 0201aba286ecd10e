/*
 * Stand-in for Google Play Games (com.google.android.gms:play-services-games, not served here),
 * written for this build with the members the app calls. It talks to no service: scores and steps
 * are accepted and dropped.
 */
package com.google.android.gms.games;

public class AchievementsClient {

    AchievementsClient() {
    }

    public void setSteps(String id, int numSteps) {
    }
}
