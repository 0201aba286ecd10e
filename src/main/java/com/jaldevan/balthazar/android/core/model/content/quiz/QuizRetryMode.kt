/*
 * Enumerates the three quiz retry modes; the enum itself carries no behavior.
 */
package com.jaldevan.balthazar.android.core.model.content.quiz

enum class QuizRetryMode {
    NORMAL,
    INCORRECT_ANSWERS_ONLY,
    SHUFFLED
}
