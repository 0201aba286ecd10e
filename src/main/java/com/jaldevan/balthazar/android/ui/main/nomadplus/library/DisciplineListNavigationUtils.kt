/*
 * Routes a discipline whose display type is dimension test and result to either its quiz or its
 * results. It resolves the child categories to find the test and results categories, then fetches
 * the test's question count and, inside that callback, its progression list, comparing answered
 * questions with the total to pick the view method. The return value only says whether the display
 * type was handled, not whether anything opened.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.core.datasources.ContentCallback
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.CategoryDisplayType
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.progression.Progression
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgression

object DisciplineListNavigationUtils {

    // Opens the dimension test results once every question is answered, otherwise the quiz
    fun processDimensionTestAndResultDisplayType(view: DisciplineListCommonMvp.IView?,
                                                 contentDatasource: IContentDatasource,
                                                 categoryDiscipline: Category): Boolean {
        if (CategoryDisplayType.DIMENSION_TEST_AND_RESULT == categoryDiscipline.displayType()) {
            var dimensionTestCategory: Category? = null
            var dimensionTestResultCategory: Category? = null
            val categoryChildList = categoryDiscipline.childList()
            if (categoryChildList != null) {
                // Each child id is resolved through the datasource; a null lookup matches neither
                // type, and if several children share a type the last one wins.
                for (categoryChild in categoryChildList) {
                    val category = contentDatasource.getCategory(categoryChild.id())
                    if (ContentType.DIMENSION_TEST == category?.contentType()) {
                        dimensionTestCategory = category
                    } else if (ContentType.RESULTS == category?.contentType()) {
                        dimensionTestResultCategory = category
                    }
                }
            }

            // Without a test category nothing is opened, yet the method still returns true.
            if (dimensionTestCategory != null) {
                var totalQuestions = 0
                contentDatasource
                        .getNumberOfQuestionsInCategory(dimensionTestCategory, object : ContentCallback<Int?> {
                            override fun onContentRetrieved(numberOfQuestions: Int?) {
                                // A null count throws a NullPointerException here.
                                totalQuestions = numberOfQuestions!!
                                contentDatasource.getProgressionForCategory(dimensionTestCategory, object : ContentCallback<MutableList<Progression>> {
                                    override fun onContentRetrieved(progressionList: MutableList<Progression>) {
                                        var totalQuestionsAnswered = 0
                                        // Only answered QuestionProgression entries count; other
                                        // progression kinds are ignored.
                                        for (progression in progressionList) {
                                            if (progression is QuestionProgression
                                                    && progression.isAnswered) {
                                                totalQuestionsAnswered++
                                            }
                                        }

                                        // For example 10 questions with 10 answered opens the
                                        // results, while 7 answered opens the quiz; the results
                                        // category may still be null.
                                        if (totalQuestions == totalQuestionsAnswered) {
                                            // A captured var cannot be smart-cast inside the
                                            // callback, hence the non-null assertions.
                                            view?.openDimensionTestResults(dimensionTestCategory!!, dimensionTestResultCategory)
                                        } else {
                                            view?.openDimensionTestQuiz(dimensionTestCategory!!)
                                        }
                                    }
                                })
                            }
                        })
            }
            // True is returned once the display type matches, whether or not the callbacks have
            // run yet.
            return true
        }
        return false
    }
}
