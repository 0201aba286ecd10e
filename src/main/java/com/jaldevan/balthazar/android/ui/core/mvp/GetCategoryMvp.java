package com.jaldevan.balthazar.android.ui.core.mvp;

/**
 * Contract of the presenters whose screen starts from one category, loaded by its id.
 */
public interface GetCategoryMvp {

    interface IPresenter<V extends Mvp.IView> extends Mvp.IPresenter<V> {

        /**
         * Returns nothing; the loaded category reaches the implementation some other way.
         */
        void loadCategory(String categoryId);
    }
}
