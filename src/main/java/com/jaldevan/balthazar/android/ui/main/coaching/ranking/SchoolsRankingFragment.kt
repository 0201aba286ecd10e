/*
 * Shows a ranking screen with a list of schools and a list of top users, each under an HTML header
 * card, plus invite and Snapchat sharing buttons. Once both lists and their adapters are set up,
 * the fragment asks the presenter to load, and the presenter answers through showLoading,
 * displaySchoolsRanking or hideSchoolsRanking, and displayUsersRanking. Views are looked up again
 * on every call with requireView, so these callbacks only work while the fragment's view exists.
 * Snapchat sharing first fills a sticker view, then posts the send so the sticker is captured
 * after the view has updated.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.ranking

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiSchoolRanking
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiUserRanking
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.SimpleFragmentActivity
import com.jaldevan.balthazar.android.ui.core.SharingType
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.views.LoaderView
import com.jaldevan.balthazar.android.ui.core.views.SnapchatStickerRankingView
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.DividerItemDecoration
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarRankingWebViewClient
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.photo.PhotoViewerActivity
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.utils.IntentUtils
import com.jaldevan.balthazar.android.utils.SnapchatUtils

import timber.log.Timber

/**
 * Acts as the presenter's view and as the listener for events from the ranking web views it sets
 * up.
 */
