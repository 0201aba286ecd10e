package com.jaldevan.balthazar.android.core.stats

/**
 * Period over which coaching day stats are grouped for a chart.
 */
enum class EnumStatPeriodicity {
    /**
     * The order is DAY, WEEK, MONTH, and ordinal() and values() follow it.
     */
    DAY, WEEK, MONTH
}
