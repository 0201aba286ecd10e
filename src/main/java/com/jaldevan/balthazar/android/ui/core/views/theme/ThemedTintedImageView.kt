package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat

import com.jaldevan.balthazar.android.utils.AppThemeManager

/**
 * Image tinted with the theme's main colour.
 */
class ThemedTintedImageView : AppCompatImageView {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView() {
        ImageViewCompat.setImageTintList(this, AppThemeManager.getMainColorStateList())
    }
}
