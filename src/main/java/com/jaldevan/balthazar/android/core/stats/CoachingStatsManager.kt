/*
 * Tracks how long a logged-in user spends on a library book's content and turns that time into
 * per-day coaching stats. While pages are being interacted with, a main-thread Handler tick adds
 * one 5-second interval to an in-memory session counter. That counter is folded right away into a
 * day duration and a total duration in SharedPreferences, and an inactivity callback stops the
 * timer after three minutes without interaction. Each fold first compares the stored last-opened
 * timestamp with today to update the day streak and, on a new day, hands the finished day's
 * minutes to the content datasource as a CoachingDayStats record. Preference keys carry the
 * current app id as a suffix, so currentAppId must be set before reads and writes reach the right
 * book's values. Companion helpers sum, fill and group day stats for weekly and monthly displays.
 */
package com.jaldevan.balthazar.android.core.stats

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import androidx.core.util.Pair
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.events.StatsUpdatedEvent
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression
import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats
import com.jaldevan.balthazar.android.core.model.stats.CoachingObjective
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager
import com.jaldevan.balthazar.android.core.session.UserSessionManager
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.comparators.DayStatsComparator
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.utils.CalendarUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import org.greenrobot.eventbus.EventBus
import org.joda.time.DateTime
import org.joda.time.LocalDateTime
import timber.log.Timber

/**
 * Single shared instance, obtained through getInstance; the constructor is private. It implements
 * IStatsManager by combining SharedPreferences counters with records read from and written to
 * IContentDatasource.
 */
