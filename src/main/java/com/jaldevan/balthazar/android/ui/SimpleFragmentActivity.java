/*
 * Shows one screen, chosen by the title string in its starting intent. onCreate reads that title,
 * sets it on the toolbar and, on a first creation only, builds the matching fragment by comparing
 * the title against string resources. A title that matches none of them leaves the container empty
 * under the toolbar.
 */
package com.jaldevan.balthazar.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity;
import com.jaldevan.balthazar.android.ui.form.MixedFormFragment;
import com.jaldevan.balthazar.android.ui.main.IToolbarActivity;
import com.jaldevan.balthazar.android.ui.main.coaching.ranking.SchoolsFullRankingFragment;
import com.jaldevan.balthazar.android.ui.main.coaching.ranking.SchoolsRankingFragment;
import com.jaldevan.balthazar.android.ui.profile.avatar.AvatarPickerFragment;

/**
 * Hosts one screen under a toolbar. Its callers name the screen by its title: the rankings, the
 * full schools or users ranking, the avatar picker or the late sign-up form.
 */
public class SimpleFragmentActivity extends BaseFragmentActivity implements IToolbarActivity {

    /**
     * The title is both the toolbar text and the key that picks the screen, so a caller must pass
     * exactly one of the string resources that createFragment checks.
     */
    private static final String EXTRA_TITLE = "title";

    public static Intent getStartingIntent(Context context, String title) {
        Intent intent = new Intent(context, SimpleFragmentActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops when the base onCreate has already finished the activity, so no layout or fragment
        // is set up for a screen that is closing.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_toolbar_fragment);

        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setupToolbar(title);

        // After a recreation the fragment manager restores the fragment it had, and adding a new
        // one would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment = createFragment(title);
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, fragment)
                        .commit();
            }
        }
    }

    @Nullable
    private Fragment createFragment(String title) {
        if (getString(R.string.ranking_title_text).equals(title)) {
            return SchoolsRankingFragment.Companion.newInstance();
        } else if (getString(R.string.schoolRankingScreen_full_schools_title_text).equals(title)) {
            // The flag picks the users list (true, below) or the schools list (false, here).
            return SchoolsFullRankingFragment.Companion.newInstance(false);
        } else if (getString(R.string.schoolRankingScreen_full_users_title_text).equals(title)) {
            return SchoolsFullRankingFragment.Companion.newInstance(true);
        } else if (getString(R.string.editUserProfileAvatarScreen_title_text).equals(title)) {
            return AvatarPickerFragment.Companion.newInstance();
        } else if (getString(R.string.lateSignUpScreen_navbar_title).equals(title)) {
            return MixedFormFragment.Companion.newInstance();
        }
        return null;
    }

    /**
     * The up-arrow argument is ignored; the toolbar is set up the same way as in onCreate.
     */
    @Override
    public void setupToolbar(String toolbarTitle, boolean displayUpArrow) {
        setupToolbar(toolbarTitle);
    }
}
