package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.utils.UIUtils

/**
 * Button outlined and written in the theme's main colour, on a transparent background.
 */
class ThemedBorderButtonView : AppCompatButton {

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
        val border = GradientDrawable()
        border.setColor(Color.TRANSPARENT)
        border.cornerRadius = UIUtils.dpToPx(context, 8).toFloat()
        border.setStroke(UIUtils.dpToPx(context, 1), AppThemeManager.getMainColor())
        background = border
        setTextColor(AppThemeManager.getMainColor())
    }
}
