/*
 * Three user level buckets; ordinals run 0 for LOW to 2 for HIGH.
 */
package com.jaldevan.balthazar.android.core.model.content.adaptive

enum class AdaptiveUserLevelGroup {
    LOW,
    MEDIUM,
    HIGH
}
