/*
 * Adds nothing to AppCompatImageView: its three constructors forward to the matching parent ones,
 * so it can be created from code or inflated from XML with or without a style.
 */
package com.jaldevan.balthazar.android.ui.core.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view base of the app's ratio-sized images.
 */
public class BlendedImageView extends AppCompatImageView {

    public BlendedImageView(Context context) {
        super(context);
    }

    public BlendedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlendedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
