/*
 * Supplies the stats interface with made-up values instead of tracked study data. Streak, total
 * study time and readiness are drawn once at random and then kept on the instance. Day stats are
 * generated for the last hundred days, and week or month grouping works on whatever list is passed
 * in. Tracking, timer and saving calls do nothing, most week, session and best figures are zero,
 * and rankings are read from the user session manager. One shared instance is created lazily
 * through getInstance.
 */
package com.jaldevan.balthazar.android.core.stats

import android.content.Context

import androidx.core.util.Pair

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager
import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats
import com.jaldevan.balthazar.android.core.model.stats.CoachingStatsGoal
import com.jaldevan.balthazar.android.core.session.UserSessionManager
import com.jaldevan.balthazar.android.utils.CalendarUtils

import java.util.Date
import java.util.Random

import org.joda.time.DateTime
import org.joda.time.LocalDateTime

class MockStatsManager(context: Context, var userSessionManager: UserSessionManager) : IStatsManager {

    /**
     * Set in init to the application context rather than the context passed in, since the shared
     * instance can outlive its caller.
     */
    private val context: Context

    override fun getCurrentStreakInDays(): Int = streakInDays

    /**
     * Starts at -1 so the first read draws a value: any value below 1 is replaced by
     * randomBetween(4, 10), which is 4 to 9, and later reads return the same number.
     */
    private var streakInDays = -1
        get() {
            if (field < 1) {
                field = randomBetween(4, 10)
            }
            return field
        }

    override fun getTotalStudyTimeMillis(): Long = studyTimeMillis

    /**
     * Same lazy draw as the streak: randomBetween(100, 200) gives 100 to 199 minutes, for example
     * 150 becomes 150 * 60 * 1000 = 9,000,000 ms.
     */
    private var studyTimeMillis: Long = 0
        get() {
            if (field < 1) {
                field = randomBetween(100, 200) * 60 * 1000L
            }
            return field
        }

    override fun getTotalStudyTimeMillisCompat(): Long
        = studyTimeMillis

    /**
     * Only the no-argument getGlobalPercentReady fills this with 20 to 29, so the Boolean overload
     * returns 0 until that getter has been called once.
     */
    private var globalReady: Float = 0f

    override fun getGlobalPercentReady(): Float
        {
            if (globalReady < 1) {
                globalReady = randomBetween(20, 30).toFloat()
            }
            return globalReady
        }

    override fun getGlobalPercentReady(isMainContent: Boolean): Float = globalReady

    /**
     * A true isMainContentIsSchoolYear boolean resource gives the default ready string, false
     * gives the library-book one.
     */
    override fun getReadyLabel(): String
        = if (context.resources.getBoolean(R.bool.isMainContentIsSchoolYear)) {
            context.getString(R.string.statsScreen_ready_default)
        } else {
            context.getString(R.string.statsScreen_ready_other_libraryBook)
        }

    init {
        this.context = context.applicationContext
    }

    /**
     * nextInt excludes its bound, so the result is low to high - 1, and high must be greater than
     * low or nextInt throws. A new Random is created on each call.
     */
    private fun randomBetween(low: Int, high: Int): Int {
        return Random().nextInt(high - low) + low
    }

    override fun getDayStats(): List<CoachingDayStats> {
        val fakeDayStats = ArrayList<CoachingDayStats>()
        val endDate = Date()

        // Covers the last 100 days up to now, which getRangeDates expands to one date per day.
        val startDate = LocalDateTime.fromDateFields(endDate).minusDays(100).toDate()

        val dates = CoachingStatsManager.getRangeDates(EnumStatPeriodicity.DAY, startDate, endDate)

        for ((i, date) in dates.withIndex()) {
            // randomBetween(2, 3) can only return 2, so only the dates at even positions 0, 2, 4
            // and so on get an entry.
            if (i % randomBetween(2, 3) == 0) {
                val dayStat = CoachingDayStats()
                // Only studyTime varies, from 1 to 7; every generated day gets the same values for
                // the other fields.
                dayStat.studyTime = randomBetween(1, 8).toLong()
                dayStat.minutesPerWeek = 60
                dayStat.objective = "medium"
                dayStat.day = date
                dayStat.userPercentReady = 6.3f
                fakeDayStats.add(dayStat)
            }
        }

        return fakeDayStats
    }

    /**
     * The appId is ignored, and each call builds a new list, so two calls can return different
     * study times.
     */
    override fun getDayStats(appId: String?): List<CoachingDayStats> {
        return getDayStats()
    }

    override fun startTrackingForLibraryBook(nextBookDisplayed: String?) {}

    /**
     * Returns the fixed pair (3, 5) for any appId.
     */
    override fun getDaysOfWeekStudied(appId: String): Pair<Int, Int>? = Pair(3, 5)

    override fun saveMainLibraryBookDayStats() {}
    override fun getCurrentWeekStreak(): Int
        = 0
    override fun getCurrentWeekStudyTimeMillis(): Long
        = 0
    override fun getSessionsCount(): Int
        = 0
    override fun getSessionAverageDurationMillis(): Long
        = 0
    override fun getCurrentSessionDurationMillis(): Long
        = 0

    override fun getBestWeekStudyTimeMillis(): Long
        = 0

    override fun getBestWeekStreak(): Int
        = 0

    override fun getCurrentStreakInWeeks(): Int
        = 0

