/*
 * Gives a radio button a border and text colour that change with its checked state, using the
 * theme's main colour. All of it is built once, when any constructor runs.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatRadioButton
import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.utils.UIUtils

class ThemedBorderRadioButton: AppCompatRadioButton {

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
        // The checked-state border comes from a fixed drawable resource, not from the XML
        // background. If that resource is not a GradientDrawable, it is used unchanged, without
        // the recoloured stroke.
        val baseDrawable = ContextCompat.getDrawable(context, R.drawable.border_orange_radius_8dp_thin)

        if (baseDrawable is GradientDrawable) {
            baseDrawable.setStroke(UIUtils.dpToPx(context, 1), AppThemeManager.getMainColor())
        }

        val drawable = StateListDrawable()
        // Checked is added before the empty state set, because the empty set matches anything and
        // would otherwise hide it.
        drawable.addState(intArrayOf(android.R.attr.state_checked), baseDrawable)
        drawable.addState(intArrayOf(), ContextCompat.getDrawable(context, R.drawable.border_card_pale_grey_radius_8dp))

        UIUtils.setViewBackground(context, this, drawable)

        // currentTextColor is read at this point, so the unchecked text keeps whatever colour XML
        // gave it before this runs.
        val colors = intArrayOf(AppThemeManager.getMainColor(), currentTextColor)
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())

        setTextColor(ColorStateList(states, colors))
        textAlignment = TEXT_ALIGNMENT_INHERIT
    }
}
