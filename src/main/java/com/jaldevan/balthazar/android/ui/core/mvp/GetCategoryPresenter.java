package com.jaldevan.balthazar.android.ui.core.mvp;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.model.content.Category;

/**
 * Loads the screen's category by id, keeps it as parentCategory and hands it (null when not
 * found) to onCategoryLoaded.
 */
public abstract class GetCategoryPresenter<T extends Mvp.IView> extends BasePresenter<T>
        implements GetCategoryMvp.IPresenter<T> {

    protected final IContentDatasource contentDatasource;

    protected Category parentCategory;

    protected GetCategoryPresenter(IContentDatasource contentDatasource) {
        this.contentDatasource = contentDatasource;
    }

    @Override
    public void loadCategory(String categoryId) {
        contentDatasource.getCategory(categoryId, category -> {
            parentCategory = category;
            onCategoryLoaded(category);
        });
    }

    protected abstract void onCategoryLoaded(Category category);
}
