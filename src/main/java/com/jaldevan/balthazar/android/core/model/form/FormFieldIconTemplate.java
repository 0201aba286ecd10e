/*
 * Icon layout choices, each paired with the string used in API data; fromApiValue maps incoming
 * strings back to a constant.
 */
package com.jaldevan.balthazar.android.core.model.form;

import com.jaldevan.balthazar.android.core.utils.TextUtils;

public enum FormFieldIconTemplate {
    DEFAULT("default"),
    PARTNER_LOGO("partner_logo");

    private final String apiValue;

    /**
     * Empty input and any unmatched string both give DEFAULT. Matching is exact and
     * case-sensitive, so "partner_logo" gives PARTNER_LOGO but "Partner_Logo" gives DEFAULT.
     */
    public static FormFieldIconTemplate fromApiValue(String apiValue) {
        boolean isEmpty = TextUtils.isEmpty(apiValue);
        if (isEmpty) {
            return DEFAULT;
        }

        FormFieldIconTemplate[] values = FormFieldIconTemplate.values();
        for (FormFieldIconTemplate style : values) {
            if (apiValue.equals(style.apiValue)) {
                return style;
            }
        }

        return DEFAULT;
    }

    FormFieldIconTemplate(String apiValue) {
        this.apiValue = apiValue;
    }

    public String apiValue() {
        return apiValue;
    }
}
