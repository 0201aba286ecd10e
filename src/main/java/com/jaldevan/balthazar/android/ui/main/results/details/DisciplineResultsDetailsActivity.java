/*
 * Opens the results details of one discipline in a toolbar screen. getStartingIntent packs the
 * discipline progression as a parcelable extra. onCreate reads it back and titles the toolbar with
 * it when the nested category is present. It then adds a DisciplineResultsDetailsFragment for that
 * discipline.
 */
package com.jaldevan.balthazar.android.ui.main.results.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity;

/**
 * Hosts the results details of one discipline, titled with the discipline.
 */
public class DisciplineResultsDetailsActivity extends BaseFragmentActivity {

    private static final String EXTRA_DISCIPLINE_PROGRESSION = "disciplineProgression";

    public static Intent getStartingIntent(Context context, CategoryWithIconContentProgression disciplineProgression) {
        Intent intent = new Intent(context, DisciplineResultsDetailsActivity.class);
        intent.putExtra(EXTRA_DISCIPLINE_PROGRESSION, disciplineProgression);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base class already finished the activity during its onCreate, no layout or
        // fragment is set up.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_toolbar_fragment);

        CategoryWithIconContentProgression disciplineProgression = getIntent().getParcelableExtra(EXTRA_DISCIPLINE_PROGRESSION);
        String title = null;
        if (disciplineProgression != null && disciplineProgression.category() != null
                && disciplineProgression.category().category() != null) {
            title = disciplineProgression.category().category().title();
        }
        setupToolbar(title);

        // Runs only on first creation. After a recreation the fragment manager restores the
        // existing fragment, and replacing it would discard that fragment's state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, DisciplineResultsDetailsFragment.newInstance(disciplineProgression))
                    .commit();
        }
    }
}
