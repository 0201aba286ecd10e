package com.jaldevan.balthazar.android.ui.profile.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity;

/**
 * The member's own information (name, e-mail, birth date, display name and avatar) in an edit
 * form (EditUserFragment). Opened from the profile screens it can be left with the up arrow; right
 * after a signup it can't. From the profiling, the display name and avatar are left out.
 */
public class EditUserActivity extends BaseFragmentActivity {

    private static final String EXTRA_DISPLAY_UP_ARROW = "com.jaldevan.balthazar.android.ui.profile.edit.EditUserActivity.displayUpArrow";
    private static final String EXTRA_FROM_PROFILING = "com.jaldevan.balthazar.android.ui.profile.edit.EditUserActivity.fromProfiling";

    public static Intent getStartingIntent(Context context, boolean displayUpArrow) {
        Intent intent = new Intent(context, EditUserActivity.class);
        intent.putExtra(EXTRA_DISPLAY_UP_ARROW, displayUpArrow);
        return intent;
    }

    public static Intent getStartingIntentFromProfiling(Context context) {
        Intent intent = getStartingIntent(context, true);
        intent.putExtra(EXTRA_FROM_PROFILING, true);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_toolbar_fragment);
        setupToolbar(getString(R.string.profileUserScreen_profiling_infos_edit_button_text));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(getIntent().getBooleanExtra(EXTRA_DISPLAY_UP_ARROW, true));
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container,
                            EditUserFragment.Companion.newInstance(getIntent().getBooleanExtra(EXTRA_FROM_PROFILING, false)))
                    .commit();
        }
    }
}
