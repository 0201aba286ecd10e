/*
 * Declares a single integer grade ceiling, with create returning the concrete value class.
 */
package com.jaldevan.balthazar.android.core.model.content;

/**
 * Additional data for Annals corrections
 */
public abstract class AnnalsCorrectionInfo {
    public abstract int maxGrade();

    public static AnnalsCorrectionInfo create(int maxGrade) {
        return new AutoValue_AnnalsCorrectionInfo(maxGrade);
    }
}
