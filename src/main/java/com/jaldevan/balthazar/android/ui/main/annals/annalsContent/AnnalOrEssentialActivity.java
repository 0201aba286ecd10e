/*
 * Turns an annal or essential category, read from the intent, into tabbed pages. It loads the
 * category's children from the content datasource and sorts them into one subject post, correction
 * categories and quizzes. From these it builds an ordered list of pages whose factories the pager
 * adapter calls by position. In exam mode a main-looper handler reposts a tick every second that
 * counts elapsed seconds and pushes them to the wording fragment, captured when it attaches; pause
 * and done clicks stop or resume the tick, and the timer state survives recreation.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Content;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity;
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList.TrainingAnnalsCorrectionListFragment;
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject.PostSubjectPDFFragment;
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.wording.TrainingAnnalsWordingFragment;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.annals.quizList.AnnalsQuizListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * An annal (or an essential) in tabs: its subject (PDF), its wording, its corrections and its
 * quizzes, each when the annal has it. In exam mode the wording page carries a timer the user can
 * pause and stop.
 */
public class AnnalOrEssentialActivity extends BaseFragmentActivity implements ITrainingAnnalsActivity {

    private static final String EXTRA_CATEGORY = "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.AnnalOrEssentialActivity.category";
    private static final String EXTRA_IS_EXAM = "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.AnnalOrEssentialActivity.isExam";
    /**
     * Each tick adds one to examTimeElapsed, so the count is in one-second ticks and leaves out
     * time spent paused or while the activity is destroyed.
     */
    private static final long TIMER_TICK_MS = 1000;
    private static final String STATE_EXAM_TIME_ELAPSED = "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.AnnalOrEssentialActivity.examTimeElapsed";
    private static final String STATE_EXAM_TIMER_RUNNING = "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.AnnalOrEssentialActivity.examTimerRunning";
    private static final String STATE_EXAM_DONE = "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.AnnalOrEssentialActivity.examDone";

    private final List<Page> pages = new ArrayList<>();
    /**
     * Set in onAttachFragment; stays null when there is no wording page or it has not attached
     * yet, and every use checks for that.
     */
    private TrainingAnnalsWordingFragment wordingFragment;

    private final Handler timerHandler = new Handler(Looper.getMainLooper());
    private int examTimeElapsed;
    private boolean examTimerRunning;
    private boolean examDone;
    /**
     * Reposts itself, so one post starts a loop that runs until removeCallbacks; it is posted only
     * where no loop is running, since two loops would count two seconds per second.
     */
    private final Runnable timerTick = new Runnable() {
        @Override
        public void run() {
            examTimeElapsed++;
            updateExamTimer();
            timerHandler.postDelayed(this, TIMER_TICK_MS);
        }
    };

    public static Intent getTrainingAnnalsStartingIntent(Context context, Category annalOrEssentialCategory, boolean isExam) {
        Intent intent = new Intent(context, AnnalOrEssentialActivity.class);
        intent.putExtra(EXTRA_CATEGORY, annalOrEssentialCategory);
        intent.putExtra(EXTRA_IS_EXAM, isExam);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_annal_or_essential);
        Category category = getIntent().getParcelableExtra(EXTRA_CATEGORY);
        boolean isExam = getIntent().getBooleanExtra(EXTRA_IS_EXAM, false);
        setupToolbar(category != null ? category.title() : null);
        // Without a category the screen keeps only its toolbar: no pages, no adapter, and no timer
        // even in exam mode.
        if (category == null) {
            return;
        }

        List<Content> children = DatasourceFactory.contentDatasource(getApplicationContext()).getCategoryChildren(category);
        Post subject = null;
        List<Category> corrections = new ArrayList<>();
        ArrayList<Quiz> quizzes = new ArrayList<>();
        // A null child list is treated like an empty one.
        if (children != null) {
            for (Content child : children) {
                // Only the first Post becomes the subject; later Posts match no branch and are
                // dropped. For children [Post A, Post B, Quiz Q] the subject is A and quizzes
                // holds Q.
                if (child instanceof Post && subject == null) {
                    subject = (Post) child;
                } else if (child instanceof Category && ContentType.CORRECTION == ((Category) child).contentType()) {
                    corrections.add((Category) child);
                } else if (child instanceof Quiz) {
                    quizzes.add((Quiz) child);
                }
            }
        }