class CoachingStatsManager private constructor(context: Context,
                                               private val contentDatasource: IContentDatasource,
                                               private val userSessionManager: UserSessionManager,
                                               private val libraryBookManager: LibraryBookManager
): IStatsManager {
    /**
     * Repeating tick on the main looper: it credits one interval, then folds pending time into
     * storage and posts StatsUpdatedEvent. Time is credited only in whole ticks, so a partial
     * interval before the timer stops is never counted.
     */
    private val studyTimerRunnable: Runnable = object: Runnable {
        override fun run() {
            try {
                val debugModeManager = debugModeManager
                if (debugModeManager != null && debugModeManager.isDebugCoachingOptionsMultiplierEnabled) {
                    // With the debug multiplier on, each 5000 ms tick credits 25000 ms of study
                    // time.
                    currentStudySessionTimeInMs += (TIMER_INTERVAL_IN_MS * 5).toInt() // Multiply by 5 the increment
                }
                else {
                    currentStudySessionTimeInMs += TIMER_INTERVAL_IN_MS.toInt()
                }
                // addAndSaveStudyTime runs checkIfSameDay before adding, so a tick that crosses
                // midnight adds its time to the new day, after the previous day's duration was
                // stored and reset to 0.
                addAndSaveStudyTime(true)
            }
            finally {
                // Reposting from finally keeps the tick alive even if saving throws; only
                // removeCallbacks in stopStudyTimer ends the loop.
                handler.postDelayed(this, TIMER_INTERVAL_IN_MS)
            }
        }
    }

    /**
     * Posted with a three-minute delay by onContentPageInteractedWith, which removes and reposts
     * it on every interaction, so it fires only after three minutes with no interaction at all.
     */
    private val inactivityRunnnable = Runnable {
        try {
            log("No interaction after a certain time, stopping timer")
            stopStudyTimer()
        }
        finally {

        }
    }

    private val context: Context
    private val handler: Handler

    /**
     * Suffix appended to every per-user preference key by getKey; while it is null, keys are the
     * bare property names.
     */
    private var currentAppId: String? = null
    private var sharedPreferences: SharedPreferences? = null

    /**
     * Milliseconds credited since the last fold. It is reset to 0 after each fold so the same time
     * is never added twice to the day and total durations.
     */
    private var currentStudySessionTimeInMs = 0
    /**
     * True between startStudyTimer and stopStudyTimer; onContentPageInteractedWith checks it so it
     * does not post a second tick runnable.
     */
    private var trackingTime = false
    private var debugModeManager: DebugModeManager? = null


    companion object {
        private val MAX_DURATION_BETWEEN_INTERACTIONS_IN_MS: Long = TimeUnit.MINUTES.toMillis(3)
        private val TIMER_INTERVAL_IN_MS: Long = TimeUnit.SECONDS.toMillis(5)
        private const val SHARED_PREFERENCES_CACHE_NAME = "com.jaldevan.balthazar.android.core.statsPrefs"

        // MODIFY ME IF NEW STATS APPEARS AND NOT COMPATIBLE WITH EXISTING VALUES
        internal const val KEY_TOTAL_SESSION_DURATION_V2 = "TOTAL_SESSION_DURATION"
        /**
         * Current key for the cumulative total; the older key above is read only by
         * getTotalStudyTimeMillisCompat and removed by clear.
         */
        internal const val KEY_TOTAL_SESSION_DURATION = "TOTAL_SESSION_DURATION_V3_NO_COMPAT"
        private const val KEY_LAST_DAY_OPENED = "LAST_DAY_OPENED"
        private const val KEY_STREAK_DAYS_CURRENT = "STREAK_DAYS_CURRENT"
        private const val KEY_STATS_SYNCED = "KEY_STATS_SYNCED"
        private const val KEY_CURRENT_DAY_DURATION = "CURRENT_DAY_DURATION"
        private const val DEBUG = false

        /**
         * Cap of 1440 minutes applied to a stored day's study time in storeNewDayStats.
         */
        private const val MAX_MINUTES_IN_ONE_DAY = 24 * 60L // 24 h

        private var sInstance: CoachingStatsManager? = null
        private const val LAST_MAIN_CONTENT_PERCENT_READY = "LAST_MAIN_CONTENT_PERCENT_READY"

        /**
         * Only the first call builds the instance; later calls return it and ignore the arguments
         * they pass.
         */
        fun getInstance(context: Context,
                        contentDatasource: IContentDatasource,
                        userSessionManager: UserSessionManager,
                        libraryBookManager: LibraryBookManager
        ): CoachingStatsManager {
            if (sInstance == null) {
                sInstance = CoachingStatsManager(context, contentDatasource, userSessionManager, libraryBookManager)
            }
            return sInstance as CoachingStatsManager
        }

        /**
         * Adds up studyTime (minutes) over the list; a null or empty list gives 0.
         */
        fun sumStudyTime(dayStats: List<CoachingDayStats>?): Long {
            var sum = 0
            if (dayStats != null) {
                for (dayStat in dayStats) {
                    sum += dayStat.studyTime.toInt()
                }
            }
            return sum.toLong()
        }

        /**
         * Rounds partial minutes up: 61000 ms gives 1.017, then ceil gives 2; 0 ms gives 0.
         */
        fun toMinutes(timeInMs: Long): Long {
            return ceil((timeInMs / 60000.0f).toDouble()).toFloat().toLong()
        }

        /**
         * Starts from the minutesPerWeek of the last stat whose goal is positive. If the first
         * stat falls in the current week, the passed minutesPerWeek replaces it, and null gives 0.
         * Example: goals 120 then 150 with a first stat from last month gives 150; a first stat
         * this week with minutesPerWeek 200 gives 200. An empty or null list gives 0.
         */
        fun computeGoalForPeriod(dayStats: List<CoachingDayStats>?, minutesPerWeek: Int?): Int {
            var `val` = 0.0f
            if (!dayStats.isNullOrEmpty()) {
                val mostRecentDayStatWithGoal = dayStats.lastOrNull { coachingDayStats -> coachingDayStats.minutesPerWeek > 0 }

                `val` = if (mostRecentDayStatWithGoal != null)
                    mostRecentDayStatWithGoal.minutesPerWeek.toFloat()
                else
                    0.0f // no goal

                // Try to get the really up to date goal (if we are in this week)
                val firstStat = dayStats[0]
                // Only the first (oldest-listed) stat's week is tested, not the whole range.
                if (CalendarUtils.isSameWeek(firstStat.dayAsDateTime)) {
                    `val` = if (minutesPerWeek != null) minutesPerWeek.toFloat() else 0.0f
                }
            }
            return ceil(`val`.toDouble()).toFloat().toInt()
        }

        /**
         * Get array of data. Fill missing entries, based on the first entry date
         */
        fun getFilledDayStats(dayStats: List<CoachingDayStats>, periodicity: EnumStatPeriodicity): List<CoachingDayStats> {
            // Fills every day from the first stat's date up to the end of the current week or
            // month. An empty list starts from today, so it yields only placeholder days.
            val firstDate = if (dayStats.isEmpty()) Date() else dayStats[0].day
            // Any periodicity other than MONTH, including DAY, ends at the last day of the current
            // week.
            val endDate = if (EnumStatPeriodicity.MONTH == periodicity)
                CalendarUtils.getLastDayOfMonth(Date())
            else
                CalendarUtils.getLastDayOfWeek(Date())

            // Create a list of day stats, ensuring there is at least one per day (periodicity is always day for gaps)
            val dates = getRangeDates(EnumStatPeriodicity.DAY, firstDate ?: Date(), endDate)

            // Group stats by day
            val groupedStats = LinkedHashMap<String, List<CoachingDayStats>>()
            // One entry per midnight-formatted date: a later stat for the same day replaces the
            // earlier one.
            for (dayStat in dayStats) {
                val day = ISO8601DateFormatter.formatDate(CalendarUtils.resetToMidnight(dayStat.day))
                groupedStats[day] = listOf(dayStat)
            }

            val res: MutableList<CoachingDayStats> = ArrayList()
            for (date in dates) {
                val day = ISO8601DateFormatter.formatDate(CalendarUtils.resetToMidnight(date))
                var statsForGivenDay = groupedStats[day]

                if (statsForGivenDay != null && statsForGivenDay.isNotEmpty()) {
                    // Data available for the given day
                    res.add(statsForGivenDay[0])
                }
                else {
                    // create empty records
                    statsForGivenDay = ArrayList()
                    // A missing day gets a placeholder that copies objective and minutesPerWeek
                    // from the previous entry in res, including earlier placeholders, so a goal
                    // carries across gaps. Example: stats on Monday and Thursday make Tuesday and
                    // Wednesday copy Monday's goal and Friday to Sunday copy Thursday's; days
                    // before the first real stat keep CoachingDayStats defaults.
                    val emptyStats = CoachingDayStats()
                    emptyStats.day = CalendarUtils.resetToMidnight(date)
                    if (res.size >= 1) {
                        val lastRealStat = res[res.size - 1]
                        emptyStats.objective = lastRealStat.objective
                        emptyStats.minutesPerWeek = lastRealStat.minutesPerWeek
                    }
                    statsForGivenDay.add(emptyStats)
                    res.addAll(statsForGivenDay)
                }
            }

            return res
        }

        /**
         * Return formatted time, in hour and minutes.
         * Hours are displayed if time is over 500 minutes
         */
        fun getFormattedHoursMinutesStudyTimes(context: Context, min: Long): String? {
            var min = min
            var hours: Long = 0
            // Hours appear only above 500 minutes. Example: 530 gives 8 hours and 50 minutes, that
            // is "8", hour separator, "50", minute separator, then the studied text. 45 gives "45
            // ", the minute separator, then the studied text. 5 is padded to "05". A negative
            // value leaves only the studied text.
            if (min > 500) {
                hours = min / 60
                min -= hours * 60
            }

            val sb = StringBuilder()
            if (hours > 0) {
                sb.append(hours)
                sb.append(context.getString(R.string.common_duration_hour_separator))
                sb.append(" ")
            }
            // When no hours were printed, an extra space is placed before the minute separator.
            if (min >= 0) {
                sb.append(min.toString().padStart(2, '0'))
                if(hours < 1)
                    sb.append(" ")
                sb.append(context.getString(R.string.common_duration_minute_separator))
                sb.append(" ")
            }

            sb.append(context.getString(R.string.coachingScreen_goalsCard_studied_text))

            return sb.toString()
        }

        /**
         * Builds the list of period start dates between startDate and endDate; an unknown
         * periodicity yields an empty list.
         */
        fun getRangeDates(periodicity: EnumStatPeriodicity, startDate: Date, endDate: Date): List<Date> {
            val dates: MutableList<Date> = ArrayList()
            val cal = Calendar.getInstance()
            cal.time = startDate
            CalendarUtils.resetToMidnight(cal)

            val calEnd = Calendar.getInstance()
            calEnd.time = endDate

            // Daily: the end is pulled back one day and the loop adds midnights while the cursor
            // is before it. Example: start Monday 10:00, end Sunday 23:59 gives Monday through
            // Sunday at midnight; an end at Sunday 00:00 stops at Saturday.
            if (EnumStatPeriodicity.DAY == periodicity) {
                dates.add(cal.time)
                calEnd.add(Calendar.DAY_OF_YEAR, -1)
                while (cal.timeInMillis < calEnd.timeInMillis) {
                    cal.add(Calendar.DAY_OF_YEAR, 1)
                    CalendarUtils.resetToMidnight(cal)
                    dates.add(cal.time)
                }
            }
            else if (EnumStatPeriodicity.WEEK == periodicity) {
                // Weekly uses Joda LocalDateTime: withDayOfWeek(1) is the Monday of the same week
                // at the same time of day. A start after that Monday moves to the next Monday, so
                // the first date is the first Monday on or after startDate. Dates are added while
                // strictly before end.
                var currentStart = LocalDateTime.fromDateFields(startDate)
                val end = LocalDateTime.fromDateFields(endDate)
                // The date is not set on monday, ensure we start from a monday
                val monday = currentStart.withDayOfWeek(1)
                currentStart = if(currentStart.isAfter(monday))
                    monday.plusWeeks(1)
                else
                    monday
                while (currentStart.isBefore(end)) {
                    dates.add(currentStart.toDate())
                    currentStart = currentStart.plusWeeks(1)
                }
            }
            else if (EnumStatPeriodicity.MONTH == periodicity) {
                // Monthly: startDate's midnight is added first, and only then is the cursor moved
                // to the 1st. Example: start 15 March, end 10 June gives 15 March, 1 April, 1 May,
                // 1 June, because the loop runs while the cursor is before 10 May.
                dates.add(cal.time)
                cal[Calendar.DAY_OF_MONTH] = 1
                calEnd.add(Calendar.MONTH, -1)
                while (cal.timeInMillis < calEnd.timeInMillis) {
                    cal.add(Calendar.MONTH, 1)
                    dates.add(cal.time)
                }
            }

            return dates
        }
    }


    init {
        // The application context is kept, since it lives as long as this singleton.
        this.context = context.applicationContext
        // Both runnables run on the main thread through this Handler.
        handler = Handler(Looper.getMainLooper())
        sharedPreferences = getSharedPreferencesInternal(this.context)
        debugModeManager = DebugModeManager.getInstance(context)
    }

// CHRONOMETER

    override fun onAppForeground() {
        // The app id is refreshed on return to the foreground because the displayed book may have
        // changed while in the background.
        initCurrentAppId()
    }

    override fun onAppBackground() {
        stopStudyTimer()
    }

    /**
     * Does nothing without preferences or a logged-in user. Otherwise it checks for a day change
     * before the first tick, which arrives one interval later.
     */
    override fun startStudyTimer() {
        if (sharedPreferences != null && userSessionManager.isLoggedIn()) {
            trackingTime = true
            log("Start study Timer")
            checkIfSameDay()
            handler.postDelayed(studyTimerRunnable, TIMER_INTERVAL_IN_MS)
        }
    }

    /**
     * Clears the flag and pending ticks, folds any pending session time without posting an event,
     * and records now as the last-opened time.
     */
    override fun stopStudyTimer() {
        log("Stop study Timer")

        trackingTime = false
        handler.removeCallbacks(studyTimerRunnable)

        addAndSaveStudyTime(false)
        saveLastOpen()
    }

    /**
     * The result is discarded; the call stores an initial total from the datasource when none is
     * stored yet (see getTotalStudyTimeMillis). The app id it uses is the one just set.
     */
    override fun startTrackingForLibraryBook(nextBookDisplayed: String?) {
        currentAppId = nextBookDisplayed

        // Init total study time
        getTotalStudyTimeMillis()
    }

    override fun startTracking() {
        initCurrentAppId()

        // commit writes the synced flag synchronously, unlike the apply calls used elsewhere.
        sharedPreferences?.edit()?.putBoolean(KEY_STATS_SYNCED, true)?.commit()
    }

    /**
     * Prefers the book currently displayed and falls back to the main content book when that id is
     * empty.
     */
    private fun initCurrentAppId() {
        // Init or refresh appId to ensure we do not get outdated and cached values
        currentAppId = libraryBookManager.getCurrentLibraryBookDisplayed()

        if (TextUtils.isEmpty(currentAppId)) {
            currentAppId = libraryBookManager.getMainContentBookId()
        }
    }

    /**
     * With save, the current day's record is stored and synced now even when no study time was
     * recorded.
     */
    override fun stopTracking(save: Boolean) {
        stopStudyTimer()
        if (save) {
            saveOngoingDayStats(true, true)
        }
    }

    /**
     * Current user probably reading the book content
     */
    override fun onContentPageInteractedWith() {
        // Debounce: the pending inactivity stop is cancelled and rescheduled on every interaction,
        // and the timer starts only if it is not already running.
        handler.removeCallbacks(inactivityRunnnable)
        log("onContentPageInteractedWith")
        if (!trackingTime) {
            startStudyTimer()
        }
        handler.postDelayed(inactivityRunnnable, MAX_DURATION_BETWEEN_INTERACTIONS_IN_MS)
    }

    /**
     * Current user probably left the reading of book content
     */
    override fun onContentPageLeft() {
        log("onContentPageLeft")
        // Captured before stopStudyTimer, which clears trackingTime.
        val wasTrackingTime = trackingTime
        handler.removeCallbacks(inactivityRunnnable)
        stopStudyTimer()

        if (wasTrackingTime) {
            // Save study times in the background before going to other page
            val saveObservable =
                Observable.create(ObservableOnSubscribe<Boolean> { emitter ->
                    saveOngoingDayStats(false, false)
                    emitter.onNext(true)
                    emitter.onComplete()
                })
            // The day record is stored on an io thread, so the datasource write and preference
            // reads do not block the main thread; errors are only logged.
            saveObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {}
                    override fun onNext(progress: Boolean) {}
                    override fun onError(e: Throwable) {
                        Timber.e("Could not save ongoing day stats")
                            e.printStackTrace()
                    }

                    override fun onComplete() {}
                })
        }
    }

    /**
     * Reads and writes under the key for the current app id.
     */
    private fun saveLastOpen() {
        sharedPreferences!!.edit().putLong(getKeyForUser(KEY_LAST_DAY_OPENED), System.currentTimeMillis()).apply()
    }

    /**
     * Restart the time studied as today is a new day, if it is the case.
     */
    private fun checkIfSameDay() {
        // The app id is resolved first so that the preference keys below point at the current
        // book.
        if (currentAppId == null) {
            initCurrentAppId()
        }
        log("checkIfSameDay for current appId = $currentAppId")

        // With no stored value, getLastOpened returns now, so a first run counts as opened today
        // and no day change occurs.
        val lastOpenedTimestamp = getLastOpened()

        log("lastOpenedTimestamp = $lastOpenedTimestamp")

        // Check if we are a new day
        if (getCurrentStreakInDays() < 1) {
            // A stored streak below 1, or one still below 1 after the datasource fallback in
            // getCurrentStreakInDays, is raised to 1.
            sharedPreferences!!.edit().putInt(getKeyForUser(KEY_STREAK_DAYS_CURRENT), 1).apply()
        }

        // Example: last opened yesterday with streak 4 gives 5; last opened two days ago resets it
        // to 1. Either way the old day's stats are stored before the last-opened time moves to
        // now.
        if (!CalendarUtils.isToday(Date(lastOpenedTimestamp))) {
            if (CalendarUtils.isYesterday(Date(lastOpenedTimestamp))) {
                val currentStreak = getCurrentStreakInDays() + 1
                sharedPreferences!!.edit().putInt(getKeyForUser(KEY_STREAK_DAYS_CURRENT), currentStreak).apply()
            }
            else {
                // Reset streak
                sharedPreferences!!.edit().putInt(getKeyForUser(KEY_STREAK_DAYS_CURRENT), 1).apply()
            }

            // New opened day, save day info. (store for yesterday if it was the last time, or store right now)
            onDayChanged(getLastOpened())
        }
        // The timestamp is refreshed on every call, which happens on each tick, so a day change is
        // detected at most one tick late.
        saveLastOpen()
    }

    /**
     * The record is dated with the previous last-opened day, not today. The day duration is reset
     * only after the record has been built from it.
     */
    private fun onDayChanged(lastOpened: Long) {
        val currentDayDurationMillis = getCurrentDayStudyTimeMillis()

        val appDay = ISO8601DateFormatter.formatDate(Date(lastOpened))
        log("Day ended, day duration was  : " + printDuration(currentDayDurationMillis) + " for day =" + appDay)
        storeNewDayStats(lastOpened, currentDayDurationMillis, true)

        // Reset the current day study time
        sharedPreferences!!.edit().putLong(getKeyForUser(KEY_CURRENT_DAY_DURATION), 0).apply()
    }

    /**
     * Store new stats for stored day, from given day and time of study (in ms)
     */
    private fun storeNewDayStats(lastOpenedTimestamp: Long, currentDayDurationMillis: Long, syncNow: Boolean) {
        // Only the current day's minutes are capped. Example: 90,500,000 ms is 1509 minutes after
        // rounding up and is stored as 1440. totalStudyTime comes from the datasource sum for
        // currentAppId, not from the stored preference total.
        log("storeNewDaysStats for app =" + currentAppId)

        // Limit study time to max minutes in one day
        val minutesStudied = Math.min(toMinutes(currentDayDurationMillis), MAX_MINUTES_IN_ONE_DAY)

        val dayStats = CoachingDayStats()
        dayStats.day = CalendarUtils.resetToMidnight(Date(lastOpenedTimestamp))
        dayStats.studyTime = minutesStudied
        dayStats.totalStudyTime = TimeUnit.MILLISECONDS.toMinutes(getTotalStudyTimeMillis(currentAppId))

        // Add goals
        val dailyGoal = currentUserGoal
        // Without a user coaching objective nothing is stored, so the day's minutes never reach
        // the datasource.
        if (dailyGoal != null) {
            dayStats.objective = dailyGoal.value
            dayStats.minutesPerWeek = dailyGoal.minutesPerWeek

            // Add "disposal" ratios
            dayStats.userStreak = getCurrentStreakInDays()
            dayStats.userPercentReady = getGlobalPercentReady()
            dayStats.appId = getCurrentAppId()

            log("storeNewDayStats =$dayStats")

            contentDatasource.addCoachingDayStats(dayStats, syncNow)
        }
    }

    /**
     * Ongoing time is saved first, without syncing now and only if positive. When another book is
     * displayed, the last main-content record in datasource order is added again, also without
     * syncing now.
     */
    override fun saveMainLibraryBookDayStats() {
        // Save first current day stats if any
        saveOngoingDayStats(false, true)

        if (!libraryBookManager.isCurrentLibraryBookDisplayedMainContent()) {
            val mainBookId = libraryBookManager.getMainContentBookId()
            val mainDayStats = doGetStoredCoachingStats(mainBookId)

            if (mainDayStats.isNotEmpty()) {
                // Store progression for main content
                contentDatasource.addCoachingDayStats(mainDayStats.last(), false)
            }
        }
    }

    /**
     * Common method used to store the current day tracked time
     */
    override fun saveOngoingDayStats(syncNow: Boolean, evenIfNoStudyTime: Boolean) {
        // The record is dated now. With no recorded time it is skipped unless evenIfNoStudyTime is
        // set.
        val nowTimestamp = System.currentTimeMillis()

        val totalDayDurationMillis = getCurrentDayStudyTimeMillis()
        if (totalDayDurationMillis > 0 || evenIfNoStudyTime) {
            val day = ISO8601DateFormatter.formatDate(Date(nowTimestamp))
            log("Current day duration is  : " + printDuration(totalDayDurationMillis) + " for day =" + day)

            storeNewDayStats(nowTimestamp, totalDayDurationMillis, syncNow)
        }
    }

    /**
     * Add duration from chrono to total time in ms.
     *
     * @return the new total
     */
    private fun addCurrentTimerTimeToTotalStudyTime(): Long {
        // getTotalStudyTimeMillis may seed the total from the datasource before the pending
        // session time is added; a negative sum is returned but not stored.
        val totalDurationMillis = getTotalStudyTimeMillis() + currentStudySessionTimeInMs
        log("Total duration  = " + printDuration(totalDurationMillis))

        if(totalDurationMillis >= 0)
            sharedPreferences!!.edit().putLong(getKeyForUser(KEY_TOTAL_SESSION_DURATION), totalDurationMillis).apply()

        return totalDurationMillis
    }

    /**
     * Same fold for the current day's duration; a negative sum is not written.
     */
    private fun addCurrentTimerTimeToCurrentDayStudyTime(): Long {
        val totalDayDuration = getCurrentDayStudyTimeMillis() + currentStudySessionTimeInMs
        log("Total duration for current day = " + printDuration(totalDayDuration))
        if(totalDayDuration >= 0) {
            sharedPreferences!!.edit().putLong(getKeyForUser(KEY_CURRENT_DAY_DURATION), totalDayDuration).apply()
        }
        return totalDayDuration
    }

    /**
     * Used to add current study time from chrono to total time
     */
    private fun addAndSaveStudyTime(notify: Boolean) {
        // First check if we are in a new day
        checkIfSameDay()

        // Update stats for day
        // Add current session to current day
        addCurrentTimerTimeToCurrentDayStudyTime()

        // Add time to total study times
        addCurrentTimerTimeToTotalStudyTime()

        // Reset local study timer value
        currentStudySessionTimeInMs = 0

        // Only the timer tick passes true; stopStudyTimer folds silently.
        if (notify) {
            // Notify listeners
            EventBus.getDefault().post(StatsUpdatedEvent())
        }
    }

    private fun getCurrentAppId(): String? {
        if (currentAppId == null) {
            initCurrentAppId()
        }
        return currentAppId
    }

    /**
     * Init total study time values from stored values.
     */
    private fun initTotalStudyTimeFirstTime(): Long {
        // Sync time with main day stats
        val coachingStats = doGetStoredCoachingStats(getCurrentAppId())

        // Init today's study time if needed
        try
        {
            // Seeds today's duration from a stored record for today, but only while nothing has
            // been recorded locally for today and nothing is pending, and only when the record has
            // positive study time. Exceptions here are logged and the total below is still
            // computed.
            val todayStudyTime =
                coachingStats.firstOrNull {
                    // Only if no study time for now
                    CalendarUtils.isToday(it.day)
                        && getCurrentDayStudyTimeMillis() == 0L
                        && currentStudySessionTimeInMs == 0
                        && it.studyTime > 0
                }

            if (todayStudyTime != null) {
                log("Initialized today study time with value fetched from Adam = " + todayStudyTime.studyTime)
                // The record's minutes go through the session counter so that the day fold adds
                // them; the counter is reset right after, so the same minutes are not folded into
                // the total by a later tick.
                currentStudySessionTimeInMs = TimeUnit.MINUTES.toMillis(todayStudyTime.studyTime).toInt()

                // add current study timer to day stats
                addCurrentTimerTimeToCurrentDayStudyTime()

                // Reset to avoid adding again to total study time
                currentStudySessionTimeInMs = 0
            }

        } catch (e: Exception) {
            Timber.e("Could not init today study time for today from saved stats")
        }

        // Init total study time
        val sumStudyTimeMin: Long = sumStudyTime(coachingStats)
        // Example: stored records of 30 and 45 minutes give 75 minutes, stored and returned as
        // 4,500,000 ms. A sum of 0 stores nothing, so the next call seeds again.
        if (sumStudyTimeMin > 0) {
            // Store for total study time
            val millis = TimeUnit.MINUTES.toMillis(sumStudyTimeMin)
            sharedPreferences!!.edit().putLong(getKeyForUser(KEY_TOTAL_SESSION_DURATION), millis).apply()

            return millis
        }

        return 0L
    }

    override fun getTotalStudyTimeMillisForMainContent(): Long {
        return getTotalStudyTimeMillis(libraryBookManager.getMainContentBookId())
    }

    override fun getTotalStudyTimeMillis(appId: String?): Long {
        if (appId == null) {
            return 0
        }

        // Reads the datasource records for appId, drops those with an empty objective and those
        // after today, and converts their summed minutes to milliseconds.
        val studyTimeMs: Long = sumStudyTime(getDayStats(appId))
        log("sum study time for " + dayStats.size + " coaching stats")

        return TimeUnit.MINUTES.toMillis(studyTimeMs)
    }

    override fun getTotalStudyTimeMillis(): Long {
        // Get stored total study time
        val totalStudyTimeMillis = sharedPreferences!!.getLong(getKeyForUser(KEY_TOTAL_SESSION_DURATION), -1)

        // A missing key (default -1) or a zero total triggers seeding from the datasource, so this
        // goes back to the datasource each time while the total stays 0.
        if (totalStudyTimeMillis <= 0) {
            // Init total time if needed
            return initTotalStudyTimeFirstTime()
        }

        // The stored total is clamped to at most 800 days in milliseconds.
        return max(0, totalStudyTimeMillis).coerceAtMost(TimeUnit.DAYS.toMillis(800))
    }

    /**
     * Adds the value under the older key, capped at 300 days, to the current total; a missing or
     * non-positive old value adds nothing.
     */
    @Deprecated("remove stats from app v2.x")
    override fun getTotalStudyTimeMillisCompat(): Long {
        var totalStudyTimeMillisCompat = getTotalStudyTimeMillis() // We get new study time system value

        // APPEND/MERGE with old system time value
        val totalStudyTimeV1RetroCompat = sharedPreferences!!.getLong(getKeyForUser(KEY_TOTAL_SESSION_DURATION_V2), -1)
        if (totalStudyTimeV1RetroCompat > 0) {
            // ensure old value is not beyond 300 days
            totalStudyTimeMillisCompat += min(totalStudyTimeV1RetroCompat, TimeUnit.DAYS.toMillis(300))
        }

        return max(0, totalStudyTimeMillisCompat)
    }

    /**
     * A missing stored streak is taken from the userStreak of the most recent day record and
     * stored. With no stored streak and no records it returns 0.
     */
    override fun getCurrentStreakInDays(): Int {
        val currentStreak = sharedPreferences!!.getInt(getKeyForUser(KEY_STREAK_DAYS_CURRENT), -1)
        if (currentStreak < 0) {
            val mostRecentDayStats = mostRecentCoachingDayStats

            if (mostRecentDayStats != null) {
                // Store the found streak to be read by all
                sharedPreferences!!.edit().putInt(getKeyForUser(KEY_STREAK_DAYS_CURRENT), mostRecentDayStats.userStreak).apply()

                return mostRecentDayStats.userStreak
            }
        }

        return sharedPreferences!!.getInt(getKeyForUser(KEY_STREAK_DAYS_CURRENT), 0)
    }


    /**
     * For non-main content it returns the value last cached while main content was current. That
     * key has no app id suffix, and it defaults to 0.
     */
    override fun getGlobalPercentReady(isMainContent: Boolean): Float {
        return if(!isMainContent) {
            sharedPreferences?.getFloat(LAST_MAIN_CONTENT_PERCENT_READY, 0.0f) ?: 0.0f
        } else {
            getGlobalPercentReady()
        }
    }

    /**
     * Percent of correct answers over all questions of the disciplines
     */
    override fun getGlobalPercentReady(): Float {
        // Sums correct and total counts over all disciplines. Example: 30 correct out of 40 gives
        // 75.0; zero questions gives 0.
        val resultsByDiscipline = contentDatasource.resultsByDiscipline
        var totalQuestionsCorrect = 0
        var totalQuestionsCount = 0
        for (contentProgression: CategoryWithIconContentProgression in resultsByDiscipline.values) {
            totalQuestionsCorrect += contentProgression.numberOfContentCorrect()
            totalQuestionsCount += contentProgression.numberOfContentTotal()
        }

        var percentReady = 0.0f
        if (totalQuestionsCount > 0) {
            percentReady = totalQuestionsCorrect * 100f / totalQuestionsCount
        }

        log("Ready : correct answers : " + totalQuestionsCorrect + " over " + totalQuestionsCount + " questions = " + percentReady)

        // Store value for main content
        if(libraryBookManager.isMainContent(getCurrentAppId())) {
            // Cached only when the current app is main content, for the other-book branch of the
            // overload above.
            sharedPreferences?.edit()?.putFloat(LAST_MAIN_CONTENT_PERCENT_READY, percentReady)?.commit()
        }

        return percentReady
    }

    override fun getReadyLabel(): String {
        return if (context.resources.getBoolean(R.bool.isMainContentIsSchoolYear)) {
            context.getString(R.string.statsScreen_ready_default)
        } else
            context.getString(R.string.statsScreen_ready_other_libraryBook)
    }

    /**
     * Removes only the keys suffixed with the current app id, so other books' values stay.
     * LAST_MAIN_CONTENT_PERCENT_READY is not removed.
     */
    override fun clear() {
        // ensure we have a valid shared prefs
        val prefs = getSharedPreferencesInternal(context)
        prefs?.edit()?.also { editor ->
            // Reset all values
            editor.remove(getKeyForUser(KEY_TOTAL_SESSION_DURATION_V2))
            editor.remove(getKeyForUser(KEY_TOTAL_SESSION_DURATION))
            editor.remove(getKeyForUser(KEY_LAST_DAY_OPENED))
            editor.remove(getKeyForUser(KEY_STREAK_DAYS_CURRENT))
            editor.remove(getKeyForUser(KEY_CURRENT_DAY_DURATION))
            editor.remove(getKeyForUser(KEY_STATS_SYNCED))
            editor.apply()
        }
    }

    /**
     * Hours are not wrapped at 24. Example: 3,725,000 ms gives "01:02:05" and 90,000,000 ms gives
     * "25:00:00".
     */
    override fun printDuration(durationMs: Long): String {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(durationMs),
                TimeUnit.MILLISECONDS.toMinutes(durationMs) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(durationMs) % TimeUnit.MINUTES.toSeconds(1))
    }

    private fun log(message: String) {
        // DEBUG is a false constant, so nothing is logged.
        if (DEBUG) {
            Timber.d(message)
        }
    }

    /**
     * Opens the file once and caches it in the field; later calls return the cached instance.
     */
    private fun getSharedPreferencesInternal(context: Context): SharedPreferences? {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(
                    SHARED_PREFERENCES_CACHE_NAME, Context.MODE_PRIVATE)
        }
        return sharedPreferences
    }

    private fun getKeyForUser(property: String): String {
        return getKey(property)
    }

    private fun getKey(property: String): String {
        // Example: STREAK_DAYS_CURRENT with app id X becomes STREAK_DAYS_CURRENT_X, so every book
        // keeps its own durations, streak and last-opened time.
        return if (currentAppId != null) {
            "${property}_${currentAppId}"
        }
        else  {
            property
        }
    }

    /**
     * Get CoachingDatStats for current appId
     */
    override fun getDayStats(): List<CoachingDayStats>
        = getDayStats(appId = getCurrentAppId())


    /**
     * Keeps records dated before the end of today and drops those with a null day. The result is
     * neither sorted nor filtered by objective.
     */
    private fun doGetStoredCoachingStats(appId: String?): List<CoachingDayStats> {
        // Remove future days
        val todayEndDate = CalendarUtils.getLasTimeOfDay(Date())


        return contentDatasource.getCoachingDayStats(appId)
            .filter { coachingDayStats -> coachingDayStats.day?.before(todayEndDate) ?: false }
    }

    /**
     * Returns a new mutable list: records without an objective are removed, and the rest are
     * sorted with DayStatsComparator.
     */
    override fun getDayStats(appId: String?): MutableList<CoachingDayStats> {
        val coachingStats = doGetStoredCoachingStats(appId)
        val dayStats: MutableList<CoachingDayStats> = coachingStats.toMutableList()
        dayStats.removeAll { coachingDayStats -> coachingDayStats.objective.isEmpty() }
        Collections.sort(dayStats, DayStatsComparator())

        return dayStats

    }

    /**
     * One entry per record keyed by its day; if two records share a day, the later one wins.
     */
    override fun groupByDay(dayStats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> {
        // Init map to group by day
        return dayStats.associate { it.dayAsDateTime to listOf(it) }
    }

    override fun groupByMonth(dayStats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> {
        return groupBy(dayStats, EnumStatPeriodicity.MONTH)
    }

    override fun groupByWeek(dayStats: List<CoachingDayStats>): Map<DateTime, List<CoachingDayStats>> {
        return groupBy(dayStats, EnumStatPeriodicity.WEEK)
    }

    /**
     * Expects input in date order: records are grouped only while consecutive ones share the
     * current week or month. When the period changes, the finished group is stored under its
     * Monday or first-of-month key and a new group starts. Example weekly: Mon 1, Wed 3, Tue 9
     * gives {Mon 1: [Mon 1, Wed 3], Mon 8: [Tue 9]}. A period that reappears later replaces its
     * earlier group.
     */
    private fun groupBy(
        dayStats: List<CoachingDayStats>?,
        periodicity: EnumStatPeriodicity
    ): Map<DateTime, List<CoachingDayStats>> {
        // Init map to group by week/month
        val res = LinkedHashMap<DateTime, List<CoachingDayStats>>()

        if (dayStats != null && !dayStats.isEmpty()) {
            var currentDate = dayStats[0].dayAsDateTime
            if (EnumStatPeriodicity.WEEK == periodicity) {
                // Get monday for the week
                currentDate = DateTime(CalendarUtils.getMondayForWeek(currentDate.toDate()))
            }
            else if (EnumStatPeriodicity.MONTH == periodicity) {
                // Get month date
                currentDate = DateTime(CalendarUtils.getFirstDayOfMonth(currentDate.toDate()))
            }

            var currentGroup: MutableList<CoachingDayStats> = ArrayList()
            // A placeholder entry keeps the first key first in the LinkedHashMap; it is
            // overwritten when that group closes.
            res[currentDate] = ArrayList()
            for (dayStat in dayStats) {
                val theDate = currentDate
                if (EnumStatPeriodicity.WEEK == periodicity && CalendarUtils.areInSameWeek(theDate.toDate(), dayStat.day)) {
                    // In same week, or no week found, add to same group
                    currentGroup.add(dayStat)
                }
                else if (EnumStatPeriodicity.MONTH == periodicity && CalendarUtils.areInSameMonth(theDate.toDate(), dayStat.day)) {
                    // In same month, or no month found, add to same group
                    currentGroup.add(dayStat)
                }
                else {
                    // Set group for previous dates
                    res[theDate] = currentGroup

                    // Init new group
                    if (EnumStatPeriodicity.WEEK == periodicity) {
                        currentDate = DateTime(CalendarUtils.getMondayForWeek(dayStat.day))
                    }
                    else if (EnumStatPeriodicity.MONTH == periodicity) {
                        // Get month date
                        currentDate = DateTime(CalendarUtils.getFirstDayOfMonth(dayStat.day))
                    }
                    currentGroup = ArrayList()
                    currentGroup.add(dayStat)
                }
            }

            // Add the last
            res[currentDate] = currentGroup
        }

        return res
    }

    /**
     * Filling guarantees the current week has entries even without records. The pair is the number
     * of days this week with study time and the goal's minutesPerWeek. Without a goal the result
     * is (0, 0). If the current week's key is not found, the first value is null.
     */
    override fun getDaysOfWeekStudied(appId: String): Pair<Int?, Int?>? {
        // Group by week. Only current week will be needed. Ensure we fill empty days to avoid shifting
        val weekStats = getFilledDayStats(getDayStats(appId), EnumStatPeriodicity.WEEK)
        val groupedWeeks = groupBy(weekStats, EnumStatPeriodicity.WEEK)

        // The lookup matches only if groupBy's Monday key equals this midnight Monday exactly.
        val thisMonday = DateTime(CalendarUtils.resetToMidnight(CalendarUtils.getMondayForWeek(Date())))
        val currentWeekStats = groupedWeeks[thisMonday]
        val currentWeekStudyDays = currentWeekStats?.filter { it.studyTime > 0 }
        val goal = currentUserGoal // Read goal as it is the most reliable and up to date value

        if (goal != null) {
            return Pair(currentWeekStudyDays?.size, goal.minutesPerWeek)
        }
        return Pair(0, 0)
    }

    /**
     * Compute stats studied time for this week (based on coaching day stats)
     *
     * @return a pair with number of minutes studied in current week and the goal for the week
     */
    override fun getCurrentWeekStats(
        stats: List<CoachingDayStats>?,
        groupedStatsByWeek: Map<DateTime, List<CoachingDayStats>>?
    ): Pair<Int, Int> {
        // Null arguments are computed from the current app's day stats. Minutes come from this
        // week's group, and the goal comes from the user's objective only when there is at least
        // one day record.
        val minutesStudiedThisWeek: Int
        val minutesGoalPerWeek: Int

        val determinedDayStats = stats ?: getDayStats()
        val determinedStatsByWeek = groupedStatsByWeek
            ?: groupBy(getFilledDayStats(getDayStats(), EnumStatPeriodicity.WEEK), EnumStatPeriodicity.WEEK)


        // Show week values
        var minutesToCompute = 0
        val thisMonday = DateTime(CalendarUtils.resetToMidnight(CalendarUtils.getMondayForWeek(Date())))
        val weekStats = determinedStatsByWeek[thisMonday]
        if (!weekStats.isNullOrEmpty()) {
            minutesToCompute = sumStudyTime(weekStats).toFloat().roundToInt()
        }
        minutesStudiedThisWeek = minutesToCompute

        var goalToCompute = 0
        val userGoal = currentUserGoal

        if (!determinedDayStats.isEmpty() && userGoal != null) {
            goalToCompute = userGoal.minutesPerWeek
        }

        minutesGoalPerWeek = goalToCompute
        return Pair(minutesStudiedThisWeek, minutesGoalPerWeek)
    }

    /**
     * These week and session metrics return a constant 0.
     */
    override fun getCurrentStreakInWeeks(): Int {
        return 0
    }

    override fun getSessionsCount(): Int {
        return 0
    }

    override fun getSessionAverageDurationMillis(): Long {
        return 0
    }

    override fun getCurrentWeekStreak(): Int {
        return 0
    }

    override fun getCurrentWeekStudyTimeMillis(): Long {
        return 0
    }

    override fun getBestWeekStreak(): Int {
        return 0
    }

    override fun getBestWeekStudyTimeMillis(): Long {
        return 0
    }

    @Deprecated("")
    override fun getCurrentSessionDurationMillis(): Long {
        return 0
    }

    /**
     * @return (int, int) position in the group, size of the group
     */
    override fun getUserRankingInSchool(): Pair<Int?, Int?>? {
        // Returns (rank by studied minutes, total) only when both are present, otherwise null.
        val ranking = userSessionManager.getRanking()
        val schoolRank = ranking?.studiedMinutes?.rank
        val schoolSize = userSessionManager.getRanking()?.total

        if (schoolRank != null && schoolSize != null) {
            return Pair(schoolRank, schoolSize)
        }
        return null
    }

    override fun getRanking(): ApiRanking? {
        return userSessionManager.getRanking()
    }

    private val currentUserGoal: CoachingObjective?
        get() = userSessionManager.getUserCoachingObjective()

    /**
     * With no stored value this returns now, which makes a first check count as today.
     */
    private fun getLastOpened(): Long {
        return sharedPreferences!!.getLong(getKeyForUser(KEY_LAST_DAY_OPENED), System.currentTimeMillis())
    }

    /**
     * Get current day study time (if the day isn't over yet)
     */
    private fun getCurrentDayStudyTimeMillis(): Long {
        // Negative stored values are read as 0.
        return max(0, sharedPreferences!!.getLong(getKeyForUser(KEY_CURRENT_DAY_DURATION), 0))
    }

    private val mostRecentCoachingDayStats: CoachingDayStats?
        /**
         * Get the most recent day stats of the current appId
         *
         * @return The most recent CoachingDayStats
         */
        get() {
            // The last record after DayStatsComparator sorting in getDayStats, for the current app
            // id; null when there are none.
            val stats = dayStats
            return if (stats.isEmpty()) null else stats[stats.size - 1]
        }
}
