/*
 * Computes an adaptive quiz result for a category using a three-parameter item response model.
 * getAdaptiveScore gathers the category's questions from CompleteQuiz and loose Question children
 * and pairs each answered progression with its question's coefficients. findScore then
 * grid-searches ability for the highest likelihood, and findLevelGroup maps that score onto the
 * quiz thresholds, which pick the recommended chapters. Each call works only from the datasource,
 * with no state kept between calls.
 */
package com.jaldevan.balthazar.android.core.adaptive

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.Question
import com.jaldevan.balthazar.android.core.model.content.Quiz
import com.jaldevan.balthazar.android.core.model.content.adaptive.AdaptiveNextChapter
import com.jaldevan.balthazar.android.core.model.content.adaptive.AdaptiveUserLevelGroup
import com.jaldevan.balthazar.android.core.model.content.adaptive.IRTThresholds
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgression
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgressionStatus
import com.jaldevan.balthazar.android.core.model.content.quiz.CompleteQuiz

import kotlin.math.exp

import timber.log.Timber

/**
 * Adaptive Quiz
 * Helper methods for Adaptive quiz information
 */
object AdaptiveHelper
{
    // Grid spacing for the ability search; across -4 to 4 this gives about 101 evaluation points.
    private const val FIND_SCORE_STEP = 0.08f
    
    // Returns null when the category has no children, no quiz carries IRT thresholds, or no
    // collected question has coefficients.
    fun getAdaptiveScore(contentDatasource: IContentDatasource, category: Category, secondaryQuizType: ContentType?): AdaptiveResult?
    {
        //Retrieve all the question as list
        val content = contentDatasource.getCategoryQuizChildren(category, secondaryQuizType)
        if (content.isEmpty()) {
            return null
        }
        
        // Only the first CompleteQuiz that has a quiz supplies thresholds, progressions and next
        // steps; any other quizzes contribute only their questions.
        val quiz = content.firstOrNull { it is CompleteQuiz && it.quiz() != null }?.let { (it as CompleteQuiz).quiz() }
        if(quiz?.adaptiveIRTThresholds() == null) return null
    
        //Collect all Questions of the quiz contents
        var allQuestionsToCalculate = ArrayList<Question>()
        content.forEach {
            if (it is CompleteQuiz)
                allQuestionsToCalculate.addAll(it.questionList())
            else if (it is Question)
                allQuestionsToCalculate.add(it)
        }
        
        // These ids are used to drop progressions for questions outside the collected content.
        val allQuestionsToCalculateIds = allQuestionsToCalculate.map { question -> question.id() }
        // Get question progression
        val questionProgressions = contentDatasource.getQuizProgressionList(category, quiz)
        // Keep answered progressions of those questions, true when the answer is Correct
        val answeredProgressions = questionProgressions
            .filter { it is QuestionProgression && it.status() != null && allQuestionsToCalculateIds.contains(it.content()?.id()) }
        // Answer order follows the progression list, not the question list.
        val booleanAnswers = answeredProgressions
            .map { QuestionProgressionStatus.CORRECT == (it as QuestionProgression).status() }
            .toList()
            .toBooleanArray()
    
        // Compares the count of CORRECT or INCORRECT progressions for any question of the quiz
        // with the count of answered progressions of the collected questions, which may have any
        // non-null status.
        val isComplete = questionProgressions
        .filter { it is QuestionProgression && it.status() != null  && (QuestionProgressionStatus.CORRECT == it.status() || QuestionProgressionStatus.INCORRECT == it.status()) }
            .count() == booleanAnswers.count()
        
        Timber.i("Answers for quiz ${quiz?.name()} (${booleanAnswers.count()}) = ${booleanAnswers.toMutableList()}")
        Timber.i("Completed quiz ${quiz?.name()} ? $isComplete")
        
        //Retrieve All Questions IRT Coeff
        val irtCoefs = ArrayList<FloatArray>()
        allQuestionsToCalculate.forEach {
            it.IRTCoeffs()?.let { coeffs ->
                irtCoefs.add(floatArrayOf(coeffs.a, coeffs.b, coeffs.g))
            }
        }
        
        if (irtCoefs.isEmpty())
            return null
        // Holds coefficients for every collected question that has them, in question order, so its
        // indices need not line up with the answers array.
        val irt_coeffs_arr = irtCoefs.toTypedArray()
        Timber.i("IRT Coeff for quiz ${quiz?.name()} (${irtCoefs.count()}) = ${irtCoefs.map { it.toList().toString() }.toList()}")
        
        // Pair each answer with the coefficients of its own question; answers without coefficients are not scored.
        val scoredAnswers = answeredProgressions.mapNotNull { p ->
            val progression = p as QuestionProgression
            // An answer whose question has no coefficients is dropped here; if ids repeat, the
            // first matching question wins.
            allQuestionsToCalculate.firstOrNull { it.id() == progression.content()?.id() }?.IRTCoeffs()?.let { coeffs ->
                floatArrayOf(coeffs.a, coeffs.b, coeffs.g) to (QuestionProgressionStatus.CORRECT == progression.status())
            }
        }
        // Both arrays come from scoredAnswers, so their indices match; with no scored answers
        // every theta has likelihood 1, only -4 beats the initial 0, and the score is -4.
        val result = findScore(scoredAnswers.map { it.first }.toTypedArray(), scoredAnswers.map { it.second }.toBooleanArray())
        Timber.i("Score for quiz ${quiz?.name()} = ${result.score}")
        
        val userLevelGroup = quiz?.adaptiveIRTThresholds()?.let { findLevelGroup(result.score, it) }
        
        Timber.i("User Level  for quiz ${quiz?.name()} = ${userLevelGroup?.name}")
        val bestNextStepsRecommended = when {
            AdaptiveUserLevelGroup.LOW == userLevelGroup -> quiz?.adaptiveBestNextSteps()?.lowLevelChapters?.toMutableList()
            AdaptiveUserLevelGroup.MEDIUM == userLevelGroup -> quiz?.adaptiveBestNextSteps()?.mediumLevelChapters?.toMutableList()
            AdaptiveUserLevelGroup.HIGH == userLevelGroup -> quiz?.adaptiveBestNextSteps()?.highLevelChapters?.toMutableList()
            else -> null
        }
        Timber.i("Best Next Steps Recommended for ${quiz?.name()} = $bestNextStepsRecommended")
        //Set Results
        return AdaptiveResult(quiz = quiz,
                              isCompleted = isComplete,
                              score = result.score,
                              answers = booleanAnswers,
                              irtQuestionsCoeffs = irt_coeffs_arr,
                              userLevelGroup = userLevelGroup,
                              bestNextStepsRecommended = bestNextStepsRecommended,
                              midResponsesArray = quiz?.adaptiveIRTThresholds()?.midResponsesArray ?: mutableMapOf())
    }
    
