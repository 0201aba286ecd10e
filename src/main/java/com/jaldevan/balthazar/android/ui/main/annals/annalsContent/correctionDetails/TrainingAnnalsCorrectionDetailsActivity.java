package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity;

/**
 * Hosts one correction of an annal, titled with the correction.
 */
public class TrainingAnnalsCorrectionDetailsActivity extends BaseFragmentActivity {

    private static final String EXTRA_ANNALS_CATEGORY_ID = "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails.TrainingAnnalsCorrectionDetailsActivity.annalsCategoryId";
    private static final String EXTRA_PARENT_TITLE = "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails.TrainingAnnalsCorrectionDetailsActivity.parentTitle";
    private static final String EXTRA_POST = "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails.TrainingAnnalsCorrectionDetailsActivity.post";
    private static final String EXTRA_IS_EXAM = "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails.TrainingAnnalsCorrectionDetailsActivity.isExam";

    /**
     * @param parentTitle the title of the correction list the post comes from
     */
    public static Intent getTrainingAnnalsCorrectionDetailsStartingIntent(Context context, String annalsCategoryId,
                                                                         String parentTitle, Post post, boolean isExam) {
        Intent intent = new Intent(context, TrainingAnnalsCorrectionDetailsActivity.class);
        intent.putExtra(EXTRA_ANNALS_CATEGORY_ID, annalsCategoryId);
        intent.putExtra(EXTRA_PARENT_TITLE, parentTitle);
        intent.putExtra(EXTRA_POST, post);
        intent.putExtra(EXTRA_IS_EXAM, isExam);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_toolbar_fragment);
        Intent intent = getIntent();
        Post post = intent.getParcelableExtra(EXTRA_POST);
        setupToolbar(post != null ? post.title() : null);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, TrainingAnnalsCorrectionDetailsFragment.newInstance(
                            intent.getStringExtra(EXTRA_ANNALS_CATEGORY_ID), intent.getStringExtra(EXTRA_PARENT_TITLE),
                            post, intent.getBooleanExtra(EXTRA_IS_EXAM, false)))
                    .commit();
        }
    }
}
