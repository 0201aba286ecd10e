/*
 * Ranks form options against typed text. The query and each title are NFD-decomposed, stripped of
 * combining accents and lowercased. The query is then split on whitespace into tokens, each losing
 * one leading and one trailing comma or period. An option's score is the summed length of the
 * tokens its title contains.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.selectListPicker

import com.jaldevan.balthazar.android.core.model.form.FormFieldOption
import com.jaldevan.balthazar.android.core.utils.TextUtils
import java.text.Normalizer

object SelectListFilterUtils {

    @JvmStatic
    fun filter(valueEntered : String, originalList: List<FormFieldOption>?): List<FormFieldOption> {
        val matchesCount = hashMapOf<FormFieldOption, Int>()

        if (!TextUtils.isEmpty(valueEntered) && originalList != null) {
            val preprocessValue = Normalizer.normalize(valueEntered, Normalizer.Form.NFD)
                    .replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
                    .toLowerCase()
            // If the query trims to nothing, the result is one empty token, which every title
            // contains, so every option is returned with score 0 in title order.
            val tokens = preprocessValue.trim { it <= ' ' }
                    .split("\\s+".toRegex())
                    .map { it.replace("^[,\\.]|[,\\.]$".toRegex(), "") }

            for (option in originalList) {
                val preprocessTitle = Normalizer.normalize(option.title(), Normalizer.Form.NFD)
                        .replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
                        .toLowerCase()

                for (token in tokens) {
                    if (preprocessTitle.contains(token)) {
                        // Example: the query "rue ba" against the title "Rue Balard" matches both
                        // tokens and scores 3 + 2 = 5.
                        matchesCount[option] = (matchesCount[option] ?: 0) + token.length
                    }
                }
            }

            if (matchesCount.isNotEmpty()) {
                // Sorted by score descending, then by title; toMap builds a LinkedHashMap, so its
                // keys keep that order.
                return matchesCount.toList()
                        .sortedWith(compareByDescending<Pair<FormFieldOption, Int>> { it.second }.thenBy { it.first.title() })
                        .toMap()
                        .keys.toList()
            }
        }

        return emptyList()
    }
}
