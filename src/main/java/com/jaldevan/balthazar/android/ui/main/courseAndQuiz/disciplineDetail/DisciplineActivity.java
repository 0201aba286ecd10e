package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity;
import com.jaldevan.balthazar.android.ui.main.IToolbarActivity;
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem;

/**
 * Hosts the chapters of one discipline (DisciplineFragment), titled with the discipline.
 */
public class DisciplineActivity extends BaseFragmentActivity implements IToolbarActivity {

    private static final String EXTRA_ITEM = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail.DisciplineActivity.item";
    private static final String EXTRA_DISCIPLINE_NAME = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineDetail.DisciplineActivity.disciplineName";

    /**
     * @param disciplineName the discipline to look up by name when there is no item
     */
    public static Intent getStartingIntent(Context context, @Nullable CourseDisciplineListItem item, @Nullable String disciplineName) {
        Intent intent = new Intent(context, DisciplineActivity.class);
        intent.putExtra(EXTRA_ITEM, item);
        intent.putExtra(EXTRA_DISCIPLINE_NAME, disciplineName);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_toolbar_fragment);
        CourseDisciplineListItem item = getIntent().getParcelableExtra(EXTRA_ITEM);
        setupToolbar(item != null && item.category() != null ? item.category().title() : null);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container,
                            DisciplineFragment.newInstance(item, getIntent().getStringExtra(EXTRA_DISCIPLINE_NAME)))
                    .commit();
        }
    }

    /**
     * The fragments shown here title the screen with their discipline.
     */
    @Override
    public void setupToolbar(String toolbarTitle, boolean displayUpArrow) {
        TextView titleTextView = findViewById(R.id.activity_toolbar_title);
        if (titleTextView != null) {
            titleTextView.setText(toolbarTitle);
        }
    }
}
