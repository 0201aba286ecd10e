package com.jaldevan.balthazar.android.ui.main;

/**
 * An activity whose toolbar a fragment may title.
 */
public interface IToolbarActivity {

    void setupToolbar(String toolbarTitle, boolean displayUpArrow);
}
