/*
 * Contract between the dialog and its presenter. The presenter takes the data in one of two
 * shapes, step-grouped pairs or field values, and answers with the display call for that shape.
 * Either display call can lead the view to dismiss itself.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.schoolInstitut

import androidx.core.util.Pair

import com.jaldevan.balthazar.android.core.model.form.FormField
import com.jaldevan.balthazar.android.core.model.form.FormStep
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp

interface SchoolInstitutNotFoundMvp {

    interface IPresenter : Mvp.IPresenter<IView> {
        fun loadData(summaryProfiling: MutableMap<FormStep, MutableList<Pair<String, String>>>)
        fun loadDataStandAlone(currentFormValues: Map<FormField, FormFieldValue<Any>>)
    }

    interface IView : Mvp.IView {
        /**
         * allFormSteps carries the full step set, which the view forwards when a row is tapped.
         */
        fun displayFilteredSummaryWithReturn(summary: Map<FormStep, List<Pair<String, String>>>, allFormSteps: MutableSet<FormStep>)
        fun displayFilteredSummary(summary: List<Pair<String, String>>)
        fun dismissDialog()
    }

}
