/*
 * Bundles the values the default image template is filled with: fixed asset base URLs, the image
 * URL, a body turned from null into an empty string, and optional height and width strings. The
 * two-argument create leaves both dimensions null.
 */
package com.jaldevan.balthazar.android.ui.core.webview;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class TemplateDefaultImgMustacheItem {
    public abstract String webResourcesBaseUrl();
    public abstract String fontResourcesBaseUrl();
    public abstract String imgURL();
    public abstract String body();
    @Nullable public abstract String imgHeight();
    @Nullable public abstract String imgWidth();

    public static TemplateDefaultImgMustacheItem create(String imgURL, String body, String imgHeight, String imgWidth) {
        body = body == null ? "" : body;
        return new AutoValue_TemplateDefaultImgMustacheItem("file:///android_asset/MathJax", "file:///android_asset/fonts/Avenir", imgURL, body, imgHeight, imgWidth);
    }

    public static TemplateDefaultImgMustacheItem create(String imgURL, String body) {
        return create(imgURL, body, null, null);
    }
}
