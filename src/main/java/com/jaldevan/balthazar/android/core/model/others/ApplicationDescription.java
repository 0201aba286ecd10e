/*
 * Describes another app as a Content item with an id, a title, its Play Store app id and an
 * optional icon Media. create passes them to AutoValue_ApplicationDescription, which throws
 * NullPointerException when id, title or playStoreAppId is null.
 */
package com.jaldevan.balthazar.android.core.model.others;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.Content;
import com.jaldevan.balthazar.android.core.model.content.media.Media;

public abstract class ApplicationDescription implements Content {

    public static ApplicationDescription create(String id, String title, String playStoreAppId, Media icon){
        return new AutoValue_ApplicationDescription(id, title, playStoreAppId, icon);
    }

    @Override
    abstract public String id();
    abstract public String title();
    abstract public String playStoreAppId();
    /**
     * The icon is the only property that may be null, so callers must check it before use.
     */
    @Nullable
    abstract public Media icon();

}
