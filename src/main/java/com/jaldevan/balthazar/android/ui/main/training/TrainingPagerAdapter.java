/*
 * Feeds a ViewPager with one page per category, titled by the category's title and built as a
 * TrainingTestingDisciplineListFragment whose training type matches the category's content type.
 * setItemList swaps in the whole list and notifies the pager; getItemObject returns the category
 * at a position, or null when the position is out of range.
 */
package com.jaldevan.balthazar.android.ui.main.training;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.main.training.testing.disciplineList.TrainingTestingDisciplineListFragment;

import java.util.ArrayList;
import java.util.List;

class TrainingPagerAdapter extends FragmentPagerAdapter {

    /**
     * Starts empty so that getCount is 0 before setItemList is called; the list passed to
     * setItemList is then held as given.
     */
    private List<Category> itemList = new ArrayList<>();

    TrainingPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Category category = itemList.get(position);
        // TESTING, EXAM and ANNALS use the same fragment, differing only in training type.
        switch (category.contentType()) {
            case TESTING:
                return TrainingTestingDisciplineListFragment.newInstance(category, TrainingType.TESTING);
            case EXAM:
                return TrainingTestingDisciplineListFragment.newInstance(category, TrainingType.EXAM);
            case ANNALS:
                return TrainingTestingDisciplineListFragment.newInstance(category, TrainingType.ANNALS);
            default:
                // Any other content type gets no fragment, so such categories should not reach
                // this adapter.
                return null;
        }
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return itemList.get(position).title();
    }

    public void setItemList(List<Category> itemList) {
        this.itemList = itemList;
        notifyDataSetChanged();
    }

    Category getItemObject(int position) {
        // Returns null instead of throwing for a position outside the list, for example -1, or
        // size when the list holds three items and position is 3.
        if (position < 0 || position >= itemList.size()) return null;
        return itemList.get(position);
    }
}
