package com.jaldevan.balthazar.android.ui.main;

import android.content.Context;
import android.content.Intent;

/**
 * A view that navigation can drive (NavigationUtils): it replaces the content area with a main
 * fragment, starts activities and shows the application's share dialog.
 */
public interface IMainView {

    Context getContext();

    void startActivity(Intent intent);

    void replaceMenuContentFragment(AbstractMainFragment fragment);

    void displayShareApplicationDialog();
}
