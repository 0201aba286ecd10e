/*
 * Converts a raw test score into a value from 0 to 20 by looking up its integer part in one of two
 * fixed tables, picked by whether the discipline's id matches MATHS_DISCIPLINE_ID. getScore gets
 * the table through getScoringMap and isMaths, then falls back to 0 or 20 for integers the table
 * lacks. The object holds no state, and each call rebuilds the chosen map.
 */
package com.jaldevan.balthazar.android.utils

import com.jaldevan.balthazar.android.core.model.content.Category

object PAScoringScale  {
    private const val MATHS_DISCIPLINE_ID = "5daf2e685fe44e1be327ea89"
    /**
     * Highest key in the maths table; raw scores above it fall back to 20.
     */
    private const val MATHS_MAX_SCORE = 60
    /**
     * Highest key in the common table, which serves every non-maths discipline, including a null
     * one.
     */
    private const val OTHER_MAX_SCORE = 44

    /**
     * rawScore is truncated toward zero before the lookup, so fractions never round up and
     * negative values move up. With the common table, 10.7 reads key 10 and returns 10.3. With the
     * maths table, -16.9 reads key -16 and returns 1.2 rather than 0. A value just past the top,
     * such as 44.5 in the common table, still truncates to 44 and gets 20 from the table itself.
     */
    fun getScore(discipline: Category?, rawScore: Float): Float {
        val scoringMap = getScoringMap(discipline)
        // Scores outside the table get the maximum above its range and 0 below it
        return scoringMap[rawScore.toInt()]
                ?: (if ((isMaths(discipline) && rawScore > MATHS_MAX_SCORE) || (!isMaths(discipline) && rawScore > OTHER_MAX_SCORE)) 20f else 0f)
    }

    /**
     * Builds a new map on every call; nothing is cached.
     */
    private fun getScoringMap(discipline: Category?): Map<Int, Float> {
        return if (isMaths(discipline)) {
            getMathsScoringMap()
        } else {
            getCommonScoringMap()
        }
    }

    /**
     * A null discipline is never maths. The id comparison ignores case, so an id that differs only
     * in letter case still selects the maths table.
     */
    private fun isMaths(discipline: Category?): Boolean = discipline != null && MATHS_DISCIPLINE_ID.equals(discipline.id(), true)

    /**
     * Covers keys -32 to 44. Every key up to -12 gives 0, then scores climb by about 0.4 to 0.5
     * per point from 1 at -11 to 20 at 32, and keys 33 to 44 stay at 20. Keys below -32 are absent
     * and fall back to 0 in getScore.
     */
    private fun getCommonScoringMap(): Map<Int, Float> {
        return mapOf(
                -32 to 0f,
                -31 to 0f,
                -30 to 0f,
                -29 to 0f,
                -28 to 0f,
                -27 to 0f,
                -26 to 0f,
                -25 to 0f,
                -24 to 0f,
                -23 to 0f,
                -22 to 0f,
                -21 to 0f,
                -20 to 0f,
                -19 to 0f,
                -18 to 0f,
                -17 to 0f,
                -16 to 0f,
                -15 to 0f,
                -14 to 0f,
                -13 to 0f,
                -12 to 0f,
                -11 to 1f,
                -10 to 1.5f,
                -9 to 1.9f,
                -8 to 2.4f,
                -7 to 2.8f,
                -6 to 3.3f,
                -5 to 3.7f,
                -4 to 4.1f,
                -3 to 4.6f,
                -2 to 5f,
                -1 to 5.5f,
                0 to 5.9f,
                1 to 6.4f,
                2 to 6.8f,
                3 to 7.2f,
                4 to 7.7f,
                5 to 8.1f,
                6 to 8.6f,
                7 to 9f,
                8 to 9.5f,
                9 to 9.9f,
                10 to 10.3f,
                11 to 10.8f,
                12 to 11.2f,
                13 to 11.7f,
                14 to 12.1f,
                15 to 12.6f,
                16 to 13f,
                17 to 13.4f,
                18 to 13.9f,
                19 to 14.3f,
                20 to 14.8f,
                21 to 15.2f,
                22 to 15.7f,
                23 to 16.1f,
                24 to 16.5f,
                25 to 17f,
                26 to 17.4f,
                27 to 17.9f,
                28 to 18.3f,
                29 to 18.8f,
                30 to 19.2f,
                31 to 19.6f,
                32 to 20f,
                33 to 20f,
                34 to 20f,
                35 to 20f,
                36 to 20f,
                37 to 20f,
                38 to 20f,
                39 to 20f,
                40 to 20f,
                41 to 20f,
                42 to 20f,
                43 to 20f,
                44 to 20f
        )
    }

