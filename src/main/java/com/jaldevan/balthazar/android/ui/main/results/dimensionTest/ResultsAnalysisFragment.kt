/*
 * Shows the analysis results for one post. The post and an optional job-content flag come from the
 * fragment arguments, and the post is handed to the presenter. The presenter's callbacks then fill
 * the screen: post content goes into a web view through a mustache template, a loader shows while
 * results load, and the matched messages fill a one-column list. The job flag changes two
 * backgrounds and is also passed to the list adapter.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiTestAnalysisMessage
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.views.LoaderView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.analysis.ResultsAnalysisAdapter

class ResultsAnalysisFragment : AbstractMainFragment<ResultsAnalysisMvp.IPresenter>(),
    ResultsAnalysisMvp.IView {

    /**
     * Created in initRecyclerView. displayResults uses it, so results must not arrive before that
     * call has run.
     */
    private lateinit var adapter: ResultsAnalysisAdapter
    /**
     * Read from EXTRA_FOR_JOB in onViewCreated. It must be set before initRecyclerView, because
     * the adapter receives its value when it is built.
     */
    private var insideJobContent: Boolean = false

    companion object {
        const val EXTRA_POST = "EXTRA_POST"
        const val EXTRA_CATEGORY = "EXTRA_CATEGORY"
        const val EXTRA_FOR_JOB = "EXTRA_FOR_JOB"

        /**
         * Leaves EXTRA_FOR_JOB unset, so onViewCreated reads its default of false.
         */
        fun newInstance(post: Post): ResultsAnalysisFragment {
            return ResultsAnalysisFragment().apply {
                val args = Bundle()
                args.putParcelable(EXTRA_POST, post)
                arguments = args
            }
        }

        fun newInstanceForJobContent(post: Post): ResultsAnalysisFragment {
            return ResultsAnalysisFragment().apply {
                val args = Bundle()
                args.putParcelable(EXTRA_POST, post)
                args.putBoolean(EXTRA_FOR_JOB, true)
                arguments = args
            }
        }
    }

    /**
     * Builds the presenter over the content datasource and analytics manager from
     * DatasourceFactory, both obtained with this fragment's context.
     */
    override fun createPresenter(): ResultsAnalysisMvp.IPresenter {
        return ResultsAnalysisPresenter(
            DatasourceFactory.contentDatasource(context),
            DatasourceFactory.analyticsManager(context)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_results_analysis, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)
        if (arguments != null) {
            // Falls back to false when the flag is absent, as with newInstance.
            insideJobContent = arguments?.getBoolean(EXTRA_FOR_JOB, false) ?: false
            // May be null if no post was stored, in which case the presenter returns without
            // calling the view.
            val post = arguments?.getParcelable<Post>(EXTRA_POST)
            presenter.loadResultsForPost(post)
            if (insideJobContent) {
                // Inside job content the title loses its background, and the outer container takes
                // the card background instead.
                view.findViewById<FrameLayout>(R.id.container_title)?.background = null
                view.findViewById<ConstraintLayout>(R.id.container)
                    .setBackgroundResource(R.drawable.backgroundCardLayout)
            }
        }

        // Runs after loadResultsForPost. displayResults comes later from the presenter's
        // coroutine, after the IO load, and needs the adapter set here.
        initRecyclerView()
    }

    override fun displayPostContent(content: String?) {
        // Non-empty content is rendered with the COURSE template. Empty content hides the title
        // container instead.
        if (!TextUtils.isEmpty(content)) {
            val mustacheData = SimpleMustacheData.create("", content)
            view!!.findViewById<BalthazarWebView>(R.id.content_web_view)
                .loadMustacheTemplate(BalthazarWebViewTemplate.COURSE, mustacheData)
        } else {
            view!!.findViewById<FrameLayout>(R.id.container_title).visibility = View.GONE
        }
    }

    override fun displayProgress() {
        view!!.findViewById<LoaderView>(R.id.progress).visibility = View.VISIBLE
    }

    private fun initRecyclerView() {

        adapter = ResultsAnalysisAdapter(presenter, insideJobContent)

        // A grid with a span count of 1 lays the items out as a single column.
        val layoutManager = GridLayoutManager(context, 1)
        view!!.findViewById<RecyclerView>(R.id.list_recyclerview).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.list_recyclerview).adapter = adapter
    }

    override fun displayResults(messagesList: List<Pair<ApiTestAnalysisMessage, MediaWithFile?>>) {
        // Hides the loader shown by displayProgress, then hands the list to the adapter.
        view!!.findViewById<LoaderView>(R.id.progress).visibility = View.GONE
        adapter.setItemList(messagesList)
    }

}
