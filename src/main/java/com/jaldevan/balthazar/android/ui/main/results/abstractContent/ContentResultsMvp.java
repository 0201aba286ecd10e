package com.jaldevan.balthazar.android.ui.main.results.abstractContent;

import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryMvp;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;

import java.util.List;

/**
 * Contract shared by the results screens: a list of results, optional radar charts, and the
 * clicks on a result row or on a top/flop card.
 */
public interface ContentResultsMvp {

    interface IView<T> extends Mvp.IView {

        void setItemList(List<T> itemList);

        /**
         * The shared fragment ignores this. Only screens that lay out charts act on it.
         */
        void setChartItemsList(List<T> chartItemsList);

        void displayContentList();

        void hideContentList();

        void displayProgressBar();

        void hideProgressBar();
    }

    /**
     * loadCategory, called by the fragment once its view exists, comes through
     * GetCategoryMvp.IPresenter.
     */
    interface IPresenter<V extends IView> extends GetCategoryMvp.IPresenter<V> {

        /**
         * position is the row's position when it was bound.
         */
        void onItemClicked(CategoryWithIconContentProgression item, int position);

        void onCardTopFlopClicked(CategoryWithIconContentProgression item);
    }
}
