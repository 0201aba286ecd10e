package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.view.ViewCompat

import com.jaldevan.balthazar.android.utils.AppThemeManager

/**
 * Button filled with the theme's main colour.
 */
class ThemedButtonView : AppCompatButton {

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
        ViewCompat.setBackgroundTintList(this, AppThemeManager.getMainColorStateList())
    }
}
