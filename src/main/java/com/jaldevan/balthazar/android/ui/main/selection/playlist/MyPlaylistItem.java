/*
 * A value object for one playlist row that groups a podcast with its category and parent category.
 * AutoValue supplies equals, hashCode and toString, and it rejects null values because no property
 * is marked @Nullable.
 */
package com.jaldevan.balthazar.android.ui.main.selection.playlist;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.podcast.Podcast;

@AutoValue
abstract class MyPlaylistItem {

    abstract Podcast podcast();

    abstract Category category();

    abstract CategoryWithIcon parentCategory();

    static MyPlaylistItem create(Podcast podcast, Category category, CategoryWithIcon parentCategory) {
        return new AutoValue_MyPlaylistItem(podcast, category, parentCategory);
    }
}