    // Maximum-likelihood ability estimate; mirtCoefs needs at least as many entries as answers,
    // each ordered a, b, g.
    fun findScore(mirtCoefs: Array<FloatArray>, answers: BooleanArray): AdaptiveScore
    {
        // Starting at -4 means a likelihood that stays 0 at every theta still yields -4.
        var max = -4.0f
        var max_v = 0.0f
        var theta = -4f
        while (theta < 4 + FIND_SCORE_STEP) {
            var v = 1.0f
            answers.forEachIndexed { j, it ->
                val px = fx(theta, mirtCoefs[j][0], mirtCoefs[j][1], mirtCoefs[j][2])
                // The likelihood is a product of per-item probabilities, so with many items it can
                // underflow to 0.
                v *= if (it) px else (1 - px)
            }
            // Strict comparison keeps the lowest theta when likelihoods tie.
            if (v > max_v) {
                max_v = v
                max = theta
            }
            theta += FIND_SCORE_STEP
        }
        // Float accumulation can leave the last theta slightly above 4, so the score is capped
        // there.
        return AdaptiveScore(score = 4f.coerceAtMost(max), max = max_v)
    }
    
    private fun fx(x: Float, a: Float, b: Float, c: Float): Float
    {
        // Guessing c sets the floor: a=1, b=0, c=0.25, x=0 gives 0.25 + 0.75 × 0.5 = 0.625.
        return c + (1 - c) * 1 / (1 + exp(-(a) * (x - b)))
    }
    
    // The low bound is exclusive and the high bound inclusive: with low=-1 and high=1, a score of
    // -1 is MEDIUM and 1 is HIGH.
    fun findLevelGroup(score: Float, quizTreasholds: IRTThresholds) = when {
        score < quizTreasholds.low -> AdaptiveUserLevelGroup.LOW
        score >= quizTreasholds.high -> AdaptiveUserLevelGroup.HIGH
        else -> AdaptiveUserLevelGroup.MEDIUM
    }
    
    // score is the best theta found; max is its likelihood.
    data class AdaptiveScore(val score: Float,
                             val max: Float)
    
    // answers holds every answered progression while irtQuestionsCoeffs holds every question with
    // coefficients, so the two may differ in length and order.
    data class AdaptiveResult(
        val quiz : Quiz?,
        var isCompleted : Boolean,
        val score: Float?,
        val answers: BooleanArray?,
        val irtQuestionsCoeffs: Array<FloatArray>?,
        val userLevelGroup: AdaptiveUserLevelGroup?,
        val bestNextStepsRecommended: List<AdaptiveNextChapter>?,
        val midResponsesArray: Map<String, Int>?,
    ) {}
}
