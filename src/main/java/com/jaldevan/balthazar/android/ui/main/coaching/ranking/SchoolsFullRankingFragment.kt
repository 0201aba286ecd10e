/*
 * Shows a full ranking screen in one of two modes, picked by a boolean argument: the users within
 * the user's school, or the schools. The flag chooses which layout is inflated, and it is passed
 * to the presenter again on every resume. The presenter then calls back either displayUsersRanking
 * or displaySchoolsRanking. Each display call fills an optional HTML header, attaches a fresh
 * adapter to the shared list and, after a delay, scrolls the outer scroll view toward the user's
 * row.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiSchoolRanking
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiUserRanking
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.DividerItemDecoration
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarRankingWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.photo.PhotoViewerActivity
import com.jaldevan.balthazar.android.utils.AppThemeManager
import timber.log.Timber

class SchoolsFullRankingFragment : AbstractMainFragment<SchoolsFullRankingMvp.IPresenter>(),
    SchoolsFullRankingMvp.IView, BalthazarRankingWebViewClient.RankingWebViewClientListener {

    companion object {
        private const val EXTRA_USERS_RANKING = "EXTRA_USERS_RANKING"
        /**
         * Stores the mode flag in the arguments bundle so it survives fragment recreation;
         * onCreateView and onResume both read it back with the same default.
         */
        fun newInstance(forUsersRanking: Boolean): SchoolsFullRankingFragment {
            val fragment = SchoolsFullRankingFragment()
            val bundle = Bundle()
            bundle.putBoolean(EXTRA_USERS_RANKING, forUsersRanking)
            fragment.arguments = bundle

            return fragment
        }
    }

    override fun createPresenter(): SchoolsFullRankingMvp.IPresenter {
        val analyticsManager = DatasourceFactory.analyticsManager(requireContext())
        val statsManager = DatasourceFactory.statsManager(requireContext())
        val contentDatasource = DatasourceFactory.contentDatasource(requireContext())
        return SchoolsFullRankingPresenter(analyticsManager, statsManager, contentDatasource)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If there are arguments but no flag, the default makes this true. If there are no
        // arguments at all, the safe call yields null, which is not equal to true, so the schools
        // layout is used.
        val usersRanking = arguments?.getBoolean(EXTRA_USERS_RANKING, true) == true
        return if (usersRanking) {
            inflater.inflate(
                R.layout.fragment_schools_ranking_full_users,
                container,
                false
            )
        } else {
            inflater.inflate(R.layout.fragment_schools_ranking_full, container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both layouts must contain list_recyclerview, because setup and both display paths look
        // the list up by that id.
        val recyclerView: RecyclerView = requireView().findViewById(R.id.list_recyclerview)
        initRecyclerView(recyclerView)
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so coming back to the screen reloads the ranking and replaces the
        // adapter; if the presenter is null, nothing loads.
        presenter?.loadData(arguments?.getBoolean(EXTRA_USERS_RANKING, true) == true)
    }

    private fun initRecyclerView(recyclerView: RecyclerView) {
        val mLayoutManager = GridLayoutManager(context, 1)
        recyclerView.layoutManager = mLayoutManager

        val dividerItemDecoration = DividerItemDecoration(
            requireContext(),
            R.drawable.divider_grey_light,
            false,
            false
        )
        recyclerView.addItemDecoration(dividerItemDecoration)
    }

    /**
     * Left empty: this screen takes no action on these two web view events.
     */
    override fun onOpenSchoolsRankingClicked() {}

    override fun onPageFinishedLoading() {}

    override fun displaySchoolsRanking(
        schools: List<ApiSchoolRanking>,
        userSchoolPosition: Int,
        cardRankingStateHTML: String?
    ) {
        // The header is only touched when there is HTML; otherwise the web view keeps whatever it
        // showed before.
        if (!TextUtils.isEmpty(cardRankingStateHTML)) {
            requireView().findViewById<BalthazarWebView>(R.id.webview_header)
                .loadMustacheTemplate(
                    BalthazarWebViewTemplate.SINGLE_POST,
                    SimpleMustacheData.create(
                        null,
                        cardRankingStateHTML,
                        AppThemeManager.getMainColorAsHex()
                    )
                )
            requireView().findViewById<BalthazarWebView>(R.id.webview_header)
                .setWebViewClient(BalthazarRankingWebViewClient(this))
        }

        // A new adapter is created on each call, so repeated loads replace the list rather than
        // add to it.
        val schoolsRankingAdapter = RankingSchoolsAdapter()
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list_recyclerview)
        recyclerView.adapter = schoolsRankingAdapter
        schoolsRankingAdapter.setItemList(schools, userSchoolPosition)
        // userSchoolPosition is an index into schools, or -1 when the user's school is absent,
        // which skips the scroll. For example, index 4 scrolls to child 3, leaving one row above
        // the user's school, while index 0 stays at 0.
        if (userSchoolPosition >= 0 && userSchoolPosition <= schools.size) {
            val newUserPosition = if (userSchoolPosition - 1 >= 0) userSchoolPosition - 1 else 0
            scrollToPosition(newUserPosition)
        }
    }

    override fun displayUsersRanking(
        cardTitleHTML: String?,
        rankInSchool: Int,
        topUsersOfSchool: List<ApiUserRanking>,
        avatarsMediasMap: Map<String, MediaWithFile>?
    ) {
        if (!TextUtils.isEmpty(cardTitleHTML)) {
            requireView().findViewById<BalthazarWebView>(R.id.webview_header)
                .loadMustacheTemplate(
                    BalthazarWebViewTemplate.SINGLE_POST,
                    SimpleMustacheData.create(
                        null,
                        cardTitleHTML,
                        AppThemeManager.getMainColorAsHex()
                    )
                )
            requireView().findViewById<BalthazarWebView>(R.id.webview_header)
                .setWebViewClient(BalthazarRankingWebViewClient(this))
        }

        val usersRankingAdapter = RankingUsersAdapter()
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.list_recyclerview)
        recyclerView.adapter = usersRankingAdapter
        usersRankingAdapter.setItemList(topUsersOfSchool, rankInSchool, avatarsMediasMap)
        // rankInSchool arrives already reduced by one from the rank, and there is no lower bound
        // here, so any negative value scrolls to row 0. For example, rank 5 arrives as 4 and
        // scrolls to child 3.
        if (rankInSchool <= topUsersOfSchool.size) {
            val newUserPosition = if (rankInSchool - 1 >= 0) rankInSchool - 1 else 0
            scrollToPosition(newUserPosition)
        }
    }

    // Delayed so the list rows are laid out before reading the child's position
    private fun scrollToPosition(newUserPosition: Int) {
        // Waits 800 ms on the list's message queue. The view check inside covers the case where
        // the fragment's view is gone by then, since requireView would throw.
        requireView().findViewById<RecyclerView>(R.id.list_recyclerview).postDelayed({
            if (view?.findViewById<RecyclerView>(R.id.list_recyclerview) != null) {
                try {
                    // getChildAt looks only at attached child views, so a missing child gives null
                    // and no scroll. The child's y inside the list is used as the outer scroll
                    // offset.
                    val y: Float? = requireView().findViewById<RecyclerView>(R.id.list_recyclerview)
                        .getChildAt(newUserPosition)
                        ?.y
                    if (y != null) {
                        requireView().findViewById<NestedScrollView>(R.id.scroll_view)
                            .scrollTo(0, y.toInt())
                    }
                } catch (e: Exception) {
                    // Any failure, such as a missing scroll_view, is only logged, and the screen
                    // stays unscrolled.
                    Timber.e("Could not auto scroll to user position")
                }
            }
        }, 800)
    }

    /**
     * Opens the given URL in the photo viewer; a null url is passed on unchanged.
     */
    override fun openImageUrl(url: String?) {
        PhotoViewerActivity.start(activity, url)
    }
}
