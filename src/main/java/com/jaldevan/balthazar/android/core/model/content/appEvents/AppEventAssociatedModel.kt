/*
 * Enumerates the models an app event can be tied to, each paired with an apiValue string that
 * fromApiValue looks up.
 */
package com.jaldevan.balthazar.android.core.model.content.appEvents

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class AppEventAssociatedModel(val apiValue: String) {

    GAD("GAD"),
    SPONSORINFO("SponsorInfo"),
    MY_FUTURE_BOX("MyFutureBox"),
    LIBRARY_BOX("LibraryBox"),
    COURSE("Post"),
    QUESTION("Question"),
    ACTION("Action");

    companion object {

        /**
         * Case-sensitive linear scan; null, empty or unmatched input returns null, since no
         * constant's apiValue is empty. Example: "Post" gives COURSE, "post" gives null.
         */
        fun fromApiValue(apiValue: String?): AppEventAssociatedModel? {
            var result: AppEventAssociatedModel? = null
            if (!TextUtils.isEmpty(apiValue)) {
                for (appEventAssociatedModel in AppEventAssociatedModel.values()) {
                    if (apiValue == appEventAssociatedModel.apiValue) {
                        result = appEventAssociatedModel
                        break
                    }
                }
            }
            return result
        }

    }
}
