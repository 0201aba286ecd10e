/*
 * Tints a checked text view's check mark with the theme's main colour when checked and hides it
 * otherwise.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.CheckedTextView

import com.jaldevan.balthazar.android.utils.AppThemeManager

class ThemedMarkCheckedTextView: CheckedTextView {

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
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())
        // As a colour int, 0 is fully transparent, so the unchecked mark is invisible. The checked
        // entry must come first, since the empty set matches every state.
        val colors = intArrayOf(AppThemeManager.getMainColor(), 0)

        checkMarkTintList = ColorStateList(states, colors)
        textAlignment = TEXT_ALIGNMENT_INHERIT
    }
}
