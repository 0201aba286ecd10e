/*
 * Pairs a Post with its logo media file; the logo may be null, while AutoValue requires the post.
 */
package com.jaldevan.balthazar.android.core.model.content;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;

@AutoValue
public abstract class PostWithLogo {

    public static PostWithLogo create(Post post, MediaWithFile logo) {
        return new AutoValue_PostWithLogo(post, logo);
    }

    public abstract Post post() ;

    @Nullable
    public abstract MediaWithFile logo();
}
