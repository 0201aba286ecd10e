/*
 * Shows one job's details and its test button. The job id comes from the fragment arguments, and
 * each onResume asks the presenter to load it. The presenter answers in two ways: the three
 * display methods switch between progress, content and error, and onDataRetrieved delivers the job
 * test progression. onDataRetrieved fills the title, the skills line and the HTML description, and
 * sets the button's label and visibility. A click on the button goes to the presenter, which may
 * call startJobTestScreen or startJobTestResultScreen; the presenter's subscription ends with the
 * view.
 */
package com.jaldevan.balthazar.android.ui.main.jobs.list.details;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.job.Job;
import com.jaldevan.balthazar.android.core.model.content.job.Skill;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestProgression;
import com.jaldevan.balthazar.android.ui.core.BaseMvpFragment;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate;
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData;
import com.jaldevan.balthazar.android.ui.main.jobs.tests.details.JobTestDetailActivity;
import com.jaldevan.balthazar.android.ui.main.jobs.tests.results.JobTestResultActivity;
import com.jaldevan.balthazar.android.utils.AppThemeManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A job's detail: its title, skills and description, and the button of its test, which reads
 * start, continue or see the result depending on the answers already given.
 */
@Deprecated
public class JobDetailFragment extends BaseMvpFragment<JobDetailMvp.IPresenter> implements JobDetailMvp.IView {

    /**
     * Written by newInstance and read in onCreate.
     */
    private static final String JOB_ID_BUNDLE_KEY = "job_id_bundle_key";

    /**
     * Stays null when the fragment has no arguments, and loadData then receives null.
     */
    private String jobId;

    public static JobDetailFragment newInstance(String jobId) {
        Bundle args = new Bundle();
        args.putString(JOB_ID_BUNDLE_KEY, jobId);
        JobDetailFragment fragment = new JobDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            jobId = getArguments().getString(JOB_ID_BUNDLE_KEY);
        }
    }

    @Override
    protected JobDetailMvp.IPresenter createPresenter() {
        Context context = getContext();
        return new JobDetailPresenter(DatasourceFactory.contentDatasource(context), DatasourceFactory.analyticsManager(context));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_job_detail, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set once per view; the label changes in onDataRetrieved, but the click always goes to
        // the presenter.
        view.findViewById(R.id.btn_quiz).setOnClickListener(v -> presenter.onQuizButtonClicked());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume, so the button follows the answers given in the test.
        presenter.loadData(jobId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released with the view rather than the fragment, because the view callbacks use
        // requireView, which throws once the view is gone.
        presenter.releaseSubscription();
    }

    @Override
    public void displayProgressBar() {
        // The three display methods keep exactly one of the progress bar, the content container
        // and the error view visible.
        requireView().findViewById(R.id.list_progressbar).setVisibility(View.VISIBLE);
        requireView().findViewById(R.id.content_container).setVisibility(View.GONE);
        requireView().findViewById(R.id.list_errorview).setVisibility(View.GONE);
    }

    @Override
    public void displayContent() {
        requireView().findViewById(R.id.list_progressbar).setVisibility(View.GONE);
        requireView().findViewById(R.id.content_container).setVisibility(View.VISIBLE);
        requireView().findViewById(R.id.list_errorview).setVisibility(View.GONE);
    }

    @Override
    public void displayErrorView() {
        requireView().findViewById(R.id.list_progressbar).setVisibility(View.GONE);
        requireView().findViewById(R.id.content_container).setVisibility(View.GONE);
        requireView().findViewById(R.id.list_errorview).setVisibility(View.VISIBLE);
        ((ErrorView) requireView().findViewById(R.id.list_errorview)).setErrorText(R.string.jobDetailScreen_error_text);
    }

    @Override
    public void onDataRetrieved(@NonNull JobTestProgression progression) {
        Job job = progression.job();
        ((TextView) requireView().findViewById(com.jaldevan.bonsplans.R.id.txt_title)).setText(job.title());

        TextView txtSkills = requireView().findViewById(R.id.txt_skills);
        // A null or empty skills list hides the line instead of showing an empty list.
        if (job.skills() == null || job.skills().isEmpty()) {
            txtSkills.setVisibility(View.GONE);
        } else {
            // The names are joined with ", " into the skills format string; for example, skills
            // named Java and SQL become "Java, SQL" inside it.
            List<String> skillsNames = new ArrayList<>(job.skills().size());
            for (Skill skill : job.skills()) {
                skillsNames.add(skill.name());
            }
            txtSkills.setText(getString(R.string.jobListScreen_skills_text, TextUtils.join(", ", skillsNames)));
            txtSkills.setVisibility(View.VISIBLE);
        }

        // Empty or null content leaves the web view as it was.
        if (!TextUtils.isEmpty(job.content())) {
            ((BalthazarWebView) requireView().findViewById(R.id.content_web_view)).loadMustacheTemplate(
                    BalthazarWebViewTemplate.SINGLE_POST,
                    SimpleMustacheData.create(null, job.content(), AppThemeManager.INSTANCE.getMainColorAsHex()));
        }

        Button btnQuiz = requireView().findViewById(R.id.btn_quiz);
        // Checked first, so when a progression is both finished and started, the button reads as
        // the result.
        if (progression.isFinished()) {
            btnQuiz.setText(R.string.jobDetailScreen_result_button_text);
        } else if (progression.isStarted()) {
            btnQuiz.setText(R.string.common_progression_continue_label);
        } else {
            btnQuiz.setText(R.string.common_progression_start_label);
        }
        // A job without questions has no test to open.
        btnQuiz.setVisibility(progression.numberOfContentTotal() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void startJobTestScreen(@NonNull String jobId) {
        // Opens the question pages for this job id.
        JobTestDetailActivity.start(getContext(), jobId);
    }

    @Override
    public void startJobTestResultScreen(@NonNull Job job) {
        // Passes false as fromTest, so taking the test again from the result keeps that result
        // screen open beneath the test.
        JobTestResultActivity.start(getContext(), job.id(), false);
    }
}
