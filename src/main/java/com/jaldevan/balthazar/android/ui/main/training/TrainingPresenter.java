/*
 * Loads a category's subcategories and decides how the training screen shows them. When the
 * inherited category load finishes, onCategoryLoaded requests the subcategories through a
 * SubcategoriesCallback that reports back to onGetCategoryChildrenCompleted. That method keeps
 * only ANNALS, EXAM and TESTING entries, sets the toolbar and hands the list to the view.
 * onPageSelected shows the exam instructions the first time an EXAM page is selected, and the fact
 * is recorded through SharedPreferencesUtils.
 */
package com.jaldevan.balthazar.android.ui.main.training;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.contentCallback.SubcategoriesCallback;
import com.jaldevan.balthazar.android.ui.core.contentCallback.SubcategoriesCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;

import java.util.EnumSet;
import java.util.List;

class TrainingPresenter extends GetCategoryPresenter<TrainingMvp.IView>
        implements TrainingMvp.IPresenter, SubcategoriesCallbackCaller {

    private final IAnalyticsManager analyticsManager;
    private final SharedPreferencesUtils sharedPreferencesUtils;

    TrainingPresenter(IContentDatasource datasource, IAnalyticsManager analyticsManager, SharedPreferencesUtils sharedPreferencesUtils) {
        super(datasource);
        this.analyticsManager = analyticsManager;
        this.sharedPreferencesUtils = sharedPreferencesUtils;
    }

    @Override
    protected void onCategoryLoaded(Category category) {
        // A null category stops here, so the view never receives a page list.
        if (category != null) {
            contentDatasource.getCategorySubcategories(category, new SubcategoriesCallback(this));
        }
    }

    @Override
    public void onGetCategoryChildrenCompleted(List<Category> categoryList) {
        if (categoryList != null) {
            // These are the types the adapter builds a page for.
            EnumSet<ContentType> contentTypespossible = EnumSet.of(ContentType.ANNALS, ContentType.EXAM, ContentType.TESTING);
            // Removes entries in place from the list that was passed in, and i-- re-checks the
            // index that now holds the next element. For [EXAM, X, TESTING], X at index 1 is
            // removed and i comes back to 1, where TESTING is now checked.
            for (int i = 0; i < categoryList.size(); i++) {
                if (!contentTypespossible.contains(categoryList.get(i).contentType())) {
                    categoryList.remove(i);
                    i--;
                }
            }

            // With a single category, no view pager is given to the toolbar, so no tabs are shown
            if (categoryList.size() == 1) {
                Category category = categoryList.get(0);
                view.setupToolbar(category.title(), false, null);
            } else {
                // parentCategory comes from the superclass; its title is used when zero or several
                // categories remain after filtering.
                view.setupToolbar(parentCategory.title(), false);
            }

            view.displayTrainingCategories(categoryList);
        }
    }

    @Override
    public void onPageSelected(Category category) {
        if (category != null && ContentType.EXAM == category.contentType() && !sharedPreferencesUtils.isInstructionsPopupDisplayed()) {
            // The flag is set before the dialog is shown, so the instructions appear only while
            // the stored flag is still false, even if several EXAM pages are selected.
            sharedPreferencesUtils.setInstructionsPopupDisplayed(true);
            view.displayExamInstructions();
        }
    }
    
}
