/*
 * Defines the media value type. Its abstract accessors are backed by the immutable, parcelable
 * implementation that create builds. Three derived queries pick the URL to download, tell whether
 * a distinct fallback URL exists, and detect YouTube video by MIME type.
 */
package com.jaldevan.balthazar.android.core.model.content.media;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.utils.TextUtils;

public abstract class Media implements Parcelable {

    private static final String MIME_TYPE_VIDEO_YOUTUBE = "video/youtube";

    public static Media create(String id, MediaType typeName, @Nullable String url,
                               @Nullable String urlCompressed, @Nullable String urlCompressedFallback, @Nullable String mimeType, boolean forceSync,
                               Boolean onDemand, @Nullable MediaGroup mediaGroup) {
        return new AutoValue_Media(id, typeName, url, urlCompressed, urlCompressedFallback, mimeType, forceSync, onDemand, mediaGroup);
    }

    public abstract String id();

    public abstract MediaType typeName();

    @Nullable
    public abstract String url();

    @Nullable
    public abstract String urlCompressed();

    @Nullable
    public abstract String urlCompressedFallback();

    @Nullable
    public abstract String mimeType();

    public abstract boolean forceSync();

    public abstract boolean onDemand();

    @Nullable
    public abstract MediaGroup mediaGroup();

    /**
     * Prefers the compressed URL, then the plain URL, and falls back to an empty string when
     * neither is set. For example, with urlCompressed empty and url set, url is returned.
     */
    public String downloadUrl() {
        if (!TextUtils.isEmpty(urlCompressed())) {
            return urlCompressed();
        } else if (!TextUtils.isEmpty(url())) {
            return url();
        } else {
            return "";
        }
    }

    /**
     * True only when a fallback is set and differs, ignoring case, from whichever URL downloadUrl
     * picks. A fallback that merely repeats the chosen URL does not count.
     */
    public boolean hasDifferentFallbackUrl() {
        return !TextUtils.isEmpty(urlCompressedFallback())
                && !urlCompressedFallback().equalsIgnoreCase(downloadUrl());
    }

    public boolean isYoutubeVideo() {
        return mimeType() != null && MIME_TYPE_VIDEO_YOUTUBE.equalsIgnoreCase(mimeType());
    }

    public static class MediaGroup {
        public String id;
        public String name;
    }

}