    override fun getTotalStudyTimeMillis(appId: String?): Long = studyTimeMillis

    /**
     * Day grouping always returns an empty map, unlike week and month, which group the list that
     * is passed in.
     */
    override fun groupByDay(dayStats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> = LinkedHashMap()

    override fun groupByWeek(dayStats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> = groupBy(dayStats, EnumStatPeriodicity.WEEK)

    override fun groupByMonth(dayStats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> = groupBy(dayStats, EnumStatPeriodicity.MONTH)
    override fun getTotalStudyTimeMillisForMainContent(): Long
        = studyTimeMillis

    /**
     * Ignores both arguments and returns the fixed pair (35, 90).
     */
    override fun getCurrentWeekStats(stats: List<CoachingDayStats>?, groupedStats: Map<DateTime, List<CoachingDayStats>>?): Pair<Int, Int>? {
        return Pair(35,90)
    }

    private val currentUserGoal: CoachingStatsGoal?
        get() = CoachingStatsGoal.MEDIUM

    override fun startTracking() {}

    override fun stopTracking(save: Boolean) {}

    override fun onContentPageInteractedWith() {}

    override fun saveOngoingDayStats(syncNow: Boolean, evenIfNoStudyTime: Boolean) {}

    override fun onAppForeground() {}

    override fun onAppBackground() {}

    override fun startStudyTimer() {}

    override fun stopStudyTimer() {}

    override fun onContentPageLeft() {}

    /**
     * Groups a list of CoachingDayStats by periodicity.
     * @param periodicity either WEEK or MONTH
     */
    private fun groupBy(dayStats: List<CoachingDayStats>?, periodicity: EnumStatPeriodicity): Map<DateTime, List<CoachingDayStats>> {
        val result = LinkedHashMap<DateTime, List<CoachingDayStats>>()
        // Null or empty input gives an empty map. The list is walked once in order, and a period
        // closes as soon as a day falls outside it, so the input must be sorted by day.
        if (dayStats != null && !dayStats.isEmpty()) {
            // The first entry's dayAsDateTime must not be null, or the !! throws. It is moved back
            // to the Monday of its week or the first day of its month to form the first key.
            var currentKey = dayStats[0].dayAsDateTime
            if (EnumStatPeriodicity.WEEK == periodicity) {
                currentKey = DateTime(CalendarUtils.getMondayForWeek(currentKey!!.toDate()))
            } else if (EnumStatPeriodicity.MONTH == periodicity) {
                currentKey = DateTime(CalendarUtils.getFirstDayOfMonth(currentKey!!.toDate()))
            }
            var daysForPeriod = ArrayList<CoachingDayStats>()
            // Adds the first key with an empty list, so it comes first in the map's order; the
            // list is replaced when the period closes.
            result[currentKey!!] = ArrayList()
            for (day in dayStats) {
                // Example for WEEK with days Mon 3, Wed 5 and Mon 10: key Mon 3 collects days 3
                // and 5. Day 10 saves [3, 5] under Mon 3 and opens key Mon 10 with [10], which the
                // put after the loop saves. A day that falls back into an earlier period replaces
                // that period's list.
                if (EnumStatPeriodicity.WEEK == periodicity
                        && CalendarUtils.areInSameWeek(currentKey!!.toDate(), day.day)) {
                    // Add to current key.
                    daysForPeriod.add(day)
                } else if (EnumStatPeriodicity.MONTH == periodicity
                        && CalendarUtils.areInSameMonth(currentKey!!.toDate(), day.day)) {
                    // Add to current key.
                    daysForPeriod.add(day)
                } else {
                    // Save previous key's day stats.
                    result[currentKey!!] = daysForPeriod

                    // Change key
                    if (EnumStatPeriodicity.WEEK == periodicity) {
                        // The new key comes from the day that broke the run, and that day starts
                        // the new list.
                        currentKey = DateTime(CalendarUtils.getMondayForWeek(day.day))
                    } else if (EnumStatPeriodicity.MONTH == periodicity) {
                        currentKey = DateTime(CalendarUtils.getFirstDayOfMonth(day.day))
                    }
                    daysForPeriod = ArrayList<CoachingDayStats>()
                    daysForPeriod.add(day)
                }
            }

            // Save the latest key's day stats.
            result[currentKey!!] = daysForPeriod
        }
        return result
    }

    override fun getRanking(): ApiRanking?
        = userSessionManager.ranking

    override fun getUserRankingInSchool(): Pair<Int, Int>?
        {
            val rank = userSessionManager.ranking?.studiedMinutes?.rank
            val total = userSessionManager.ranking?.total
            // Both the studied-minutes rank and the total must be present. If there is no ranking
            // or either value is missing, the result is null.
            return if (rank != null && total != null) {
                Pair<Int, Int>(rank, total)
            } else {
                null
            }
        }

    override fun printDuration(durationMs: Long): String {
        return ""
    }
    override fun clear() {}

    companion object {

        private var sInstance: MockStatsManager? = null

        /**
         * Creates the shared instance on the first call, using that caller's application context.
         * Later calls return the same instance whatever context they pass.
         */
        fun getInstance(context: Context): MockStatsManager {
            if (sInstance == null) {
                val userSessionManager = DatasourceFactory.getUserSessionManager(context.applicationContext)
                sInstance = MockStatsManager(context, userSessionManager)
            }

            return sInstance!!
        }
    }
}
