package com.jaldevan.balthazar.android.ui.main;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.jaldevan.balthazar.android.ui.core.BaseMvpFragment;
import com.jaldevan.balthazar.android.ui.core.adapters.IViewPagerItem;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

/**
 * Base of the screens shown in the main screen's content area. While attached to an
 * IMainActivity, activityListener is that activity: the fragment replaces the content through it,
 * sets the toolbar icons and links its pager to the tab layout under the toolbar.
 */
public abstract class AbstractMainFragment<T extends Mvp.IPresenter> extends BaseMvpFragment<T>
        implements IMainFragmentView, IViewPagerItem {

    protected IMainActivity activityListener;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (context instanceof IMainActivity) {
            activityListener = (IMainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activityListener = null;
    }

    /**
     * A screen coming back (from the back stack or the background) links its pager to the tab
     * layout again.
     */
    @Override
    public void onResume() {
        super.onResume();
        ViewPager viewPager = getTabLayoutViewPager();
        if (viewPager != null) {
            setupViewPagerForMainTabLayout(viewPager);
        }
    }

    /**
     * A screen shown as a page of a pager learns here when it becomes the visible page; nothing
     * by default.
     */
    @Override
    public void onPageVisible(int position, boolean visible) {
    }

    protected boolean displaySearchIcon() {
        return false;
    }

    protected boolean displayMoreIcon() {
        return false;
    }

    /**
     * The pager whose pages are the tabs under the toolbar; null when the screen has none.
     */
    protected ViewPager getTabLayoutViewPager() {
        return null;
    }

    @Override
    public void setupToolbar(String toolbarTitle, boolean displayUpArrow) {
        FragmentActivity activity = getActivity();
        if (activity instanceof IToolbarActivity) {
            ((IToolbarActivity) activity).setupToolbar(toolbarTitle, displayUpArrow);
        }
    }

    public void setupToolbar(String toolbarTitle, boolean displayUpArrow, ViewPager tabLayoutViewPager) {
        setupToolbar(toolbarTitle, displayUpArrow);
        setupViewPagerForMainTabLayout(tabLayoutViewPager);
    }

    protected void setupViewPagerForMainTabLayout(ViewPager viewPager) {
        if (activityListener != null) {
            activityListener.setupTabLayout(viewPager);
        }
    }

    protected void detachViewPagerFromMainTabLayout(ViewPager viewPager) {
        if (activityListener != null) {
            activityListener.detachTabLayout(viewPager);
        }
    }
}
