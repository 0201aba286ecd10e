package com.jaldevan.balthazar.android.ui.main;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

/**
 * What the main screen offers the fragments shown in its content area: replacing the content,
 * the toolbar's search and more icons, the tab layout under the toolbar and the sub-tab choice.
 */
public interface IMainActivity {

    void replaceContentFragment(Fragment fragment, boolean addToBackStack);

    void replaceContentFragment(Fragment fragment, boolean addToBackStack, boolean withAnimation);

    void replaceContentFragment(Fragment fragment, String tag, boolean addToBackStack, boolean withAnimation);

    void setupSearchIcon(boolean displaySearchIcon);

    void setupMoreMenuIcon(boolean displayMoreIcon);

    /**
     * Shows the tab layout under the toolbar for the given pager, or hides it when there is none.
     */
    void setupTabLayout(ViewPager viewPager);

    /**
     * Hides the tab layout if it is showing the given pager.
     */
    void detachTabLayout(ViewPager viewPager);

    void onSubTabSelected(int selectedSubTab);
}
