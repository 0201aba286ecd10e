/*
 * Describes one bottom bar tab by an icon and a title, each given in one of several forms, and
 * resolves them to a Drawable and a String when BottomBar builds the tab views.
 */
package com.jaldevan.balthazar.android.ui.core.views.bottombar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.jaldevan.balthazar.android.utils.UIUtils;

public class BottomBarTab {
    /**
     * Zero means no resource id was given; getIcon also stores here an id it looked up from
     * iconName.
     */
    protected int iconResource;
    protected Bitmap iconBitmap;
    protected Drawable icon;
    protected String title;
    protected int titleResource;
    protected String iconName;

    public BottomBarTab(@DrawableRes int iconResource, @NonNull String title) {
        this.iconResource = iconResource;
        this.title = title;
    }

    public BottomBarTab(Drawable icon, @NonNull String title) {
        this.icon = icon;
        this.title = title;
    }

    public BottomBarTab(Bitmap iconBitmap, @NonNull String title) {
        this.iconBitmap = iconBitmap;
        this.title = title;
    }

    public BottomBarTab(Drawable icon, @StringRes int titleResource) {
        this.icon = icon;
        this.titleResource = titleResource;
    }

    public BottomBarTab(@DrawableRes int iconResource, @StringRes int titleResource) {
        this.iconResource = iconResource;
        this.titleResource = titleResource;
    }

    public BottomBarTab(Bitmap iconBitmap, @StringRes int titleResource) {
        this.iconBitmap = iconBitmap;
        this.titleResource = titleResource;
    }

    public BottomBarTab(String title, String iconName) {
        this.iconName = iconName;
        this.title = title;
    }

    protected Drawable getIcon(Context context) {
        // Icon sources are tried in order: bitmap, drawable resource id, resource named by
        // iconName, then the Drawable passed in, which may be null.
        if (iconBitmap != null) {
            return new BitmapDrawable(context.getResources(), iconBitmap);
        } else if (iconResource != 0) {
            return ContextCompat.getDrawable(context, iconResource);
        } else if (iconName != null) {
            // Ampersands are stripped before the name lookup; a found id stays in iconResource, so
            // later calls skip the lookup.
            iconName = iconName.replaceAll("&","");
            iconResource = UIUtils.getDrawableByResourceName(context, iconName);
            // A non-positive result means no match, and the method falls through to the icon
            // field, which is null for the title-and-name constructor.
            if (iconResource > 0) {
                return ContextCompat.getDrawable(context, iconResource);
            }
        }

        return icon;
    }

    protected String getTitle(Context context) {
        // A string resource takes precedence over a plain title; zero means none was given.
        if (titleResource != 0) {
            return context.getString(titleResource);
        }

        return title;
    }
}
