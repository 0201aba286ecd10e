/*
 * Drives the coaching statistics screen: it loads readiness, school ranking and days studied,
 * builds day, week and month chart series from per-day study records, and shows progress toward
 * the weekly goal. It also loads and tracks a promotional ad and records analytics for taps. Both
 * loads use the same pattern: the work runs on the io scheduler, and results are delivered to the
 * view on the main thread. computeCoachingStats fills dayStats and groupedWeekStats on the io
 * thread. The main-thread onComplete then reads them, so the chart series must be computed before
 * the weekly progress.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import androidx.core.util.Pair
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.jaldevan.balthazar.android.core.ads.AdLoaderCallback
import com.jaldevan.balthazar.android.core.ads.AdsManager
import com.jaldevan.balthazar.android.core.ads.AdsType
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsAction
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats
import com.jaldevan.balthazar.android.core.model.stats.CoachingObjective
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager
import com.jaldevan.balthazar.android.core.session.UserSessionManager
import com.jaldevan.balthazar.android.core.stats.CoachingStatsManager
import com.jaldevan.balthazar.android.core.stats.EnumStatPeriodicity
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.android.utils.AppEventsManager
import com.jaldevan.balthazar.android.utils.CalendarUtils
import com.jaldevan.balthazar.android.utils.FlavorUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlin.math.min
import kotlin.math.roundToInt
import org.joda.time.DateTime
import timber.log.Timber

/**
 * When isMainContentSchoolYear is true, stats always use the main content book and its study
 * totals, rather than the currently displayed book.
 */
