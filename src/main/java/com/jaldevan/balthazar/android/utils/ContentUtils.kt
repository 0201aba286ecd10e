/*
 * Stateless helpers that pick, filter and order a category's quiz content by matching it against
 * the user's progression records by content id. Most functions fetch the category's quiz children
 * from IContentDatasource, fetch the progression for the category or a quiz, keep the ids whose
 * QuestionProgression status matches, and filter or split the children by those ids. Other helpers
 * count quiz children, look up dimension-test parent categories, check orientation tests and check
 * whether avatar media has been downloaded. No state is held between calls, so each call queries
 * the datasource afresh.
 */
package com.jaldevan.balthazar.android.utils

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.model.CategoryLibraryType
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.ContentChildType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.Question
import com.jaldevan.balthazar.android.core.model.content.Quiz
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgression
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgressionStatus
import com.jaldevan.balthazar.android.core.model.content.quiz.CompleteQuiz
import com.jaldevan.balthazar.android.core.model.content.quiz.QuizContent
import timber.log.Timber

object ContentUtils {

    /**
     * Follows the datasource order of getQuizChildren, so the first matching quiz wins, and
     * returns null when none match.
     */
    fun getFirstQuizId(contentDatasource: IContentDatasource, category: Category, secondaryQuizType: ContentType?): String? {
        val quizChildren = getQuizChildren(contentDatasource, category, secondaryQuizType)
        return if (quizChildren.isNotEmpty()) {
            quizChildren[0].id()
        } else null
    }

    /**
     * Only CompleteQuiz children with a non-null quiz() are kept; any other child kind, such as a
     * standalone Question, is dropped. A null secondaryQuizType accepts every quiz type.
     */
    fun getQuizChildren(contentDatasource: IContentDatasource, category: Category, secondaryQuizType: ContentType?): List<Quiz> {
        return contentDatasource.getCategoryQuizChildren(category, secondaryQuizType)
                .filterIsInstance(CompleteQuiz::class.java)
                .filter { it.quiz() != null && (it.quiz().isOfContentType(secondaryQuizType) || secondaryQuizType == null) }
                .map { it.quiz() }
                .toMutableList()
    }

    /**
     * Removes items in place, both from the list the datasource returned and from each
     * CompleteQuiz's questionList(). Only ids recorded as UNANSWERED are kept, so a question with
     * no progression entry at all is removed. When the category has no progression, the children
     * are returned unfiltered.
     */
    fun getQuestionsUnansweredOnly(contentDatasource: IContentDatasource, category: Category, secondaryQuizType: ContentType?): List<QuizContent> {
        // Recuperation de la liste des questions
        val questions: MutableList<QuizContent> = contentDatasource.getCategoryQuizChildren(category, secondaryQuizType)
        // Recuperation de la liste des questions sans reponses
        val progressionListUnanswered = contentDatasource.getProgressionForCategory(category)?.filter {it is QuestionProgression
                && QuestionProgressionStatus.UNANSWERED == it.status() }?.mapNotNull { it.content()?.id() }
        progressionListUnanswered?.let { listUnanswered ->
            questions.forEach { quizContent ->
                if (quizContent is CompleteQuiz) {
                    val quizList = quizContent.questionList()
                    // Example: with listUnanswered = [q1], a quiz holding [q1, q2] is cut down to
                    // [q1].
                    quizList.removeAll { !listUnanswered.contains(it.id()) }
                }
            }
            // Must run after the trimming above, because it drops quizzes that the trimming
            // emptied.
            questions.removeAll {
                it is CompleteQuiz && it.questionList().isNullOrEmpty()
            }
            questions.removeAll {
                it is Question && !listUnanswered.contains(it.id())
            }
        }
        return questions
    }

    /**
     * returns the list of questions of a test.
     * - The list firstly begins with the list of questions already answered (incorrect or correct)
     * - At the end of the list, we add the shuffled list of questions unanswered.
     */
    fun getShuffledQuestions(contentDatasource: IContentDatasource, category: Category, secondaryQuizType: ContentType?): List<QuizContent> {
        // Recuperation de la liste des questions
        var questions = contentDatasource.getCategoryQuizChildren(category, secondaryQuizType)
        // Recuperation de la liste des question répondues
        val progressionList = contentDatasource.getProgressionForCategory(category)?.filter {it is QuestionProgression
                && (QuestionProgressionStatus.INCORRECT == it.status() || QuestionProgressionStatus.CORRECT == it.status()) }?.mapNotNull { it.content()?.id() }
        // liste des questions répondues (incorrectes ou correctes)
        val incorrectQuestions = arrayListOf<QuizContent>()
        // liste des questions non repondues
        val uncorrectQuestions = arrayListOf<QuizContent>()
        // First pass (answered): each answered question inside a CompleteQuiz is wrapped alone in
        // a new single-question CompleteQuiz, so this prefix keeps the datasource order.
        progressionList?.let { listAnswered ->
            questions.forEach { quizContent -> if (quizContent is CompleteQuiz) {
                val quiz = quizContent
                val quizList = quizContent.questionList()
                // On récupère la liste des question répondu
                quizList.filter { listAnswered.contains(it.id()) }
                        ?.forEach { quizAnswered ->
                            incorrectQuestions.add(CompleteQuiz.create(quiz.quiz(), arrayListOf(quizAnswered)))
                        }
            } else if (quizContent is Question && listAnswered.contains(quizContent.id())) {
                incorrectQuestions.add(quizContent)
            } }
        }
        // Second pass: everything not in the answered list lands here, including questions with no
        // progression entry. When progressionList is null, every question lands here.
        questions.forEach { quizContent -> if (quizContent is CompleteQuiz) {
            val quiz = quizContent
            val quizList = quizContent.questionList()
            quizList.filter { progressionList == null || !progressionList.contains(it.id()) }
                    ?.forEach { quizAnswered ->
                        uncorrectQuestions.add(CompleteQuiz.create(quiz.quiz(), arrayListOf(quizAnswered)))
                    }
        } else if (quizContent is Question && (progressionList == null || !progressionList.contains(quizContent.id()))) {
            uncorrectQuestions.add(quizContent)
        } }
        // Only the unanswered part is shuffled. Example: answered [a, b] and unanswered [c, d, e]
        // yield [a, b] followed by some permutation of c, d and e.
        uncorrectQuestions.shuffle()
        // On ajoute la liste des questions répondues en premier et après les questions non répondues
        val listQuestions = ArrayList<QuizContent>()
        listQuestions.addAll(incorrectQuestions)
        listQuestions.addAll(uncorrectQuestions)
        questions = listQuestions
        return questions
    }

