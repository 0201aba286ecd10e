/*
 * Shows a user's coaching statistics: a card with three stat values, a weekly-goal pie chart,
 * day/week/month bar charts in a pager, and an optional autopromo ad. A presenter built from
 * DatasourceFactory does the loading, and it calls back into the display methods here to draw the
 * results. onViewCreated sets up the charts first and then asks the presenter for the ad, the
 * ready stats and the coaching stats. The fragment listens on EventBus from onStart until
 * onDestroyView, and reloads coaching stats when a user edit succeeds. A flag set when the ranking
 * page opens makes onResume refresh the ready stats once the user returns.
 */
package com.jaldevan.balthazar.android.ui.main.coaching

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.utils.ColorTemplate
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.ads.AdsUtils
import com.jaldevan.balthazar.android.core.cloudinary.CloudinaryCropType
import com.jaldevan.balthazar.android.core.cloudinary.CloudinaryFormat
import com.jaldevan.balthazar.android.core.cloudinary.CloudinaryManager
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.datasources.events.EditUserCompletedEvent
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager
import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.SimpleFragmentActivity
import com.jaldevan.balthazar.android.ui.core.views.stats.ThreeValuesStatsLayout
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedBorderCheckedTextView
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView
import com.jaldevan.balthazar.android.ui.core.views.viewpager.DirectionAllowedViewPager
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.coaching.goal.CoachingGoalSheetFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.switcher.LibraryBookSwitcherFragment
import com.jaldevan.balthazar.android.utils.AnimateUtils
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.utils.IntentUtils
import com.jaldevan.balthazar.android.utils.SponsorUtils
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.math.roundToInt

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import timber.log.Timber

class CoachingStatsFragment : AbstractMainFragment<CoachingStatsMvp.IPresenter>(), CoachingStatsMvp.IView {

    /**
     * Created in onViewCreated with the default locale; the EEE pattern gives the abbreviated
     * day-of-week name.
     */
    private var sdfDay: SimpleDateFormat? = null
    /**
     * Set by openRankingPage and cleared by the next onResume, so the stats reload happens once
     * per visit to the ranking page.
     */
    private var hasOpenedRankingPage = false

