/*
 * Defines the contract between the partners fragment and its presenter. The presenter loads a
 * category and receives the selected tab's item type, and the view receives the main, agenda and
 * job list categories plus a toolbar title.
 */
package com.jaldevan.balthazar.android.ui.main.partners;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryMvp;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

interface PartnersMvp {

    interface IView extends Mvp.IView {
        void onCategoryLoaded(Category category, Category categoryAgenda, Category categoryJobList);

        void setupToolbar(String title, boolean isBackDisplayed);
    }

    interface IPresenter extends GetCategoryMvp.IPresenter<IView> {
        void onPageSelected(int itemType);
        void loadData(Category category);
    }

}