    /**
     * Concatenates incorrect ids for each entry; a null entry reads the whole category's
     * progression instead of one quiz's. Duplicates are kept, so an id found for both a null entry
     * and its quiz appears twice. The result is never null despite the nullable type.
     */
    fun getQuestionsIncorrectIds(contentDatasource: IContentDatasource, category: Category, quizzes: List<Quiz?>): List<String>? {
        val allQuestionsIncorrects= mutableListOf<String>()
        quizzes.forEach { quiz ->
            val questionsIncorrect = if (quiz == null) {
                contentDatasource.getProgressionForCategory(category)?.filter {it is QuestionProgression
                        && QuestionProgressionStatus.INCORRECT == it.status() }?.mapNotNull { it.content()?.id() }
            } else {
                contentDatasource.getQuizProgressionList(category, quiz)?.filter {it is QuestionProgression
                        && QuestionProgressionStatus.INCORRECT == it.status() }?.mapNotNull { it.content()?.id() }
            }
            if (questionsIncorrect != null) {
                allQuestionsIncorrects.addAll(questionsIncorrect)
            }
        }
        return allQuestionsIncorrects
    }

    /**
     * Counts only direct children of type QUIZ, so content nested deeper is not counted. A null
     * category or child list gives 0.
     */
    fun countExercices(disciplineCategory: Category?): Int {
        var exercices = 0
        disciplineCategory?.childList()?.forEach {
            if (ContentChildType.QUIZ == it.type()) exercices++
        }
        return exercices
    }

    /**
     * Returns the first CATEGORY parent that resolves to a DIMENSION_TEST category whose appId
     * equals the given appId. The non-null check means a null appId never matches.
     */
    fun findDimensionTestParentCategoryForQuiz(contentDatasource: IContentDatasource, quizId: String, appId: String?): Category? {
        contentDatasource.getQuiz(quizId)?.linkedParentsList()?.forEach { parent ->
            if (parent.type() == ContentChildType.CATEGORY) {
                contentDatasource.getCategory(parent.id())?.let { category ->
                    if (ContentType.DIMENSION_TEST == category.contentType()
                            && category.appId() != null && category.appId() == appId) {
                        return category
                    }
                }
            }
        }
        return null
    }

    /**
     * True when the category's parent discipline has library type ORIENTATION, or when the
     * category's appId equals, ignoring case, the book id configured for ORIENTATION. A null
     * category gives false.
     */
    fun isDimensionTestOrientation(contentDatasource: IContentDatasource, parentCategory: Category?): Boolean {
        try {
            var isDimensionOrientation = false
            parentCategory?.let {
                if (CategoryLibraryType.ORIENTATION == contentDatasource.getParentDiscipline(it)?.libraryType()
                        || parentCategory.appId()?.equals(
                                contentDatasource.getAppConfigurations()?.libraryBooksIds()?.get(CategoryLibraryType.ORIENTATION)
                                , ignoreCase = true) == true) {
                    isDimensionOrientation = true
                }
            }
            return isDimensionOrientation
        }
        catch (e: Exception) {
            Timber.e("Could not check if it is a test from Tests d'orientation")
        }
        return false
    }

    /**
     * Returns true as soon as two avatar ids have media info with a non-null mediaGroup. Example:
     * with three ids where the first and third have groups, it returns true at the third. Fewer
     * than two matches, or no app configuration, gives false.
     */
    fun hasAvatarMediasDownloaded(contentDatasource: IContentDatasource): Boolean {
        contentDatasource.getAppConfigurations()?.let { appConfig ->
            var i = 0
            appConfig.avatardIds()?.forEach {
                if (contentDatasource.getMediaInfo(it)?.mediaGroup() != null) {
                    i++
                    if (i >= 2) {
                        return true
                    }
                }
            }
        }
        return false
    }
}
