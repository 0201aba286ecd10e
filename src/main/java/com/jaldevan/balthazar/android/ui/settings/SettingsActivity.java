/*
 * Screen that hosts the settings fragment under a toolbar titled from a string resource;
 * getStartingIntent builds the intent that opens it.
 */
package com.jaldevan.balthazar.android.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseFragmentActivity;

/**
 * Hosts the settings screen (SettingsFragment), opened from the account screen.
 */
public class SettingsActivity extends BaseFragmentActivity {

    public static Intent getStartingIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops when the activity is already finishing after super.onCreate, so no layout is
        // inflated for a closing screen.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_toolbar_fragment);
        setupToolbar(getString(R.string.settingsScreen_navbar_title));
        // Only on first creation: after a recreation the fragment manager restores the fragment
        // itself, and replacing it would lose its restored state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, SettingsFragment.newInstance())
                    .commit();
        }
    }
}
