/*
 * Contract for the training screen. The presenter, which extends the category-loading presenter
 * contract, is told about each selected page. The view sets its toolbar with or without a tab
 * pager, shows the category pages, and shows the exam instructions.
 */
package com.jaldevan.balthazar.android.ui.main.training;

import androidx.viewpager.widget.ViewPager;

import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryMvp;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.List;

interface TrainingMvp {

    interface IView extends Mvp.IView {

        void setupToolbar(String title, boolean displayHomeAsUpEnabled);

        void setupToolbar(String title, boolean displayHomeAsUpEnabled, ViewPager viewPager);

        void displayTrainingCategories(List<Category> trainingCategoryList);

        void displayExamInstructions();
    }

    interface IPresenter extends GetCategoryMvp.IPresenter<IView> {

        void onPageSelected(Category category);
    }
}
