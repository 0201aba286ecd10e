/*
 * Shows the answers a user gave in a video exercise, each coloured as right or wrong, along with a
 * score and a mention, and offers a restart. The Category passed to newInstance travels in the
 * arguments bundle and is handed to the presenter in onViewCreated. The presenter loads the
 * results off the main thread and calls displayAnswers back. The restart button opens a
 * confirmation dialog whose positive button goes to the presenter, which in turn calls
 * launchVideoRecordingPage to open the recording screen and close this activity.
 */
package com.jaldevan.balthazar.android.ui.oral.video.review

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.ui.core.dialogs.BigDialogFragment
import com.jaldevan.balthazar.android.ui.core.mvp.MvpFragment
import com.jaldevan.balthazar.android.ui.core.views.QuizScoreView
import com.jaldevan.balthazar.android.ui.core.views.theme.ThemedButtonView
import com.jaldevan.balthazar.android.ui.oral.video.record.VideoRecordingActivity

import timber.log.Timber

/**
 * Show results of video exercise (text answers)
 */
@Deprecated(message = "Replaced with dimensionTest results page ?")
class VideoResultsFragment : MvpFragment<VideoResultsMvp.IPresenter>(), VideoResultsMvp.IView {

    /**
     * Builds the presenter with analytics and content sources taken from the fragment's current
     * context.
     */
    override fun createPresenter(): VideoResultsMvp.IPresenter {
        val ctx = context
        return VideoResultsPresenter(analyticsManager = DatasourceFactory.analyticsManager(ctx),
                contentDatasource = DatasourceFactory.contentDatasource(ctx))
    }

    companion object {
        /**
         * The category is stored under EXTRA_CATEGORY, the same key onViewCreated reads, so both
         * must change together.
         */
        fun newInstance(categoryVideoRecorder: Category): VideoResultsFragment {
            val bundle = Bundle()
            bundle.putParcelable("EXTRA_CATEGORY", categoryVideoRecorder)
            return VideoResultsFragment().apply {
                arguments = bundle
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_video_results, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments or no category under that key, loadData is never called and the answer
        // list stays empty.
        arguments?.getParcelable<Category>("EXTRA_CATEGORY")?.apply {
            presenter?.loadData(this)
        }
        requireView().findViewById<ThemedButtonView>(R.id.btn_reset).setOnClickListener {
            onRestartButtonClicked()
        }
    }

    private fun onRestartButtonClicked() {
        val ctx = context!!
        val infosDialog = BigDialogFragment.newInstance(ctx.getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_title),
                getString(R.string.nomadplus_oralTraining_videoRecorder_alert_alreadyDone_text),
                getString(R.string.common_alert_OkButton_text),
                getString(R.string.common_alert_cancelButton_text), R.layout.dialog_simple)
        infosDialog.setListener(object : BigDialogFragment.BigDialogFragmentListener {
            // Only the positive button restarts; the presenter decides what follows and here
            // answers by calling launchVideoRecordingPage.
            override fun onPositiveButtonClicked(checkboxDontAskAgainChecked: Boolean) {
                presenter?.onRestartButtonClicked()
            }

            override fun onNegativeButtonClicked(checkboxDontAskAgainChecked: Boolean) {
            }
        })
        // The cast assumes the fragment's context is a FragmentActivity; any exception from it or
        // from show is caught and only logged, and the presenter is then never asked to restart.
        try {
            infosDialog.show((this.context as FragmentActivity).supportFragmentManager, "dialog_warning")
        } catch (e: Exception) {
            Timber.e("Could not display error dialog")
        }
    }

    override fun displayAnswers(result: List<Triple<String, String, Int>>, score: Int, mentionResString: Int) {
        // Clearing the container first keeps repeated calls from stacking duplicate lines.
        requireView().findViewById<LinearLayout>(R.id.group_lines).removeAllViews()
        result.forEach {
            addLine(it, requireView().findViewById<LinearLayout>(R.id.group_lines))
        }
        requireView().findViewById<QuizScoreView>(R.id.score_view).setScore(score)
        // mentionResString is a string resource id, not text, so setText resolves it to the
        // localized string.
        requireView().findViewById<TextView>(R.id.quiz_results_mention).setText(mentionResString)
    }

    override fun launchVideoRecordingPage() {
        context?.let {
            startActivity(VideoRecordingActivity.getStartingIntent(it))
            // Finishing the host activity after starting the recorder drops this results page from
            // the back stack; with no context attached nothing happens.
            activity?.finish()
        }
    }

    /**
     * Inflates one answer row and relies on its layout order, with child 0 holding the question
     * and child 1 the chosen answer. A third value of 0 is the first choice, which the presenter
     * counts as correct, and colours the answer greeny_blue; any other index colours it coral.
     */
    private fun addLine(pair: Triple<String, String, Int>, groupLines: LinearLayout?) {
        val lineToAdd = LayoutInflater.from(context).inflate(R.layout.item_video_results_answer, groupLines, false) as ViewGroup
        val txtQuestion = lineToAdd.getChildAt(0) as TextView
        txtQuestion.text = Html.fromHtml(removePTags(pair.first))
        val txtValue = lineToAdd.getChildAt(1) as TextView
        txtValue.text = Html.fromHtml(removePTags(pair.second))
        if (pair.third == 0) {
            txtValue.setTextColor(ContextCompat.getColor(context!!, R.color.greeny_blue))
        } else {
            txtValue.setTextColor(ContextCompat.getColor(context!!, R.color.coral))
        }
        groupLines?.addView(lineToAdd)
    }

    /**
     * Strips paragraph tags so that Html.fromHtml does not render paragraph spacing inside a
     * single row.
     */
    private fun removePTags(text: String): String {
        return text.replace("<p>", "").replace("</p>", "")
    }
}
