/*
 * Presenter that narrows form answers down to the fields named country, zip and currentDegree and
 * hands the result to the dialog view. Creating it records an analytics event. loadData keeps the
 * step grouping so the view can route back to a step. loadDataStandAlone turns field values into
 * plain label/value pairs.
 */
package com.jaldevan.balthazar.android.ui.core.dialogs.schoolInstitut

import android.text.TextUtils

import androidx.core.util.Pair

import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.model.form.FormField
import com.jaldevan.balthazar.android.core.model.form.FormStep
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue
import com.jaldevan.balthazar.android.core.utils.FormUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter

class SchoolInstitutNotFoundDialogPresenter(private val analyticsManager: IAnalyticsManager) :
    BasePresenter<SchoolInstitutNotFoundMvp.IView>(), SchoolInstitutNotFoundMvp.IPresenter {

    private val FIELDS_NAMES_DISPLAYED = listOf("country", "zip", "currentDegree")

    init {
        AnalyticsUtils.trackProfilingSchoolInstituteNotFoundClicked(analyticsManager)
    }

    override fun loadData(summaryProfiling: MutableMap<FormStep, MutableList<Pair<String, String>>>) {
        val filteredSummary: MutableMap<FormStep, MutableList<Pair<String, String>>> = mutableMapOf()
        //We filter the summary Profiling to keep only required fields
        for ((key, value) in summaryProfiling) {
            value.forEach { stepTitleToValue ->
                val field: FormField? =
                    key.fieldList().asReversed().firstOrNull { it.title() == stepTitleToValue.first }
                //Only testing fields for interesting one
                if (field != null && FIELDS_NAMES_DISPLAYED.contains(field.name())) {
                    // A step gets an entry only when at least one of its pairs passes, so steps
                    // with nothing kept are absent from the result.
                    if (filteredSummary.get(key) == null) {
                        filteredSummary.put(key, mutableListOf())
                    }
                    filteredSummary.get(key)?.add(stepTitleToValue)
                }
            }
        }
        // All original step keys are passed along, not just the filtered ones.
        view?.displayFilteredSummaryWithReturn(filteredSummary, summaryProfiling.keys)
    }

    override fun loadDataStandAlone(currentFormValues: Map<FormField, FormFieldValue<Any>>) {
        val filteredSummary: MutableList<Pair<String, String>> = mutableListOf()
        for ((field, value) in currentFormValues) {
            //Only testing fields for interesting one
            if (FIELDS_NAMES_DISPLAYED.contains(field.name())) {
                val label: String? = field.title()
                val valueText: String? = FormUtils.getValueAsLabelForField(field, value)
                // A pair is added only when both the label and the value text are non-empty; all
                // other fields are dropped silently.
                if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(valueText)) {
                    filteredSummary.add(Pair(label!!, valueText!!))
                }
            }
        }
        view?.displayFilteredSummary(filteredSummary)
    }

}
