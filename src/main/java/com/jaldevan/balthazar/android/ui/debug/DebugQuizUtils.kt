/*
 * Writes made-up answer states for a list of questions into an IContentDatasource so quiz flows
 * can be exercised in debug builds. Every method first reads the quiz from the first question's
 * quizzId(), so the list must be non-empty and its questions should share that quiz. Each method
 * then calls setNewQuestionState once per question, in list order, with the same category and
 * quiz. The dimension fillers pass a null status and one answer index. The others pass CORRECT or
 * INCORRECT with matching choice indexes and return a Boolean.
 */
package com.jaldevan.balthazar.android.ui.debug

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.Question
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgressionStatus
import kotlin.coroutines.CoroutineContext

object DebugQuizUtils: CoroutineScope {
    /**
     * Any coroutine launched in this scope runs on the IO dispatcher.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    /**
     * Every question gets the same single answer index and no progression status.
     */
    fun fillDimensionTestQuiz(contentDatasource: IContentDatasource, category: Category, questions: List<Question>, answerIndex: Int) {
        val dimensionQuiz = contentDatasource.getQuiz(questions[0].quizzId())
        questions.forEach {
            contentDatasource.setNewQuestionState(it, category, null, listOf(answerIndex), dimensionQuiz)
        }
    }

    /**
     * Even positions get answerIndex and odd positions get the other index. With answerIndex 1
     * over four questions the indexes are 1, 0, 1, 0. Any answerIndex other than 0 makes the odd
     * positions 0, so 2 gives 2, 0, 2, 0.
     */
    fun fillDimensionTestQuizAlternate(contentDatasource: IContentDatasource, category: Category, questions: List<Question>, answerIndex: Int) {
        val dimensionQuiz = contentDatasource.getQuiz(questions[0].quizzId())
        questions.forEachIndexed { index, question ->
            // odd positions get the other answer
            var tmpAnswerIndex = if (answerIndex == 0) 1 else 0
            if (index % 2 == 0) {
                tmpAnswerIndex = answerIndex
            }
            contentDatasource.setNewQuestionState(question, category, null, listOf(tmpAnswerIndex), dimensionQuiz)
        }
    }

    fun fillDimensionTestQuizRandom(contentDatasource: IContentDatasource, category: Category, questions: List<Question>) {
        val dimensionQuiz = contentDatasource.getQuiz(questions[0].quizzId())
        questions.forEachIndexed { index, question ->
            val randomIndex = (0..1).random()
            contentDatasource.setNewQuestionState(question, category, null, listOf(randomIndex), dimensionQuiz)
        }
    }

    fun fillQuestionsAllCorrect(contentDatasource: IContentDatasource, category: Category, questions: List<Question>): Boolean {
        val quiz = contentDatasource.getQuiz(questions[0].quizzId())
        questions.forEach {question ->
            val choicesIndexes = question.choices().mapIndexedNotNull { index, choice -> if (choice.isRight) index else null }
            contentDatasource.setNewQuestionState(question, category, QuestionProgressionStatus.CORRECT, choicesIndexes, quiz)
        }
        return true
    }

    fun fillQuestionsAllIncorrect(contentDatasource: IContentDatasource, category: Category, questions: List<Question>): Boolean {
        val quiz = contentDatasource.getQuiz(questions[0].quizzId())
        questions.forEach {question ->
            val choicesIndexes = question.choices().mapIndexedNotNull { index, choice -> if (!choice.isRight) index else null }
            val isMultichoice = question.isMultichoice
            // A multichoice question keeps all of its wrong choices, and a single-choice question
            // keeps only the first. For example, choices right, wrong, wrong give [1, 2] and then
            // [1]. A single-choice question needs at least one wrong choice for subList(0, 1).
            val finalChoicesIndexes = if (isMultichoice) {
                choicesIndexes
            } else {
                choicesIndexes.subList(0, 1)
            }
            contentDatasource.setNewQuestionState(question, category, QuestionProgressionStatus.INCORRECT, finalChoicesIndexes, quiz)
        }
        return true
}

    /**
     * Adjust the knowledge quiz so that this exactly matches what a user would get for mid responses threshold IRT
     */
    fun fillQuestionsCorrectForMidResponsesAdaptiveThreshold(contentDatasource: IContentDatasource, category: Category, questions: List<Question>): Boolean {
        val quiz = contentDatasource.getQuiz(questions[0].quizzId())
        val irtThresholds = quiz.adaptiveIRTThresholds()
        val responses =  irtThresholds?.midResponsesArray
        // Keeps only the mid-response entries whose value is above zero, and their keys are later
        // compared with question ids. If the quiz has no adaptive thresholds or no mid-response
        // map, the method returns false before writing anything.
        val midLevelQuestions = responses?.filter { it.value > 0 }
        if (midLevelQuestions == null) return false

        // Questions whose id is a kept key are answered correctly. Every other question is
        // answered incorrectly, using the same choice rule as fillQuestionsAllIncorrect.
        questions.forEach {question ->
            if (midLevelQuestions.containsKey(question.id())) {
                //correct response
                val choicesIndexes = question.choices().mapIndexedNotNull { index, choice -> if (choice.isRight) index else null }
                contentDatasource.setNewQuestionState(question, category, QuestionProgressionStatus.CORRECT, choicesIndexes, quiz)
            } else {
                //incorrect response
                val choicesIndexes = question.choices().mapIndexedNotNull { index, choice -> if (!choice.isRight) index else null }
                val isMultichoice = question.isMultichoice
                val finalChoicesIndexes = if (isMultichoice) {
                    choicesIndexes
                } else {
                    choicesIndexes.subList(0, 1)
                }
                contentDatasource.setNewQuestionState(question, category, QuestionProgressionStatus.INCORRECT, finalChoicesIndexes, quiz)
            }
        }
        return true
    }
}
