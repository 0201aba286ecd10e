/*
 * Tints a checkbox's button with the theme's main colour when checked and with a fixed colour
 * otherwise; the main colour is read once, at construction.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.widget.CheckBox

import com.jaldevan.balthazar.android.utils.AppThemeManager

class ThemedCheckboxView: CheckBox {

    constructor(context: Context): super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    private fun initView() {
        // ColorStateList picks the first entry that matches, so the checked state must come before
        // the catch-all empty set.
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        val colors = intArrayOf(AppThemeManager.getMainColor(), Color.parseColor("#AEAEAE"))

        buttonTintList = ColorStateList(states, colors)
    }
}
