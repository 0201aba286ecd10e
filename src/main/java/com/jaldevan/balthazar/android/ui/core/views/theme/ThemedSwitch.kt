/*
 * Colours a switch's thumb by its checked state using the theme's main colour, which is read once
 * at construction.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet

import androidx.appcompat.widget.SwitchCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.jaldevan.balthazar.android.utils.AppThemeManager

class ThemedSwitch: SwitchCompat {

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
        val colors = intArrayOf(AppThemeManager.getMainColor(), Color.parseColor("#E4E4E4"))

        // Only the thumb drawable is tinted here; the track is not touched. The checked entry
        // comes first because the empty state set would match every state.
        DrawableCompat.setTintList(thumbDrawable, ColorStateList(states, colors))
    }
}
