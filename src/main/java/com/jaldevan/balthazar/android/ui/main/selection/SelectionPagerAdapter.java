/*
 * Supplies the selection pager's pages from three type constants, so a page's position and its
 * type differ depending on which pages are shown. getItemType is the single mapping from position
 * to type; getItem, getPageTitle and the fragment all go through it.
 */
package com.jaldevan.balthazar.android.ui.main.selection;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.main.coaching.CoachingStatsFragment;
import com.jaldevan.balthazar.android.ui.main.results.ResultsFragment;
import com.jaldevan.balthazar.android.ui.main.selection.favorites.MyFavoritesFragment;

class SelectionPagerAdapter extends FragmentStatePagerAdapter {

  static final int COACH_FRAGMENT_TYPE = 0;
  static final int FAVORITES_FRAGMENT_TYPE = 1;
  static final int RESULTS_FRAGMENT_TYPE = 2;
  private final boolean showCoaching;
  private Context context;
  private boolean hasFavorites;
  private final boolean isTablet;

  SelectionPagerAdapter(FragmentManager fragmentManager, Context context, boolean hasFavorites, boolean isTablet, boolean showCoaching) {
    super(fragmentManager);
    // Only the application context is kept, and it is used for tab titles.
    this.context = context.getApplicationContext();
    this.hasFavorites = hasFavorites;
    this.isTablet = isTablet;
    this.showCoaching = showCoaching;
  }

  @Override
  public Fragment getItem(int position) {
    int fragmentType = getItemType(position);
    switch (fragmentType) {
      case COACH_FRAGMENT_TYPE:
        return CoachingStatsFragment.Companion.newInstance();

      case FAVORITES_FRAGMENT_TYPE:
        return MyFavoritesFragment.newInstance();

      case RESULTS_FRAGMENT_TYPE:
        return ResultsFragment.newInstance();
    }

    return MyFavoritesFragment.newInstance();
  }

  @Override
  public int getCount() {
    // The results page is always counted, and coaching and favorites each add one, giving one to
    // three pages.
    int count = 1;
    if (showCoaching) {
      count++;
    }
    if (hasFavorites) {
      count++;
    }
    return count;
  }

  @Override
  public CharSequence getPageTitle(int position) {
    int fragmentType = getItemType(position);
    String subtitle = "";
    switch (fragmentType) {
      case COACH_FRAGMENT_TYPE:
        subtitle = context.getString(R.string.tab_coaching);
        break;
      case FAVORITES_FRAGMENT_TYPE:
        subtitle = context.getString(R.string.favoritesScreen_navBar_title);
        break;
      case RESULTS_FRAGMENT_TYPE:
        subtitle = context.getString(R.string.progressionScreen_tab_resultats_title);
        break;
    }
    // A type other than the three constants gets an empty title.
    return subtitle;
  }

  int getItemType(int position) {
    // With coaching, the pages are 0 coaching, 1 results, 2 favorites. Without coaching, they are
    // 0 results, 1 favorites. Favorites always comes last, so when it is absent the count stops
    // before it: coaching without favorites gives two pages, coaching and results.
    if (showCoaching) {
      switch (position) {
        case 1:
          return RESULTS_FRAGMENT_TYPE;
        case 2:
          return FAVORITES_FRAGMENT_TYPE;
        default:
          return COACH_FRAGMENT_TYPE;
      }
    }

    return position != 1 ? SelectionPagerAdapter.RESULTS_FRAGMENT_TYPE : SelectionPagerAdapter.FAVORITES_FRAGMENT_TYPE;
  }

}