class CoachingStatsPresenter(private val statsManager: IStatsManager,
                                                  private val analyticsManager: IAnalyticsManager,
                                                  private val contentDatasource: IContentDatasource,
                                                  internal val userSessionManager: UserSessionManager,
                                                  private val libraryBookManager: LibraryBookManager,
                                                  internal val networkManager: NetworkManager,
                                                  internal val contentManager: IStaticContentManager,
                                                  private val adsManager: AdsManager,
                                                  private val appEventsManager: AppEventsManager,
                                                  val isMainContentSchoolYear: Boolean) : BasePresenter<CoachingStatsMvp.IView>(), CoachingStatsMvp.IPresenter {
    private var subscriptionReady: Disposable? = null
    private var subscriptionStats: Disposable? = null
    /**
     * Cached between calls to loadReadyStats; it is recomputed only while below 1 or when a reload
     * is requested.
     */
    private var percentReady: Float = 0f
    private var dayStats: List<CoachingDayStats> = ArrayList()
    /**
     * Written by computeCoachingStats and read after completion by getCurrentWeekStats.
     */
    private var groupedWeekStats: Map<DateTime, MutableList<CoachingDayStats>>? = null
    /**
     * Set only when the stats manager returns a ranking with a non-null first value, so otherwise
     * the previous value is shown again.
     */
    private var userRankingInSchool: Pair<Int, String>? = null
    /**
     * Re-read from the session at the start of each loadCoachingStats, then used for goal values
     * and labels in every chart result.
     */
    internal var objective: CoachingObjective? = null
    /**
     * Stays null after a failed or empty load, which lets the next loadAutopromoAd call try again.
     */
    private var autopromoAd: NativeCustomTemplateAd? = null

    override fun loadAutopromoAd() {
        // While an ad is cached, no new request is made and the cached ad is not redisplayed.
        if (autopromoAd == null) {
            adsManager.loadAd(AdsType.HOME_AUTO_PROMO, false, object : AdLoaderCallback {
                override fun onCustomTemplateAdLoaded(nativeCustomTemplateAd: NativeCustomTemplateAd?) {
                    // A null ad is stored as well, but it is neither displayed nor tracked.
                    autopromoAd = nativeCustomTemplateAd
                    autopromoAd?.let {
                        view?.displayAutopromoAd(it)
                        appEventsManager.trackAppEvent(appEventsManager.createAdDisplayedAppEvent(it, AdsType.HOME_AUTO_PROMO))
                    }
                }

                // Failure is ignored; autopromoAd stays null so a later call can retry.
                override fun onAdFailedToLoad() {}
            })
        }
    }

    override fun onAutopromoAdClicked() {
        // A click is tracked only when an ad was actually loaded.
        autopromoAd?.let {
            appEventsManager.trackAppEvent(appEventsManager.createAdClickedAppEvent(it, AdsType.HOME_AUTO_PROMO))
        }
    }

    override fun loadReadyStats(reloadPercentReady: Boolean) {
        // With stats disabled, the view still gets total study time with a readiness of 0, while
        // ranking and days studied are skipped.
        if (!FlavorUtils.isStatsEnabled()) {
            onPercentReadyRetrieved(0f)
            return
        }

        // Emits exactly one pair of days studied and then completes. The readiness and ranking
        // fields are updated as a side effect before that emission.
        val observable = Observable.create(ObservableOnSubscribe<Pair<Int, Int>> { emitter ->
            if (percentReady < 1f || reloadPercentReady) {
                // In school-year mode, the readiness figure depends on whether the displayed book
                // is the main content.
                percentReady = if (isMainContentSchoolYear) statsManager.getGlobalPercentReady(libraryBookManager.isCurrentLibraryBookDisplayedMainContent()) else statsManager.globalPercentReady
            }

            val rankingInSchool = statsManager.userRankingInSchool
            val rank = userSessionManager.getRanking()?.labels?.rank
            // A missing rank label becomes an empty string, while a missing ranking leaves
            // userRankingInSchool unchanged.
            rankingInSchool?.first?.also {
                userRankingInSchool = Pair(it, rank ?: "")
            }

            emitter.onNext(statsManager.getDaysOfWeekStudied(getLibraryBookIdForCoachingStats()))
            emitter.onComplete()
        })

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Pair<Int, Int>> {
            override fun onSubscribe(d: Disposable) {
                subscriptionReady = d
            }

            override fun onNext(result: Pair<Int, Int>) {
                view?.apply {
                    onDaysStudiedRetrieved(result)
                    displayUserRankingInSchool(userRankingInSchool)
                }
            }

            // On error, readiness is never displayed and the disposable is released.
            override fun onError(e: Throwable) {
                releaseSubscription(subscriptionReady)
            }

            // Readiness is displayed only after days studied and ranking have been shown.
            override fun onComplete() {
                onPercentReadyRetrieved(percentReady)
                releaseSubscription(subscriptionReady)
            }
        })
    }

    private fun onPercentReadyRetrieved(percentReady: Float) {
        val totalStudyTimeMillis = if (isMainContentSchoolYear) statsManager.totalStudyTimeMillisForMainContent else statsManager.totalStudyTimeMillis
        val totalMinutes = CoachingStatsManager.toMinutes(totalStudyTimeMillis)
        view?.apply {
            // A readiness strictly between 0 and 1 is shown as 1, so partial progress never
            // displays as 0. For example, 0.2 shows 1 and 0 shows 0; any other value is rounded,
            // so 1.6 shows 2.
            if (percentReady > 0 && percentReady < 1) {
                displayStats(1, totalMinutes.toInt(), statsManager.getReadyLabel())
            } else {
                displayStats(percentReady.roundToInt(), totalMinutes.toInt(), statsManager.getReadyLabel())
            }
        }
    }

    override fun loadCoachingStats() {
        val observable = Observable.create(ObservableOnSubscribe<List<CoachingStatsResult>> { emitter ->
            objective = userSessionManager.userCoachingObjective

            // A missing objective or a weekly target of zero or less triggers a fetch of the
            // objective list. The stats are computed after the fetch whether it succeeds or fails.
            if ((objective?.minutesPerWeek ?: 0) > 0) {
                computeCoachingStats(emitter)
            } else {
                Timber.w("Invalide minutesPerWeek on objective, fetch /objectives first if possible")
                networkManager.getCoachingObjectiveList(object : NetworkCallback<List<CoachingObjective>?> {
                    override fun onSuccess(response: List<CoachingObjective>?) {
                        // A null list is not stored, but computation still proceeds.
                        response?.let {
                            contentManager.storeCoachingObjectiveList(it)
                        }
                        computeCoachingStats(emitter)
                    }

                    override fun onError(error: Error) {
                        Timber.e("Could not retrieve /objectives list")
                        computeCoachingStats(emitter)
                    }
                })
            }
        })

        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<List<CoachingStatsResult>> {
            override fun onSubscribe(d: Disposable) {
                subscriptionStats = d
            }

            override fun onNext(results: List<CoachingStatsResult>) {
                view?.apply {
                    // The results hold three entries in the order day, week and month.
                    displayBarCharts(results)
                }
            }

            override fun onError(e: Throwable) {
                releaseSubscription(subscriptionStats)
            }

            override fun onComplete() {
                // This must run after computeCoachingStats has filled dayStats and
                // groupedWeekStats.
                getCurrentWeekStats(groupedWeekStats)
                onDayStatsReady(dayStats)
                releaseSubscription(subscriptionStats)
            }
        })
    }

    private fun getLibraryBookIdForCoachingStats(): String? {
        // In school-year mode the main content book is always used. Otherwise the displayed book
        // is used, falling back to the main content when none is displayed.
        return if (isMainContentSchoolYear) {
            libraryBookManager.getMainContentBookId()
        } else {
            // Book selected from the list
            libraryBookManager.getCurrentLibraryBookDisplayed() ?: libraryBookManager.getMainContentBookId()
        }
    }

    private fun computeCoachingStats(emitter: ObservableEmitter<List<CoachingStatsResult>>) {
        val bookId = getLibraryBookIdForCoachingStats()
        dayStats = statsManager.getDayStats(bookId)
        // The records are filled for weekly periodicity; the month grouping below uses a separate
        // copy filled for MONTH.
        dayStats = CoachingStatsManager.getFilledDayStats(dayStats, EnumStatPeriodicity.WEEK)

        val groupedDayStats = statsManager.groupByDay(dayStats)
        groupedWeekStats = statsManager.groupByWeek(dayStats)
        val groupedMonthStats = statsManager.groupByMonth(CoachingStatsManager.getFilledDayStats(dayStats, EnumStatPeriodicity.MONTH))

        val resultList = ArrayList<CoachingStatsResult>()
        resultList.add(onGroupedStatsLoaded(groupedDayStats, EnumStatPeriodicity.DAY))
        resultList.add(onGroupedStatsLoaded(groupedWeekStats, EnumStatPeriodicity.WEEK))
        resultList.add(onGroupedStatsLoaded(groupedMonthStats, EnumStatPeriodicity.MONTH))
        emitter.onNext(resultList)
        emitter.onComplete()
    }

    override fun releaseSubscription() {
        releaseSubscription(subscriptionReady)
        releaseSubscription(subscriptionStats)
    }

    /**
     * Ignores null, and disposes only once, so calling it again is harmless.
     */
    private fun releaseSubscription(subscription: Disposable?) {
        subscription?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
        }
    }

    private fun onDayStatsReady(stats: List<CoachingDayStats>) {
        view?.apply {
            // Last millisecond of today
            val todayLastMillisecond = CalendarUtils.getLasTimeOfDay(Date())

            // Keep elements dated before the end of today
            stats.filter {
                return@filter it.day?.before(todayLastMillisecond) ?: false
            }
        }
    }

    /**
     * Builds one chart series. The x values run from a head date derived from the first entry of
     * dayStats up to the end of today. dayStats must be non-empty, or indexing the first element
     * throws.
     */
    private fun onGroupedStatsLoaded(groupedStats: Map<DateTime, MutableList<CoachingDayStats>>?, periodicity: EnumStatPeriodicity): CoachingStatsResult {
        val result = CoachingStatsResult()

        // Find heading date
        val headDate = when (periodicity) {
            // Weekly charts start on the Monday of the first record's week, and monthly charts on
            // the first day of that month.
            EnumStatPeriodicity.WEEK -> CalendarUtils.getMondayForWeek(dayStats[0].day)
            EnumStatPeriodicity.MONTH -> CalendarUtils.getFirstDayOfMonth(dayStats[0].day)
            else -> dayStats[0].day!!
        }

        // Find ending date (today last millisecond)
        val todayLastMillisecond = CalendarUtils.getLasTimeOfDay(Date())

        // Each returned date becomes a bucket that is looked up in groupedStats by its DateTime
        // key, so keys must match these dates exactly.
        val dates = CoachingStatsManager.getRangeDates(periodicity, headDate, todayLastMillisecond)
        val calendar = Calendar.getInstance()
        for (date in dates) {
            calendar.time = date
            result.xValues.add(date)

            val dateTime = DateTime(date)
            val stats = groupedStats!![dateTime]
            // A date with no records gets a y value of 0 and no goal value, so goalValues can be
            // shorter than xValues.
            if (stats == null) {
                result.yValues.add(0)
            } else {
                result.yValues.add(CoachingStatsManager.sumStudyTime(stats).toInt())
                result.goalValues.add(CoachingStatsManager.computeGoalForPeriod(stats, objective?.minutesPerWeek))
            }
        }

        // The average counts empty buckets too. For example, y values of 30, 0 and 60 give 90 / 3
        // = 30.
        if (!result.yValues.isEmpty()) {
            var sum = 0f
            for (value in result.yValues) {
                sum += value.toFloat()
            }
            result.average = sum * 1f / result.yValues.size
        }

        result.periodicity = periodicity
        // Without an objective, the target defaults to 0 and the label to an empty string.
        result.currentObjectiveMinutesPerWeek = objective?.minutesPerWeek ?: 0
        result.currentObjectiveLabel = objective?.label ?: ""
        return result
    }

    override fun onChartSelected(position: Int) {
        // Only position 1 is tracked with true; every other position sends false.
        AnalyticsUtils.trackCoachingStatsViewPeriod(analyticsManager, position == 1)
    }

    override fun onRevisionsClicked() {
        AnalyticsUtils.trackSimpleAction(analyticsManager, AnalyticsAction.HOME_START_STUDY_CLICK)
        view?.jumpToCourseTab()
    }

    override fun onMoreStatsClicked() {
        AnalyticsUtils.trackSimpleAction(analyticsManager, AnalyticsAction.HOME_VIEW_RANKING)
        view?.openRankingPage()
    }

    private fun getCurrentWeekStats(groupedStats: Map<DateTime, MutableList<CoachingDayStats>>?) {
        val currentWeekStats = statsManager.getCurrentWeekStats(dayStats, groupedStats)
        // The manager's pair must have non-null first (minutes studied this week) and second
        // (weekly goal in minutes) values.
        val weekRevisionTimeInMinutes = currentWeekStats.first!!
        val weekGoalInMinutes = currentWeekStats.second!!
        // For example, 45 of 60 minutes gives 75. 90 of 60 gives 150, which the display caps at
        // 100. A goal of 0 gives 0, which avoids division by zero.
        val percentReachedObjective = if (weekGoalInMinutes > 0) weekRevisionTimeInMinutes * 100f / weekGoalInMinutes else 0f
        // The label is read from the session again rather than from the cached objective.
        val objectiveLabel = userSessionManager.userCoachingObjective?.label ?: ""

        view?.displayPercentWeekGoal(min(percentReachedObjective, 100f), weekRevisionTimeInMinutes, weekGoalInMinutes, objectiveLabel)
    }
}
