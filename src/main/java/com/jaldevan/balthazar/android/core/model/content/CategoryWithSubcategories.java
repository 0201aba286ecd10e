/*
 * Recursive tree node made of a category plus child nodes of the same type; the subcategories list
 * may be null, so code walking the tree must check it before iterating.
 */
package com.jaldevan.balthazar.android.core.model.content;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.List;

@AutoValue
public abstract class CategoryWithSubcategories {

    public static CategoryWithSubcategories create(Category category, List<CategoryWithSubcategories> subcategories) {
        return new AutoValue_CategoryWithSubcategories(category, subcategories);
    }

    public abstract Category category();

    @Nullable
    public abstract List<CategoryWithSubcategories> subcategoriesList();

}
