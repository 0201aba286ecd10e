package com.jaldevan.balthazar.android.utils;

import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;

import java.util.Random;

/**
 * Scores and small number helpers.
 */
public final class CalculationUtils {

    private static final Random RANDOM = new Random();

    private CalculationUtils() {
    }

    /**
     * Percentage of correct answers, rounded; 0 when there is nothing to count.
     */
    public static int getScore(int numberOfCorrect, int numberOfTotal) {
        if (numberOfTotal <= 0) {
            return 0;
        }
        // Float division, then rounding: 2 of 3 gives 66.67, shown as 67; 1 of 8 gives 12.5, shown
        // as 13.
        return Math.round(numberOfCorrect * 100f / numberOfTotal);
    }

    /**
     * Score over the questions answered so far.
     */
    public static int getScore(CategoryWithIconContentProgression progression) {
        // Divides by the completed content, not all of it, so unanswered questions do not lower
        // the score.
        return getScore(progression.numberOfContentCorrect(), progression.numberOfContentCompleted());
    }

    public static int getScore(CategoryContentProgression progression) {
        return getScore(progression.numberOfContentCorrect(), progression.numberOfContentCompleted());
    }

    public static int compare(int value1, int value2) {
        return Integer.compare(value1, value2);
    }

    /**
     * A random whole number from min to max, both included.
     */
    public static int randomBetween(int min, int max) {
        // max must be at least min. Otherwise nextInt gets zero or less and throws.
        return min + RANDOM.nextInt(max - min + 1);
    }
}