    /**
     * Covers keys -48 to 60 with a flatter slope than the common table. Keys up to -17 give 0,
     * then scores rise about 0.35 per point from 1.2 at -16 to 19.9 at 36, and keys 37 to 60 give
     * 20. For example, key 0 gives 7 here against 5.9 in the common table.
     */
    private fun getMathsScoringMap(): Map<Int, Float> {
        return mapOf(
                -48 to 0f,
                -47 to 0f,
                -46 to 0f,
                -45 to 0f,
                -44 to 0f,
                -43 to 0f,
                -42 to 0f,
                -41 to 0f,
                -40 to 0f,
                -39 to 0f,
                -38 to 0f,
                -37 to 0f,
                -36 to 0f,
                -35 to 0f,
                -34 to 0f,
                -33 to 0f,
                -32 to 0f,
                -31 to 0f,
                -30 to 0f,
                -29 to 0f,
                -28 to 0f,
                -27 to 0f,
                -26 to 0f,
                -25 to 0f,
                -24 to 0f,
                -23 to 0f,
                -22 to 0f,
                -21 to 0f,
                -20 to 0f,
                -19 to 0f,
                -18 to 0f,
                -17 to 0f,
                -16 to 1.2f,
                -15 to 1.6f,
                -14 to 2f,
                -13 to 2.3f,
                -12 to 2.7f,
                -11 to 3f,
                -10 to 3.4f,
                -9 to 3.7f,
                -8 to 4.1f,
                -7 to 4.5f,
                -6 to 4.8f,
                -5 to 5.2f,
                -4 to 5.5f,
                -3 to 5.9f,
                -2 to 6.2f,
                -1 to 6.6f,
                0 to 7f,
                1 to 7.3f,
                2 to 7.7f,
                3 to 8f,
                4 to 8.4f,
                5 to 8.8f,
                6 to 9.1f,
                7 to 9.5f,
                8 to 9.8f,
                9 to 10.2f,
                10 to 10.5f,
                11 to 10.9f,
                12 to 11.3f,
                13 to 11.6f,
                14 to 12f,
                15 to 12.3f,
                16 to 12.7f,
                17 to 13.1f,
                18 to 13.4f,
                19 to 13.8f,
                20 to 14.1f,
                21 to 14.5f,
                22 to 14.9f,
                23 to 15.2f,
                24 to 15.6f,
                25 to 15.9f,
                26 to 16.3f,
                27 to 16.6f,
                28 to 17f,
                29 to 17.4f,
                30 to 17.7f,
                31 to 18.1f,
                32 to 18.4f,
                33 to 18.8f,
                34 to 19.2f,
                35 to 19.5f,
                36 to 19.9f,
                37 to 20f,
                38 to 20f,
                39 to 20f,
                40 to 20f,
                41 to 20f,
                42 to 20f,
                43 to 20f,
                44 to 20f,
                45 to 20f,
                46 to 20f,
                47 to 20f,
                48 to 20f,
                49 to 20f,
                50 to 20f,
                51 to 20f,
                52 to 20f,
                53 to 20f,
                54 to 20f,
                55 to 20f,
                56 to 20f,
                57 to 20f,
                58 to 20f,
                59 to 20f,
                60 to 20f
        )
    }
}