class SchoolsRankingFragment : AbstractMainFragment<SchoolRankingMvp.IPresenter>(),
    SchoolRankingMvp.IView, BalthazarRankingWebViewClient.RankingWebViewClientListener {

    /**
     * Both adapters are assigned in onViewCreated, so a display callback that arrives before then
     * would fail on the uninitialized property.
     */
    private lateinit var usersRankingAdapter: RankingUsersAdapter
    private lateinit var schoolsRankingAdapter: RankingSchoolsAdapter

    /**
     * Every dependency comes from DatasourceFactory through requireContext, so this only works
     * once the fragment is attached.
     */
    override fun createPresenter(): SchoolRankingMvp.IPresenter {
        val analyticsManager = DatasourceFactory.analyticsManager(requireContext())
        val networkManager = DatasourceFactory.getNetworkManager(requireContext())
        val statsManager = DatasourceFactory.statsManager(requireContext())
        val contentDatasource = DatasourceFactory.contentDatasource(requireContext())
        val staticManager = DatasourceFactory.getStaticContentManager(requireContext())
        val dynamicContentManager = DatasourceFactory.getDynamicContentManager(requireContext())
        return SchoolRankingPresenter(
            analyticsManager,
            networkManager,
            statsManager,
            contentDatasource,
            staticManager,
            dynamicContentManager
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_schools_ranking, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapters are created and attached before loadSchoolsRanking below, because the
        // presenter's display callbacks write straight into them.
        initRecyclerView(requireView().findViewById(R.id.recycler_view_users))
        usersRankingAdapter = RankingUsersAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler_view_users).adapter =
            usersRankingAdapter

        initRecyclerView(requireView().findViewById(R.id.recycler_view_schools))
        schoolsRankingAdapter = RankingSchoolsAdapter()
        requireView().findViewById<RecyclerView>(R.id.recycler_view_schools).adapter =
            schoolsRankingAdapter

        // With no presenter, nothing is loaded and the screen keeps its inflated state.
        presenter?.loadSchoolsRanking()
    }

    private fun initRecyclerView(recyclerView: RecyclerView) {
        // A span count of 1 makes a single-column list.
        val layoutManager = GridLayoutManager(context, 1)
        recyclerView.layoutManager = layoutManager
        // addItemDecoration adds to any decorations already present, so this should run only once
        // for each RecyclerView.
        recyclerView.addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                R.drawable.divider_grey_light,
                false,
                false
            )
        )
    }

    override fun onPageFinishedLoading() {
        // nothing to do
    }

    /**
     * Passes the URL, which may be null, unchanged to PhotoViewerActivity.
     */
    override fun openImageUrl(url: String?) {
        PhotoViewerActivity.start(activity, url)
    }

    /**
     * Hides the ranking card and the sharing card together, so no invite is left without its
     * ranking.
     */
    override fun hideSchoolsRanking() {
        requireView().findViewById<ConstraintLayout>(R.id.card_schools_ranking).visibility =
            View.GONE
        requireView().findViewById<LinearLayout>(R.id.card_schools_sharing).visibility = View.GONE
    }

    /**
     * An empty invite HTML hides the sharing card, but an empty state HTML leaves the ranking
     * header as inflated. userSchoolPosition is zero-based, so position 0 is shared as rank 1.
     */
    override fun displaySchoolsRanking(
        cardInviteHTML: String?,
        schools: List<ApiSchoolRanking>,
        userSchoolPosition: Int,
        cardRankingStateHTML: String?,
        schoolsCount: Int,
        rankLabel: String?,
        rankIndicator: String?
    ) {

        // set school sharing header
        if (!TextUtils.isEmpty(cardInviteHTML)) {
            // Each header web view gets its own client bound to this fragment, so page events from
            // it come back to this fragment's listener callbacks.
            requireView().findViewById<BalthazarWebView>(R.id.webview_school_sharing_header)
                .loadMustacheTemplate(
                    BalthazarWebViewTemplate.SINGLE_POST,
                    SimpleMustacheData.create(null, cardInviteHTML, AppThemeManager.getMainColorAsHex())
                )
            requireView().findViewById<BalthazarWebView>(R.id.webview_school_sharing_header)
                .setWebViewClient(BalthazarRankingWebViewClient(this))
        } else {
            requireView().findViewById<LinearLayout>(R.id.card_schools_sharing).visibility = View.GONE
        }

        // set school status header
        if (!TextUtils.isEmpty(cardRankingStateHTML)) {
            requireView().findViewById<BalthazarWebView>(R.id.webview_schools_ranking_header)
                .loadMustacheTemplate(
                    BalthazarWebViewTemplate.SINGLE_POST,
                    SimpleMustacheData.create(null, cardRankingStateHTML, AppThemeManager.getMainColorAsHex())
                )
            requireView().findViewById<BalthazarWebView>(R.id.webview_schools_ranking_header)
                .setWebViewClient(BalthazarRankingWebViewClient(this))
        }

        // set recyclerview
        schoolsRankingAdapter.setItemList(schools, userSchoolPosition)

        // The link to the full schools list appears only once data has arrived.
        requireView().findViewById<TextView>(R.id.txt_more_schools_ranking).visibility =
            View.VISIBLE
        requireView().findViewById<TextView>(R.id.txt_more_schools_ranking).setOnClickListener {
            onMoreSchoolsRankingClicked()
        }

        // set buttons
        requireView().findViewById<TextView>(R.id.btn_invite).setOnClickListener {
            presenter?.onInviteButtonClicked()
        }

        // The school sticker needs both a label and an indicator. If either is empty, or Snapchat
        // sharing is unavailable, the button is removed from the layout.
        if (SnapchatUtils.isSnapchatFeatureAvailable(requireContext())
            && !TextUtils.isEmpty(rankLabel)
            && !TextUtils.isEmpty(rankIndicator)
        ) {
            requireView().findViewById<LinearLayout>(R.id.btn_snapchat_school).visibility =
                View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.btn_snapchat_school).setOnClickListener {
                // The zero-based position is turned into a displayed rank: position 2 becomes rank
                // 3 out of schoolsCount.
                onClickButtonSnapchat(
                    userSchoolPosition + 1,
                    rankLabel,
                    schoolsCount,
                    rankIndicator,
                    getString(R.string.ranking_snap_school_part1_text),
                    getString(R.string.ranking_snap_school_part2_text)
                )
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.btn_snapchat_school).visibility = View.GONE
        }
    }

    /**
     * Unlike the schools card, an empty header leaves the web view as it is, and the Snapchat
     * button keeps its inflated visibility instead of being made visible. rankLabel may be null
     * here, because onClickButtonSnapchat falls back to the rank number.
     */
    override fun displayUsersRanking(
        cardTitleHTML: String?,
        schoolInstitutName: String?,
        rankInSchool: Int,
        totalUsersInSchool: Int,
        rankLabel: String?,
        topUsersOfSchool: List<ApiUserRanking>,
        avatarsMediasMap: Map<String, MediaWithFile>?,
        rankIndicator: String?
    ) {

        // set user ranking header
        if (!TextUtils.isEmpty(cardTitleHTML)) {
            requireView().findViewById<BalthazarWebView>(R.id.webview_users_ranking_header)
                .loadMustacheTemplate(
                    BalthazarWebViewTemplate.SINGLE_POST,
                    SimpleMustacheData.create(null, cardTitleHTML, AppThemeManager.getMainColorAsHex())
                )
            requireView().findViewById<BalthazarWebView>(R.id.webview_users_ranking_header)
                .setWebViewClient(BalthazarRankingWebViewClient(this))
        }

        // set recyclerview
        usersRankingAdapter.setItemList(topUsersOfSchool, rankInSchool, avatarsMediasMap)

        // Sets only the click listener, so the link keeps whatever visibility the layout gives it.
        requireView().findViewById<TextView>(R.id.txt_more_users_ranking).setOnClickListener {
            onMoreUserRankingClicked()
        }

        // Only availability is checked here; the label and indicator are not required for the user
        // sticker.
        if (SnapchatUtils.isSnapchatFeatureAvailable(requireContext())) {
            requireView().findViewById<LinearLayout>(R.id.btn_snapchat_kit).setOnClickListener {
                onClickButtonSnapchat(
                    rankInSchool + 1,
                    rankLabel,
                    totalUsersInSchool,
                    rankIndicator,
                    getString(R.string.ranking_snap_part1_text),
                    getString(R.string.ranking_snap_part2_text)
                )
            }
        } else {
            requireView().findViewById<LinearLayout>(R.id.btn_snapchat_kit).visibility = View.GONE
        }
    }

    /**
     * INVISIBLE rather than GONE keeps both views in the layout, so the content does not shift
     * when it swaps with the loader.
     */
    override fun showLoading(show: Boolean) {
        if (show) {
            requireView().findViewById<LoaderView>(R.id.loader_view).visibility = View.VISIBLE
            requireView().findViewById<NestedScrollView>(R.id.scroll_view).visibility =
                View.INVISIBLE
        } else {
            requireView().findViewById<LoaderView>(R.id.loader_view).visibility = View.INVISIBLE
            requireView().findViewById<NestedScrollView>(R.id.scroll_view).visibility = View.VISIBLE
        }
    }

    /**
     * The share text is the engagement text, a blank line, then the deeplink. For example, "Join
     * me" becomes "Join me\n\n" followed by the link. The user picks the target app from a
     * chooser.
     */
    override fun displayShareDialog(engagementText: String) {
        val text = BaseMvpActivity.getAppsflyerDeeplink(context, SharingType.APPLICATION, null)
        val commonShareText = "$engagementText\n\n$text"
        startActivity(
            Intent.createChooser(
                IntentUtils.createShareIntent(commonShareText),
                getString(R.string.sharingScreen_others_button_text)
            )
        )
    }


    /**
     * The presenter is told about the click before the full-list screen opens, and that screen
     * receives only a title string.
     */
    private fun onMoreSchoolsRankingClicked() {
        presenter?.onMoreSchoolsRankingClicked()
        startActivity(
            SimpleFragmentActivity.getStartingIntent(
                requireContext(),
                getString(R.string.schoolRankingScreen_full_schools_title_text)
            )
        )
    }

    /**
     * Same flow as the schools link, with the users title.
     */
    private fun onMoreUserRankingClicked() {
        presenter?.onMoreUserRankingClicked()
        startActivity(
            SimpleFragmentActivity.getStartingIntent(
                requireContext(),
                getString(R.string.schoolRankingScreen_full_users_title_text)
            )
        )
    }

    /**
     * rank is expected to be one-based already. A null rankLabel is replaced with the rank's
     * digits, so rank 5 shows "5".
     */
    private fun onClickButtonSnapchat(
        rank: Int,
        rankLabel: String?,
        usersCount: Int,
        rankIndicator: String?,
        sentenceLine1: String,
        sentenceLine2: String
    ) {
        // The presenter is notified on every tap, even if the send below is skipped.
        presenter?.onSnapchatSharingButtonClicked()
        // The deeplink string is read now, while the fragment is still attached, rather than
        // inside the posted block.
        val deeplink = getString(R.string.appsflyer_deeplink_snapchat_app_unique)

        // init view
        requireView().findViewById<SnapchatStickerRankingView>(R.id.snapchat_view).init(
            rank,
            rankLabel ?: rank.toString(),
            usersCount,
            rankIndicator,
            sentenceLine1,
            sentenceLine2
        )
        // send to Snapchat once the view has been updated
        requireView().findViewById<SnapchatStickerRankingView>(R.id.snapchat_view).post {
            // Availability is checked again because the posted block runs later. The view is
            // looked up again inside the block, so it must still exist when the block runs.
            if (SnapchatUtils.isSnapchatFeatureAvailable(requireContext())) {
                SnapchatUtils.sendStickerToSnapchat(
                    requireContext(),
                    requireView().findViewById<SnapchatStickerRankingView>(R.id.snapchat_view),
                    SNAPCHAT_STICKER_FILENAME,
                    deeplink
                )
            }
        }
    }

    /**
     * Scrolls the content so the schools card's top edge is in view, using 0 if the card is not
     * found. Any exception, such as requireView failing once the view is gone, is only logged.
     */
    override fun onOpenSchoolsRankingClicked() {
        try {
            requireView().findViewById<NestedScrollView>(R.id.scroll_view).smoothScrollTo(
                0,
                requireView().findViewById<ConstraintLayout>(R.id.card_schools_ranking)?.top ?: 0
            )
        } catch (e: Exception) {
            Timber.e("Could not scroll to number studens ranking")
        }
    }

    companion object {
        /**
         * The file name passed to SnapchatUtils when the sticker is sent.
         */
        private const val SNAPCHAT_STICKER_FILENAME = "snap_ranking_sticker"


        /**
         * Takes no arguments, so the fragment needs no bundle.
         */
        fun newInstance(): SchoolsRankingFragment {
            return SchoolsRankingFragment()
        }
    }
}
