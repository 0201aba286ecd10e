/*
 * A span that raises text by a fraction of the font ascent, for superscript-style suffixes.
 */
package com.jaldevan.balthazar.android.ui.core.views

import android.text.TextPaint
import android.text.style.MetricAffectingSpan

class OrdinalSpan : MetricAffectingSpan {
    var ratio = 0.5

    constructor() {}

    constructor(ratio: Double) : super() {
        this.ratio = ratio
    }

    override fun updateDrawState(paint: TextPaint) {
        // Ascent is negative, so ratio 0.5 with ascent -20 moves the baseline up 10px. Measuring
        // and drawing apply the same shift.
        paint.baselineShift += (ratio * paint.ascent()).toInt()
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.baselineShift += (ratio * paint.ascent()).toInt()
    }
}
