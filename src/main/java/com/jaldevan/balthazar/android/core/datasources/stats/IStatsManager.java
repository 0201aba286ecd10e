/*
 * Declares the app's usage-statistics operations. These cover session and study-time tracking
 * driven by start/stop and foreground/background callbacks, per-day stats lists and study-time
 * totals with overloads taking a library book id, streak, readiness and ranking queries, and
 * helpers that group day stats into DateTime-keyed maps and format a duration in milliseconds as
 * text.
 */
package com.jaldevan.balthazar.android.core.datasources.stats;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking;
import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats;

import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

public interface IStatsManager {

    /**
     *  Start the app session tracking
     */
    void startTracking();

    /**
     * Stop the app session tracking
     */
    void stopTracking(boolean includeStudyTimeInDayStats);

    void onAppForeground();

    void onAppBackground();

    void saveOngoingDayStats(boolean resetCounters, boolean updateStudyTimerFilename);

    void saveMainLibraryBookDayStats();

    void startStudyTimer();

    void startTrackingForLibraryBook(String libraryBookId);

    /**
     * Stop the study timer, should be called when the user left any main content page
     */
    void stopStudyTimer();

    long getTotalStudyTimeMillis();

    long getTotalStudyTimeMillis(String libraryBookId);

    long getTotalStudyTimeMillisCompat();

    long getTotalStudyTimeMillisForMainContent();

    List<CoachingDayStats> getDayStats();

    List<CoachingDayStats> getDayStats(String libraryBookId);

    @Deprecated
    long getSessionAverageDurationMillis();

    long getCurrentSessionDurationMillis();

    int getCurrentStreakInDays();

    @Deprecated
    int getSessionsCount();

    @Deprecated
    long getCurrentWeekStudyTimeMillis();

    @Deprecated
    int getCurrentWeekStreak();

    @Deprecated
    long getBestWeekStudyTimeMillis();

    @Deprecated
    int getBestWeekStreak();

    @Deprecated
    int getCurrentStreakInWeeks();

    Pair<Integer, Integer> getDaysOfWeekStudied(String libraryBookId);

    float getGlobalPercentReady();

    float getGlobalPercentReady(boolean isLibraryOnly);

    String getReadyLabel();

    @Nullable
    Pair<Integer, Integer> getUserRankingInSchool();

    @Nullable
    ApiRanking getRanking();

    Pair<Integer, Integer> getCurrentWeekStats(@Nullable List<CoachingDayStats> dayStatsList, @Nullable Map<DateTime, List<CoachingDayStats>> groupedDayStats);

    void onContentPageInteractedWith();

    void onContentPageLeft();
    void clear();

    Map<DateTime, List<CoachingDayStats>> groupByDay(@NonNull List<CoachingDayStats> dayStatsList);
    Map<DateTime, List<CoachingDayStats>> groupByWeek(@NonNull List<CoachingDayStats> dayStatsList);
    Map<DateTime, List<CoachingDayStats>> groupByMonth(@NonNull List<CoachingDayStats> dayStatsList);
    String printDuration(long durationMillis);

}