    companion object {
        private const val SDF_DAY_FORMAT = "EEE"
        /**
         * Arguments are an empty Bundle, so they are non-null but hold no keys.
         */
        fun newInstance(): CoachingStatsFragment {
            val args = Bundle()
            val fragment = CoachingStatsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Each dependency is looked up through DatasourceFactory with the current context. The final
     * flag is read from the same isMainContentIsSchoolYear resource that onViewCreated uses to
     * decide whether to add the library switcher.
     */
    override fun createPresenter(): CoachingStatsMvp.IPresenter {
        return CoachingStatsPresenter(
                DatasourceFactory.statsManager(context),
                DatasourceFactory.analyticsManager(context),
                DatasourceFactory.contentDatasource(context),
                DatasourceFactory.getUserSessionManager(context),
                DatasourceFactory.libraryBookManager(context),
                DatasourceFactory.getNetworkManager(context),
                DatasourceFactory.getStaticContentManager(context),
                DatasourceFactory.adsManager(context),
                DatasourceFactory.appEventsManager(context),
                resources.getBoolean(R.bool.isMainContentIsSchoolYear))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_coaching_stats, container, false)
    }

    /**
     * activityListener may be null at this point; in that case the search icon setup is skipped.
     * Otherwise the icon is hidden, because displaySearchIcon returns false.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val mainActivity = activityListener
        mainActivity?.setupSearchIcon(displaySearchIcon())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Below API 21 the stats card's foreground is cleared.
        if (Build.VERSION.SDK_INT < 21) {
            requireView().findViewById<ConstraintLayout>(R.id.card_stats).foreground = null
        }
        sdfDay = SimpleDateFormat(SDF_DAY_FORMAT, Locale.getDefault())

        // The charts are wired before the presenter starts loading. This way the page listener and
        // the toggle states already exist when displayBarCharts later sets the adapter.
        initCharts()

        // The first load passes true to loadReadyStats, while the refresh in onResume passes
        // false.
        presenter?.let {
            it.loadAutopromoAd()
            it.loadReadyStats(true)
            it.loadCoachingStats()
        }

        requireView().findViewById<ThemedButtonView>(R.id.btn_open_course_quiz).setOnClickListener { onRevisionsClicked() }
        // The tinted edit drawable is added only when the view with this id is a TextView. The
        // click listener on the next lines is set in either case.
        if (requireView().findViewById<View>(R.id.txt_title_objective) is TextView) {
            val txtObjectivesTitle = requireView().findViewById<TextView>(R.id.txt_title_objective)
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(txtObjectivesTitle, null, null, AppThemeManager.getThemeTintedDrawable(requireContext(), R.drawable.ic_edit), null)
        }
        requireView().findViewById<View>(R.id.txt_title_objective).setOnClickListener { onGoalClicked() }
        // The library book switcher is added only when the main content is not the school-year
        // variant.
        if (!resources.getBoolean(R.bool.isMainContentIsSchoolYear)) {
            setupLibraryBookSwitcher()
        }
    }

    /**
     * commitAllowingStateLoss does not throw if the state has already been saved, but the
     * replacement can then be lost when the fragment is restored.
     */
    private fun setupLibraryBookSwitcher() {
        childFragmentManager.beginTransaction()
                .replace(R.id.container_fragment_switcher_librarybooks, LibraryBookSwitcherFragment.newInstance())
                .commitAllowingStateLoss()
    }

    override fun displaySearchIcon(): Boolean {
        return false
    }

    /**
     * The flag is raised before the activity starts, so onResume knows on return that it must
     * refresh.
     */
    override fun openRankingPage() {
        hasOpenedRankingPage = true
        val startRankingIntent = SimpleFragmentActivity.getStartingIntent(requireContext(), getString(R.string.ranking_title_text),
        )
        startActivity(startRankingIntent)
    }

    private fun onRevisionsClicked() {
        presenter?.onRevisionsClicked()
    }

    /**
     * This is the only place the flag is read. A plain resume, with no ranking visit, does not
     * reload.
     */
    override fun onResume() {
        super.onResume()
        if (hasOpenedRankingPage) {
            hasOpenedRankingPage = false
            // Refresh stats after returning from the ranking page
            presenter.loadReadyStats(false)
        }
    }

    /**
     * onStart can run several times while the view exists, and unregistering happens only in
     * onDestroyView, so the isRegistered check stops a second registration.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * EventBus calls this for each posted EditUserCompletedEvent. Coaching stats reload only when
     * the event reports success, for example after the goal sheet saves a new objective.
     */
    @Subscribe
    fun onUpdateMemberCoachingObjective(event: EditUserCompletedEvent) {
        if (event.isSuccessful) {
            // Reload data
            presenter.loadCoachingStats()
        }
    }

    /**
     * Unregistering here pairs with the registration in onStart. The presenter's subscription is
     * released along with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        presenter.releaseSubscription()
    }

    /**
     * The day, week and month toggles map to pager pages 0, 1 and 2. Each click sets the page and
     * checks exactly one toggle. Week starts checked, which matches displayBarCharts selecting
     * page 1. Swiping is disabled, so only these toggles or code can change the page.
     */
    private fun initCharts() {
        requireView().findViewById<ThemedBorderCheckedTextView>(R.id.btn_week).isChecked = true
        requireView().findViewById<ThemedBorderCheckedTextView>(R.id.btn_day).isChecked = false
        requireView().findViewById<ThemedBorderCheckedTextView>(R.id.btn_month).isChecked = false

        requireView().findViewById<ThemedBorderCheckedTextView>(R.id.btn_day).setOnClickListener {
            requireView().findViewById<DirectionAllowedViewPager>(R.id.viewpager_bar_charts).currentItem = 0
            requireView().findViewById<ThemedBorderCheckedTextView>(R.id.btn_week).isChecked = false
            requireView().findViewById<ThemedBorderCheckedTextView>(R.id.btn_month).isChecked = false
            requireView().findViewById<ThemedBorderCheckedTextView>(R.id.btn_day).isChecked = true
        }

        requireView().findViewById<ThemedBorderCheckedTextView>(R.id.btn_week).setOnClickListener {
            requireView().findViewById<DirectionAllowedViewPager>(R.id.viewpager_bar_charts).currentItem = 1
            requireView().findViewById<ThemedBorderCheckedTextView>(R.id.btn_week).isChecked = true
            requireView().findViewById<ThemedBorderCheckedTextView>(R.id.btn_month).isChecked = false
            requireView().findViewById<ThemedBorderCheckedTextView>(R.id.btn_day).isChecked = false
        }

        requireView().findViewById<ThemedBorderCheckedTextView>(R.id.btn_month).setOnClickListener {
            requireView().findViewById<DirectionAllowedViewPager>(R.id.viewpager_bar_charts).currentItem = 2
            requireView().findViewById<ThemedBorderCheckedTextView>(R.id.btn_week).isChecked = false
            requireView().findViewById<ThemedBorderCheckedTextView>(R.id.btn_month).isChecked = true
            requireView().findViewById<ThemedBorderCheckedTextView>(R.id.btn_day).isChecked = false
        }

        requireView().findViewById<DirectionAllowedViewPager>(R.id.viewpager_bar_charts).setAllowedSwipeDirection(DirectionAllowedViewPager.SwipeDirection.NONE)

        // The presenter is told the index of every selected page, including the one set in code by
        // displayBarCharts.
        requireView().findViewById<DirectionAllowedViewPager>(R.id.viewpager_bar_charts).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                presenter.onChartSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

    }

    override fun displayRecentStats(days: List<CoachingDayStats>, statsManager: IStatsManager, currentObjectiveMinutesPerDay: Int) {
    }

    /**
     * Nothing happens when the fragment is detached or the list is empty. A new adapter is built
     * on every call, and each list index becomes a page, so the toggles expect results in day,
     * week, month order. Page 1, the week page, is then selected, which fires onPageSelected.
     */
    override fun displayBarCharts(result: List<CoachingStatsResult>) {
        if (context != null && result.isNotEmpty()) {
            requireView().findViewById<DirectionAllowedViewPager>(R.id.viewpager_bar_charts).adapter = ChartsPagerAdapter(requireContext(), childFragmentManager, result)
            requireView().findViewById<DirectionAllowedViewPager>(R.id.viewpager_bar_charts).currentItem = 1 // week
            requireView().findViewById<DirectionAllowedViewPager>(R.id.viewpager_bar_charts).adapter?.notifyDataSetChanged()
        }
    }

    /**
     * This only does something when the host is MainActivity. It loads the interstitial first and
     * then switches to the second content tab.
     */
    override fun jumpToCourseTab() {
        if (activity is MainActivity) {
            (activity as MainActivity).loadInterstitial()
            (activity as MainActivity).selectSecondContentBottomTab()
        }
    }

    override fun onDaysStudiedRetrieved(result: Pair<Int, Int>?) {
    }

    /**
     * Each setter gets the value currently shown and the new value. Value 1 holds minutes of app
     * use and value 3 the ready percentage with its label.
     */
    override fun displayStats(percentReady: Int, totalAppUsedInMin: Int, readyLabel: String) {
        requireView().findViewById<ThreeValuesStatsLayout>(R.id.card_stats_values).setValue1Int(requireView().findViewById<ThreeValuesStatsLayout>(R.id.card_stats_values).currentValue1, totalAppUsedInMin)
        requireView().findViewById<ThreeValuesStatsLayout>(R.id.card_stats_values).setValue3Percent(requireView().findViewById<ThreeValuesStatsLayout>(R.id.card_stats_values).currentValue3, percentReady)
        requireView().findViewById<ThreeValuesStatsLayout>(R.id.card_stats_values).setTextLabel3(readyLabel)
    }

    /**
     * A null pair or a null first value hides the second stat. Otherwise second must be non-null,
     * and it is the label whose leading rank number is removed. For example, rank 3 with label
     * "3rd" gives the suffix "rd". removePrefix leaves the label unchanged if it does not start
     * with the number. The card opens more stats only once a ranking has been shown.
     */
    override fun displayUserRankingInSchool(userRankingInSchool: Pair<Int, String>?) {
        if (userRankingInSchool?.first != null) {
            val intValue = userRankingInSchool.first!!
            val s = userRankingInSchool.second!!
            requireView().findViewById<ThreeValuesStatsLayout>(R.id.card_stats_values).setValue2Int(requireView().findViewById<ThreeValuesStatsLayout>(R.id.card_stats_values).currentValue2,
                    intValue,
                    s.removePrefix(intValue.toString())
            )
            requireView().findViewById<ConstraintLayout>(R.id.card_stats).setOnClickListener {
                presenter?.onMoreStatsClicked()
            }
        } else {
            requireView().findViewById<ThreeValuesStatsLayout>(R.id.card_stats_values).hideValue2()
        }
    }

    /**
     * The title gets the objective label after a colon when the label is non-empty. Remaining
     * minutes are clamped at zero, so a goal of 300 with 350 studied shows 0. The pie has two
     * slices, the percent reached and its complement: 40 gives slices of 40 and 60.
     */
    override fun displayPercentWeekGoal(percentGoalReachedForWeek: Float, thisWeekStudyTime: Int, goalForWeek: Int, objectiveLabel: String) {

        if (requireView().findViewById<View>(R.id.txt_title_objective) is TextView) {
            val txtObjectivesTitle = requireView().findViewById<TextView>(R.id.txt_title_objective)
            if (!TextUtils.isEmpty(objectiveLabel)) {
                txtObjectivesTitle.text = getString(R.string.coachingScreen_goalSheet_title_text) + " : " + objectiveLabel
            } else {
                txtObjectivesTitle.text = getString(R.string.coachingScreen_goalSheet_title_text)
            }
        }
        requireView().findViewById<TextView>(R.id.txt_objective_reached).text = thisWeekStudyTime.toString() + " " + getString(R.string.common_unit_time_min_short)
        requireView().findViewById<TextView>(R.id.txt_objective_remaining).text = Math.max(0, (goalForWeek - thisWeekStudyTime)).toString() + " " + getString(R.string.common_unit_time_min_short)

        val mpPieChart: PieChart = requireView().findViewById<PieChart>(R.id.progress_week)

        val colorCorrect = ContextCompat.getColor(requireContext(), R.color.colorProgressCorrect)
        val colorIncorrect = ContextCompat.getColor(requireContext(), R.color.pale_grey)

        val pieEntries = ArrayList<PieEntry>()
        pieEntries.add(PieEntry(percentGoalReachedForWeek))
        pieEntries.add(PieEntry((100 - percentGoalReachedForWeek)))

        // The empty label and the disabled icons, entry labels, legend, description and value text
        // (size 0) leave only the coloured ring.
        val pieDataSet = PieDataSet(pieEntries, "")
        pieDataSet.setDrawIcons(false)
        pieDataSet.sliceSpace = 0f
        pieDataSet.selectionShift = 0f

        val colors = ArrayList<Int>()
        colors.add(ColorTemplate.colorWithAlpha(colorCorrect, 255))
        colors.add(ColorTemplate.colorWithAlpha(colorIncorrect, 255))

        pieDataSet.colors = colors

        val pieData = PieData(pieDataSet)
        pieData.setValueTextSize(0f)

        // The animation takes at least 800 ms, and longer when AnimateUtils returns a bigger
        // duration for counting from 0 to the rounded percent.
        val animationDuration = Math.max(800, AnimateUtils.getTextValueAnimationDurationMillis(0, percentGoalReachedForWeek.roundToInt()))
        mpPieChart.animateX(animationDuration)
        mpPieChart.animateY(animationDuration)

        mpPieChart.setDrawEntryLabels(false)
        val legend: Legend = mpPieChart.legend
        legend.isEnabled = false

        val description: Description = mpPieChart.description
        description.isEnabled = false

        mpPieChart.data = pieData
        mpPieChart.holeRadius = 70f
        // This highlights the first (reached) slice. Because selectionShift is 0, the highlight
        // does not pull the slice outward.
        mpPieChart.highlightValue(0f, 0)
        mpPieChart.invalidate()
    }


    /**
     * The sheet is a child fragment. A successful goal edit comes back through
     * EditUserCompletedEvent, which reloads the coaching stats.
     */
    private fun onGoalClicked() {
        val coachingGoalSheetFragment = CoachingGoalSheetFragment()
        coachingGoalSheetFragment.show(childFragmentManager, "goal")
    }

    /**
     * This reveals the ad group and builds a PNG Cloudinary URL, scaled to the stats card's
     * current width, from the ad's Cloudinary id. The impression is recorded only when Picasso
     * reports a successful image load. Exceptions thrown while starting the load are logged, and
     * load errors passed to onError are ignored.
     */
    override fun displayAutopromoAd(autopromoAd: NativeCustomTemplateAd){
        requireView().findViewById<View>(R.id.group_ad).visibility = View.VISIBLE
        val imageView = requireView().findViewById<View>(R.id.group_ad).findViewById<ImageView>(R.id.ad_imageview)
        val progress = requireView().findViewById<View>(R.id.group_ad).findViewById<View>(R.id.ad_progress)

        val adImageId =  AdsUtils.getCloudinaryId(autopromoAd)

        val adImageUrl = CloudinaryManager.getInstance(context).getListUrl(adImageId.toString(), CloudinaryFormat.PNG, requireView().findViewById<ThreeValuesStatsLayout>(R.id.card_stats_values).width, CloudinaryCropType.SCALE)
        try {
            Picasso.get().load(adImageUrl).into(imageView, object : Callback {
                override fun onSuccess() {
                    autopromoAd.recordImpression()
                }

                override fun onError(e: Exception) {}
            })
        } catch (e: Exception) {
            Timber.e("Could not load image")
        }

        // A click shows the progress view and opens the ad's deeplink when there is one, or
        // otherwise the ad's own click URL. The presenter is notified of the click in both cases.
        imageView.setOnClickListener {
            progress.visibility = View.VISIBLE
            val deeplink = AdsUtils.getDeeplink(autopromoAd)
            if(TextUtils.isEmpty(deeplink)) {
                launchAdClick(autopromoAd)
            } else {
                launchDeeplink(deeplink)
            }

            presenter.onAutopromoAdClicked()
        }
    }

    fun launchDeeplink(deeplink: String) {
        val deeplinkHost = getString(R.string.app_deeplink_host)
        var deeplinkUrl = deeplink
        if (!TextUtils.isEmpty(deeplink) && deeplink.startsWith(deeplinkHost)) {
            deeplinkUrl = getString(R.string.app_deeplink_scheme) + "://" + deeplink
        }
        try {
            startActivity(IntentUtils.createUrlIntent(deeplinkUrl))
        } catch (e: Exception) {
            Timber.e("Could not redirect to%s", deeplinkUrl)
        }
    }

    /**
     * SponsorUtils receives the ad, a fresh analytics manager and this fragment, and opens the ad
     * URL from there.
     */
    fun launchAdClick(nativeCustomTemplateAd: NativeCustomTemplateAd?) {
        val analyticsManager: IAnalyticsManager = DatasourceFactory.analyticsManager(context)
        SponsorUtils.openAdUrl(analyticsManager, nativeCustomTemplateAd, this)
    }

    /**
     * Builds one CoachingChartPagerFragment per result, in list order. FragmentStatePagerAdapter
     * can destroy pages that are off screen and rebuild them later from the same list.
     */
    class ChartsPagerAdapter(context: Context, fm: FragmentManager, private val results: List<CoachingStatsResult>): FragmentStatePagerAdapter(fm) {
        private val context: Context = context.applicationContext
        override fun getItem(position: Int): Fragment {
           return CoachingChartPagerFragment.newInstance(results[position])
        }

        override fun getCount(): Int = results.size
    }

}
