/*
 * Restyles a checked text view so that, when checked, its border and text take the theme's main
 * colour. When unchecked, it uses the border_card_pale_grey_radius_8dp drawable and the text
 * colour it had at construction.
 */
package com.jaldevan.balthazar.android.ui.core.views.theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.widget.CheckedTextView

import androidx.core.content.ContextCompat

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.utils.AppThemeManager
import com.jaldevan.balthazar.android.utils.UIUtils

class ThemedBorderCheckedTextView: CheckedTextView {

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
        // The background set from XML becomes the checked-state drawable; only a GradientDrawable
        // gets its stroke recoloured to a 1 dp main-colour line.
        val baseDrawable = background

        if (baseDrawable is GradientDrawable) {
            baseDrawable.setStroke(UIUtils.dpToPx(context, 1), AppThemeManager.getMainColor())
        }

        val drawable = StateListDrawable()
        // Order matters here: the empty state set matches every state, so the checked entry must
        // be added first or it is never picked. The same holds for the colour list below.
        drawable.addState(intArrayOf(android.R.attr.state_checked), baseDrawable)
        drawable.addState(intArrayOf(), ContextCompat.getDrawable(context, R.drawable.border_card_pale_grey_radius_8dp))

        UIUtils.setViewBackground(context, this, drawable)

        val colors = intArrayOf(AppThemeManager.getMainColor(), currentTextColor)
        val states = arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf())

        setTextColor(ColorStateList(states, colors))
        textAlignment = TEXT_ALIGNMENT_INHERIT
    }
}