        if (subject != null) {
            // A final copy is needed because the lambda cannot capture subject, which the loop
            // reassigns.
            final Post subjectPost = subject;
            pages.add(new Page(getString(R.string.annalsScreen_subject_tab_text), () -> PostSubjectPDFFragment.newInstance(category, subjectPost)));
        }
        // The wording tab appears when there is text or annals info to show, and always in exam
        // mode, where the timer is shown on it.
        if (!TextUtils.isEmpty(category.content()) || category.annalsInfo() != null || isExam) {
            pages.add(new Page(getString(R.string.annalsScreen_wording_tab_text), () -> TrainingAnnalsWordingFragment.newInstance(category, isExam)));
        }
        // Tab order is subject, wording, one tab per correction in child order, then quizzes; a
        // category outside exam mode with a subject, two corrections, no text or info and no quiz
        // gets three tabs.
        for (Category correction : corrections) {
            pages.add(new Page(correction.title(), () -> TrainingAnnalsCorrectionListFragment.newInstance(category, correction, isExam)));
        }
        if (!quizzes.isEmpty()) {
            pages.add(new Page(getString(R.string.common_quiz), () -> AnnalsQuizListFragment.newInstance(category, quizzes)));
        }

        ViewPager viewPager = findViewById(R.id.annals_viewpager);
        viewPager.setAdapter(new AnnalsPagerAdapter(getSupportFragmentManager()));
        TabLayout tabLayout = findViewById(R.id.annals_tablayout);
        tabLayout.setupWithViewPager(viewPager);

        if (isExam) {
            // A fresh exam starts at zero with the timer running; a restored one keeps its count
            // and restarts the loop only if it was running, so a paused or finished exam stays
            // stopped.
            if (savedInstanceState != null) {
                examTimeElapsed = savedInstanceState.getInt(STATE_EXAM_TIME_ELAPSED);
                examTimerRunning = savedInstanceState.getBoolean(STATE_EXAM_TIMER_RUNNING);
                examDone = savedInstanceState.getBoolean(STATE_EXAM_DONE);
            } else {
                examTimerRunning = true;
            }
            if (examTimerRunning) {
                timerHandler.postDelayed(timerTick, TIMER_TICK_MS);
            }
        }
    }

    /**
     * Saved in every mode; outside exam mode onCreate never reads these values back.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_EXAM_TIME_ELAPSED, examTimeElapsed);
        outState.putBoolean(STATE_EXAM_TIMER_RUNNING, examTimerRunning);
        outState.putBoolean(STATE_EXAM_DONE, examDone);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        // Also runs for wording fragments the fragment manager recreates after a configuration
        // change, so the reference follows the live instance.
        if (fragment instanceof TrainingAnnalsWordingFragment) {
            wordingFragment = (TrainingAnnalsWordingFragment) fragment;
        }
    }

    @Override
    protected void onDestroy() {
        // The handler is bound to the main looper, not to the activity, so without this the loop
        // would keep firing after destroy.
        timerHandler.removeCallbacks(timerTick);
        super.onDestroy();
    }

    @Override
    public void onExamPauseButtonClicked() {
        // After done, pause and resume clicks are ignored.
        if (examDone) {
            return;
        }
        if (examTimerRunning) {
            timerHandler.removeCallbacks(timerTick);
            examTimerRunning = false;
            if (wordingFragment != null) {
                wordingFragment.displayResumeButton();
            }
        } else {
            examTimerRunning = true;
            timerHandler.postDelayed(timerTick, TIMER_TICK_MS);
            if (wordingFragment != null) {
                wordingFragment.displayPauseButton();
            }
        }
    }

    @Override
    public void onExamDoneButtonClicked() {
        // Done is final: examDone blocks later pause clicks and is saved, and with
        // examTimerRunning false a restored activity does not restart the loop.
        timerHandler.removeCallbacks(timerTick);
        examTimerRunning = false;
        examDone = true;
        if (wordingFragment != null) {
            wordingFragment.disableExamButtons();
        }
    }

    private void updateExamTimer() {
        if (wordingFragment != null) {
            wordingFragment.updateTimerView(examTimeElapsed);
        }
    }

    private interface PageFactory {
        Fragment create();
    }

    private static class Page {
        final String title;
        final PageFactory factory;

        Page(String title, PageFactory factory) {
            this.title = title;
            this.factory = factory;
        }
    }

    private class AnnalsPagerAdapter extends FragmentPagerAdapter {

        AnnalsPagerAdapter(FragmentManager fm) {
            // Only the visible page is resumed; the others go no further than started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // The factory builds a new fragment on each call; FragmentPagerAdapter calls getItem
            // only when the fragment manager holds no fragment for that position.
            return pages.get(position).factory.create();
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pages.get(position).title;
        }
    }
}
