package com.jaldevan.balthazar.android.ui.main;

/**
 * An activity whose toolbar its fragments set up.
 */
public interface IToolbarActivity {

    void setupToolbar(String title, boolean displayUpArrow);
}
