package com.jaldevan.balthazar.android.ui.core.baseActivity;

/**
 * A fragment that handles the back key itself; BaseMvpActivity hands the back press to it instead
 * of closing.
 */
public interface OnBackPressedListener {

    /**
     * Replaces the activity's default back handling: nothing else runs after it.
     */
    void onBackPressed();
}
