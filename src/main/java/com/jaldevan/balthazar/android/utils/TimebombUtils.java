/*
 * Decides whether the app must show the timebomb screen, using the timebomb settings in the app
 * configuration. checkTimebomb returns an Intent for that screen or null.
 */
package com.jaldevan.balthazar.android.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.ui.timebomb.TimebombActivity;

public class TimebombUtils {

    /**
     * Returns null when there is no configuration, no timebomb or no start date, or when the start
     * date has not passed yet. After the start date, a null version targets every build; otherwise
     * the screen is shown only when the truncated app version compares at or below the configured
     * one.
     */
    @Nullable
    public static Intent checkTimebomb(Activity activity) {
        IContentDatasource contentDatasource = DatasourceFactory.contentDatasource(activity.getApplicationContext());
        AppConfigurations appConfigurations = contentDatasource.getAppConfigurations();

        if (appConfigurations != null && appConfigurations.timebomb() != null && appConfigurations.timebomb().startDate() != null) {
            boolean startTimebomb = false;
            boolean allowBack = true;

            boolean isTimebombActiveForTime = System.currentTimeMillis() > appConfigurations.timebomb().startDate().getTime();
            if (isTimebombActiveForTime) {
                if (appConfigurations.timebomb().version() == null) {
                    startTimebomb = true;
                } else {
                    String timebombVersion = appConfigurations.timebomb().version();
                    int compare = new ComparableVersion(getTruncatedVersion(timebombVersion))
                            .compareTo(new ComparableVersion(timebombVersion));
                    Log.i("TEST", "compare result = " + compare);
                    startTimebomb = compare <= 0;
                }
            }

            if (startTimebomb) {
                // Once the end date has passed, allowBack becomes false and its negation is passed
                // to the intent; without an end date, going back stays allowed.
                allowBack = appConfigurations.timebomb().endDate() == null || System.currentTimeMillis() < appConfigurations.timebomb().endDate().getTime();
                return TimebombActivity.getTimebombIntent(activity, !allowBack);
            }
            return null;

        }
        return null;
    }

    // Returns the app version, cut to major.minor when the given version only has two parts
    private static String getTruncatedVersion(String version) {
        String versionTruncated = "4.4.1";
        String[] splitInitialVersion = version.split("\\.");
        // For example, the timebomb version "4.5" has two parts, so "4.4.1" becomes "4.4" and both
        // sides compare at the same precision; "4.4.0" has three parts, so it is compared against
        // "4.4.1" unchanged.
        if (splitInitialVersion.length == 2) {
            String[] versionArray = versionTruncated.split("\\.");
            versionTruncated = versionArray[0] + "." + versionArray[1];
        }
        return versionTruncated;
    }
}
