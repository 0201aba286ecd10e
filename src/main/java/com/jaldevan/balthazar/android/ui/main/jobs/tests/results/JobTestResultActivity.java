/*
 * Shows the result of a job test that the presenter loads for the job id. The screen switches
 * between progress, content and error. onDataRetrieved then fills the compatibility value, one
 * line per skill score, and the positive and negative comments. The retry and share buttons
 * forward to the presenter. Share also carries whether compatibility reached the pass threshold.
 * Retry ends in startJobQuizScreen, which opens the test again and closes this screen only when it
 * was opened at the end of a test. The presenter's subscription is released in onDestroy.
 */
package com.jaldevan.balthazar.android.ui.main.jobs.tests.results;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestResult;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestSkillResult;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseMvpActivity;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.main.jobs.tests.details.JobTestDetailActivity;

/**
 * The result of a job test: the compatibility with the job, the score of each skill and what it
 * says about the member, with buttons to take the test again and to share the result.
 */
@Deprecated
public class JobTestResultActivity extends BaseMvpActivity<JobTestResultMvp.IPresenter> implements JobTestResultMvp.IView {

    /**
     * Key shared by start and onCreate for the job id extra.
     */
    private static final String EXTRA_JOB_ID = "jobId";
    /**
     * Key shared by start and onCreate for the fromTest flag.
     */
    private static final String EXTRA_FROM_TEST = "fromTest";

    /**
     * From this compatibility on, the test counts as passed.
     */
    private static final int PASSED_COMPATIBILITY = 50;

    private String jobId;
    private boolean fromTest;
    /**
     * Stays false until onDataRetrieved runs, so a share click before the data arrives sends
     * false.
     */
    private boolean hasPassed;

    /**
     * fromTest tells the result was opened at the end of the test, whose screen is closed: taking
     * the test again then replaces this result instead of opening above it.
     */
    public static void start(Context context, String jobId, boolean fromTest) {
        Intent intent = new Intent(context, JobTestResultActivity.class);
        intent.putExtra(EXTRA_JOB_ID, jobId);
        intent.putExtra(EXTRA_FROM_TEST, fromTest);
        context.startActivity(intent);
    }

    @Override
    protected boolean isConnectedActivity() {
        return true;
    }

    @Override
    protected JobTestResultMvp.IPresenter createPresenter() {
        return new JobTestResultPresenter(DatasourceFactory.contentDatasource(this), DatasourceFactory.analyticsManager(this));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            // When the base activity is finishing, setup stops before the layout and the load.
            return;
        }
        setContentView(R.layout.activity_job_test_result);
        jobId = getIntent().getStringExtra(EXTRA_JOB_ID);
        // A missing flag defaults to false, which behaves like an opening from the job detail.
        fromTest = getIntent().getBooleanExtra(EXTRA_FROM_TEST, false);

        Toolbar toolbar = findViewById(R.id.activity_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The back arrow finishes through supportFinishAfterTransition, so a return transition can
        // play.
        toolbar.setNavigationOnClickListener(v -> supportFinishAfterTransition());

        findViewById(R.id.btn_retry).setOnClickListener(v -> presenter.onRetryButtonClicked());
        // The lambda reads hasPassed at click time, so it carries the latest result rather than
        // the value at setup.
        findViewById(R.id.btn_share).setOnClickListener(v -> presenter.onShareButtonClicked(hasPassed));

        // Loaded once in onCreate; unlike the job detail, this screen does not reload on resume.
        presenter.loadData(jobId);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            // The presenter is checked for null before release, ahead of the base teardown.
            presenter.releaseSubscription();
        }
        super.onDestroy();
    }

    @Override
    public void setToolbarTitle(String title) {
        ((TextView) findViewById(R.id.activity_toolbar_title)).setText(title);
    }

    @Override
    public void displayProgressBar() {
        findViewById(R.id.list_progressbar).setVisibility(View.VISIBLE);
        findViewById(R.id.content_container).setVisibility(View.GONE);
        findViewById(R.id.list_errorview).setVisibility(View.GONE);
    }

    @Override
    public void displayContentList() {
        findViewById(R.id.list_progressbar).setVisibility(View.GONE);
        findViewById(R.id.content_container).setVisibility(View.VISIBLE);
        findViewById(R.id.list_errorview).setVisibility(View.GONE);
    }

    @Override
    public void displayErrorView() {
        findViewById(R.id.list_progressbar).setVisibility(View.GONE);
        findViewById(R.id.content_container).setVisibility(View.GONE);
        findViewById(R.id.list_errorview).setVisibility(View.VISIBLE);
        ((ErrorView) findViewById(R.id.list_errorview)).setErrorText(R.string.jobDetailScreen_error_text);
    }

    @Override
    public void onDataRetrieved(@NonNull JobTestResult jobTestResult) {
        // Compatibility at or above 50 counts as passed; for example, 50 gives true and 49 gives
        // false.
        hasPassed = jobTestResult.compatibility() >= PASSED_COMPATIBILITY;
        ((TextView) findViewById(R.id.txt_compatibility)).setText(
                getString(R.string.jobTestResultScreen_compatibility_text, jobTestResult.compatibility()));

        LinearLayout groupSkills = findViewById(R.id.group_skills);
        // Cleared first, so a second delivery of data does not duplicate the skill lines.
        groupSkills.removeAllViews();
        for (JobTestSkillResult skillResult : jobTestResult.results()) {
            // Inflated against the group for its layout params but not attached, because addView
            // attaches it below.
            View line = LayoutInflater.from(this).inflate(R.layout.item_job_test_result_skill, groupSkills, false);
            ((TextView) line.findViewById(com.jaldevan.bonsplans.R.id.txt_title)).setText(skillResult.skill().name());
            ((TextView) line.findViewById(com.jaldevan.bonsplans.R.id.txt_value)).setText(
                    getString(R.string.jobTestResultScreen_skill_score_text, skillResult.weight(), skillResult.skill().weight()));
            // Each line shows the skill's name and the result's weight against the skill's own
            // weight, through the score format string.
            groupSkills.addView(line);
        }

        // The comments are joined one per line, and an empty list gives an empty string, which
        // hides both the text and its title.
        setComments(R.id.txt_positive_comments, R.id.txt_positive_title, TextUtils.join("\n", jobTestResult.positiveComments()));
        setComments(R.id.txt_negative_comments, R.id.txt_negative_title, TextUtils.join("\n", jobTestResult.negativeComments()));
    }

    private void setComments(int textId, int titleId, String comments) {
        // The comment text and its title share one visibility, so a heading never shows without
        // text.
        int visibility = TextUtils.isEmpty(comments) ? View.GONE : View.VISIBLE;
        ((TextView) findViewById(textId)).setText(comments);
        findViewById(textId).setVisibility(visibility);
        findViewById(titleId).setVisibility(visibility);
    }

    @Override
    public void startJobQuizScreen(@NonNull String jobId) {
        JobTestDetailActivity.start(this, jobId);
        // Opened from the end of a test, this result is closed so the new test takes its place;
        // opened from the job detail, it stays on the back stack under the test.
        if (fromTest) {
            finish();
        }
    }
}
