/*
 * Pager adapter that remembers the fragment most recently made primary and passes each
 * setPrimaryItem call to an optional listener, with its position and fragment. Subclasses still
 * supply the pages; this class only adds tracking of the current page.
 */
package com.jaldevan.balthazar.android.ui.core;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public abstract class CurrentFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private Fragment currentPrimaryItem = null;
    private OnPageChangeListener onPageChangeListener;

    public CurrentFragmentPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);

        // A page object that is not a fragment clears the tracked item, so getCurrentPrimaryItem
        // returns null for it.
        if (object instanceof Fragment) {
            this.currentPrimaryItem = (Fragment) object;
        } else {
            this.currentPrimaryItem = null;
        }

        // Fires on every call, with no check that the position changed, so a listener can receive
        // the same page more than once.
        dispatchPageChangedEvent(position, currentPrimaryItem);
    }

    public Fragment getCurrentPrimaryItem() {
        return currentPrimaryItem;
    }

    public void setOnPageChangeListener(OnPageChangeListener onPageChangeListener) {
        this.onPageChangeListener = onPageChangeListener;
    }

    private void dispatchPageChangedEvent(int position, Fragment fragment) {
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(position, fragment);
        }
    }


    public interface OnPageChangeListener {
        void onPageChanged(int position, Fragment fragment);
    }


}
