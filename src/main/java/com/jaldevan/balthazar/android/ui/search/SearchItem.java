package com.jaldevan.balthazar.android.ui.search;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;

import java.io.File;

/**
 * One search result row: the content found (a category, post, quiz, sponsor or event) and, for
 * study content, the discipline it belongs to, whose icon the row shows.
 */
public final class SearchItem {

    private final Object content;
    @Nullable
    private final CategoryWithIcon parentCategory;

    private SearchItem(Object content, @Nullable CategoryWithIcon parentCategory) {
        this.content = content;
        this.parentCategory = parentCategory;
    }

    public static SearchItem create(Object content, @Nullable CategoryWithIcon parentCategory) {
        return new SearchItem(content, parentCategory);
    }

    public Object content() {
        return content;
    }

    @Nullable
    public CategoryWithIcon parentCategory() {
        return parentCategory;
    }

    /**
     * The icon file of the parent discipline, null when there is none.
     */
    @Nullable
    public File icon() {
        if (parentCategory == null || parentCategory.icon() == null) {
            return null;
        }
        return parentCategory.icon().mediaFile();
    }
}
