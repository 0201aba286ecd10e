/*
 * Declares the view callbacks that open a dimension test quiz or its results; both default to
 * doing nothing, so a view implements only what it needs.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library

import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface DisciplineListCommonMvp {
    interface IView : Mvp.IView {
        fun openDimensionTestQuiz(dimensionTestCategory: Category) {

        }

        fun openDimensionTestResults(dimensionTestCategory: Category, dimensionTestResultCategory: Category?) {

        }
    }
}
