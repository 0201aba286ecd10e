/*
 * Shows one sponsor job section: its HTML text in a web view, the title of its job test, one
 * bottom button that starts, continues or restarts the test, and, once results exist, a pager of
 * result pages. The section arrives as an intent extra. Every onResume hands it to the presenter,
 * which answers through the IView callbacks. Button clicks go back to the presenter, and
 * openJobQuizPage launches the quiz screen for the sponsor. The results adapter is created on the
 * first results display and reused on each reload.
 */
package com.jaldevan.balthazar.android.ui.main.jobs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorContent
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizActivity
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsAnalysisFragment
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsDomainsFragment
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsSkillsFragment
import com.jaldevan.balthazar.android.utils.AppThemeManager

/**
 * A job section of a sponsor page: its text, then its job test to start, continue or restart,
 * and the result pages once the test is finished.
 */
class JobContentActivity : BaseMvpActivity<JobContentMvp.IPresenter>(), JobContentMvp.IView {

    companion object {
        /**
         * Key shared by getStartingIntent and onCreate for the ApiSponsorContent extra.
         */
        private const val EXTRA_JOB_CONTENT = "jobContent"

        fun getStartingIntent(context: Context, jobContent: ApiSponsorContent): Intent {
            val intent = Intent(context, JobContentActivity::class.java)
            // onCreate reads this back with getSerializableExtra, so the sponsor content travels
            // in the intent as a Serializable.
            intent.putExtra(EXTRA_JOB_CONTENT, jobContent)
            return intent
        }
    }

    /**
     * Null when the extra is missing; then onResume loads nothing and the toolbar title stays
     * empty.
     */
    private var jobContent: ApiSponsorContent? = null
    /**
     * Kept across reloads so the ViewPager stays bound to one adapter and only its list is
     * replaced.
     */
    private var resultsAdapter: ResultPostsPagerAdapter? = null

    override fun isConnectedActivity(): Boolean = true

    override fun createPresenter(): JobContentMvp.IPresenter {
        return JobContentPresenter(DatasourceFactory.analyticsManager(this), DatasourceFactory.contentDatasource(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the base activity is finishing, setup stops here; jobContent stays null, so
        // onResume then does nothing.
        if (isFinishing) {
            return
        }
        setContentView(R.layout.activity_job_content)
        // The nullable cast turns a missing extra into null instead of a cast failure.
        jobContent = intent.getSerializableExtra(EXTRA_JOB_CONTENT) as ApiSponsorContent?

        val toolbar = findViewById<Toolbar>(R.id.activity_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The back arrow finishes through supportFinishAfterTransition, so a return transition can
        // play before the activity closes.
        toolbar.setNavigationOnClickListener { supportFinishAfterTransition() }
        findViewById<TextView>(R.id.activity_toolbar_title).text = jobContent?.title
    }

    override fun onResume() {
        super.onResume()
        // Reloaded on every resume, so the test state is fresh when coming back from the quiz.
        jobContent?.let { presenter?.loadData(it) }
    }

    override fun displayContent(content: ApiSponsorContent) {
        // The section's HTML is rendered in the single-post template, tinted with the app's
        // current main color as hex.
        findViewById<BalthazarWebView>(R.id.content_web_view).loadMustacheTemplate(
            BalthazarWebViewTemplate.SINGLE_POST,
            SimpleMustacheData.create(null, content.content, AppThemeManager.getMainColorAsHex())
        )
    }

    override fun displayQuizTitle(title: String) {
        // The quiz title view stays hidden until the presenter supplies a title.
        findViewById<TextView>(R.id.txt_quiz_title).apply {
            text = title
            visibility = View.VISIBLE
        }
    }

    override fun displayJobQuizResultPosts(posts: List<Post>) {
        val viewPager = findViewById<ViewPager>(R.id.results_viewpager)
        // The adapter is attached only once; later calls reach it only through setItemList.
        if (resultsAdapter == null) {
            resultsAdapter = ResultPostsPagerAdapter(supportFragmentManager)
            viewPager.adapter = resultsAdapter
        }
        // Replaces the whole list and notifies the adapter, which rebuilds the pages through
        // getItemPosition.
        resultsAdapter?.setItemList(posts)
        viewPager.visibility = View.VISIBLE
        // With one result page the tab strip stays hidden; with two or more it is shown and bound
        // to the pager, taking its labels from getPageTitle.
        if (posts.size > 1) {
            findViewById<TabLayout>(R.id.tablayout).apply {
                visibility = View.VISIBLE
                setupWithViewPager(viewPager)
            }
        }
    }

    override fun displayStartOrContinueQuizButton(isStarted: Boolean) {
        findViewById<Button>(R.id.btn_start_test).apply {
            // isStarted true gives the continue label, and false gives the start label.
            setText(if (isStarted) R.string.common_progression_continue_label else R.string.common_progression_start_label)
            visibility = View.VISIBLE
            // The same button also serves displayRestartTestQuizButton, and each call replaces the
            // listener, so the last call decides whether a click starts or restarts the test.
            setOnClickListener { presenter?.onStartJobTestClicked() }
        }
    }

    override fun displayRestartTestQuizButton() {
        findViewById<Button>(R.id.btn_start_test).apply {
            setText(R.string.courseAndQuiz_quizResult_restart_button_text)
            visibility = View.VISIBLE
            setOnClickListener { presenter?.onRestartedJobTestClicked() }
        }
    }

    override fun openJobQuizPage(quizId: String, sponsorInfoId: String?) {
        // sponsorInfoId may be null and is passed on unchanged.
        QuizActivity.startSponsorInfoQuiz(this, quizId, sponsorInfoId)
    }

    /**
     * One page per result post of the test; the analysis pages take their job content look.
     */
    private class ResultPostsPagerAdapter(fragmentManager: FragmentManager) :
        FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        /**
         * Empty until setItemList is called, so the pager shows no pages before the first results
         * arrive.
         */
        private var posts: List<Post> = emptyList()

        fun setItemList(posts: List<Post>) {
            this.posts = posts
            notifyDataSetChanged()
        }

        /**
         * Chooses the page by content type: both analysis types get the job-content variant of the
         * analysis fragment, skills and domains get their own fragments, and any other type gets a
         * blank Fragment so the page count still matches the list.
         */
        override fun getItem(position: Int): Fragment {
            val post = posts[position]
            return when (post.contentType()) {
                ContentType.RESULTS_ANALYSIS, ContentType.RESULTS_ANALYSIS_MAX -> ResultsAnalysisFragment.newInstanceForJobContent(post)
                ContentType.RESULTS_SKILLS -> ResultsSkillsFragment.newInstance(post)
                ContentType.RESULTS_DOMAINS -> ResultsDomainsFragment.newInstance(post)
                else -> Fragment()
            }
        }

        /**
         * The pager is built with BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the page on
         * screen is resumed and its neighbours stay started.
         */
        override fun getCount(): Int = posts.size

        /**
         * POSITION_NONE marks every existing page as gone after notifyDataSetChanged, so a new
         * list is rebuilt through getItem rather than left showing old fragments.
         */
        override fun getItemPosition(`object`: Any): Int = POSITION_NONE

        /**
         * These titles become the tab labels once setupWithViewPager links the tabs to the pager.
         */
        override fun getPageTitle(position: Int): CharSequence? = posts[position].title()
    }
}
