/*
 * Runs a job test with one page per question. The pages are built from the JobTestQuizProgression
 * that the content datasource returns synchronously. The adapter creates a
 * JobTestDetailQuestionView per page and tracks the live ones in pages. After every page change,
 * and once after the first layout, each live page is told whether it is the current one. The
 * button methods and onQuestionAnswered are public and share their names with the question
 * contract's view calls. They are the only ways to move between pages, since swiping is turned
 * off.
 */
package com.jaldevan.balthazar.android.ui.main.jobs.tests.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestQuestionProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestQuizProgression;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity;
import com.jaldevan.balthazar.android.ui.core.views.viewpager.DirectionAllowedViewPager;
import com.jaldevan.balthazar.android.ui.main.jobs.tests.results.JobTestResultActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A job test, one question per page. Answering a question moves on to the next one; the bottom
 * button leads on from an answered question, and on the last one ends the test with its result.
 */
@Deprecated
public class JobTestDetailActivity extends BaseFragmentActivity {

    /**
     * Key shared by start and onCreate for the job id extra.
     */
    private static final String EXTRA_JOB_ID = "jobId";

    /**
     * Kept for the end button, which passes it on to the result screen.
     */
    private String jobId;
    private DirectionAllowedViewPager viewPager;
    private Button bottomButton;
    /**
     * Holds only the pages the adapter currently has: each is added in instantiateItem and removed
     * in destroyItem, so notifyPagesVisibility reaches no detached view.
     */
    private final List<JobTestDetailQuestionView> pages = new ArrayList<>();

    public static void start(Context context, String jobId) {
        Intent intent = new Intent(context, JobTestDetailActivity.class);
        intent.putExtra(EXTRA_JOB_ID, jobId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_job_test_detail);
        jobId = getIntent().getStringExtra(EXTRA_JOB_ID);

        // When this returns null, or the progression has no questions, no adapter is set and the
        // pager stays empty.
        JobTestQuizProgression jobProgression = DatasourceFactory.contentDatasource(this).getJobTestQuizProgression(jobId);
        setupToolbar(jobProgression != null ? jobProgression.progression().job().title() : null);

        bottomButton = findViewById(R.id.btn_bottom);
        viewPager = findViewById(R.id.viewpager);
        // Pages change through answers and the bottom button only.
        viewPager.setAllowedSwipeDirection(DirectionAllowedViewPager.SwipeDirection.NONE);
        if (jobProgression != null && jobProgression.questions() != null) {
            viewPager.setAdapter(new QuestionsPagerAdapter(jobProgression));
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    notifyPagesVisibility(position);
                }
            });
            // ViewPager fires no onPageSelected for its first page, so the first notice is posted
            // to run after the pages of the first layout exist.
            viewPager.post(() -> notifyPagesVisibility(viewPager.getCurrentItem()));
        }
    }

    private void notifyPagesVisibility(int currentPosition) {
        for (JobTestDetailQuestionView page : pages) {
            // The tag is the adapter position set in instantiateItem, not the page's index in the
            // list.
            int position = (int) page.getTag();
            // Each live page gets its own position and whether it is current; for example, with
            // current position 2, pages 1, 2 and 3 get false, true and false.
            page.onPageVisible(position, position == currentPosition);
        }
    }

    public void displayNextButton() {
        bottomButton.setText(R.string.common_next_button_text);
        bottomButton.setVisibility(View.VISIBLE);
        // Moves one page on from the current one; ViewPager clamps a position past the last page.
        bottomButton.setOnClickListener(v -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1));
    }

    public void displayEndQuizButton() {
        bottomButton.setText(R.string.jobTestScreen_end_button_text);
        bottomButton.setVisibility(View.VISIBLE);
        bottomButton.setOnClickListener(v -> {
            // Passes true as fromTest so a retry from the result replaces it, and finish closes
            // this test so back from the result does not return here.
            JobTestResultActivity.start(this, jobId, true);
            finish();
        });
    }

    public void hideBottomButton() {
        bottomButton.setVisibility(View.GONE);
        // The listener is cleared with the button, so a hidden button keeps no old action.
        bottomButton.setOnClickListener(null);
    }

    public void onQuestionAnswered(int position) {
        // Moves on only when the answered page is the current one and not the last; for example,
        // with 5 questions, an answer at position 4 stays put, and an answer from an off-screen
        // page is ignored.
        if (viewPager.getAdapter() != null && position == viewPager.getCurrentItem()
                && position < viewPager.getAdapter().getCount() - 1) {
            viewPager.setCurrentItem(position + 1);
        }
    }

    private class QuestionsPagerAdapter extends PagerAdapter {

        private final JobTestQuizProgression jobProgression;
        /**
         * Read once from the progression; getCount and setModel both use this list's size.
         */
        private final List<JobTestQuestionProgression> questions;

        QuestionsPagerAdapter(JobTestQuizProgression jobProgression) {
            this.jobProgression = jobProgression;
            this.questions = jobProgression.questions();
        }

        @Override
        public int getCount() {
            return questions.size();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // A new view for each instantiation, given its position and the total count so it
            // knows its place in the test.
            JobTestDetailQuestionView page = new JobTestDetailQuestionView(JobTestDetailActivity.this);
            page.setTag(position);
            page.setModel(jobProgression, questions.get(position), position, questions.size());
            container.addView(page);
            pages.add(page);
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            // Removes the destroyed view from the tracked pages so it gets no more visibility
            // notices.
            pages.remove(object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page view is its own key object, as instantiateItem returns it.
            return view == object;
        }
    }
}
