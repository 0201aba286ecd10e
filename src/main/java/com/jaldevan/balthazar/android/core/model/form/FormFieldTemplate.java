/*
 * Layout templates for a field, each tied to its API string. The string sometimes differs from the
 * constant name, for example WITH_SUBFIELDS is "subfields" and ACCOUNT_KIT is "accountKit".
 */
package com.jaldevan.balthazar.android.core.model.form;

import com.jaldevan.balthazar.android.core.utils.TextUtils;

public enum  FormFieldTemplate {

    DEFAULT("default"),
    LIST("list"),
    WITH_SUBFIELDS("subfields"),
    GRID("grid"),
    ACCOUNT_KIT("accountKit"),
    RGPD("rgpd");

    private final String apiValue;

    /**
     * A linear, case-sensitive scan of the constants; empty or unknown input falls back to DEFAULT
     * instead of failing.
     */
    public static FormFieldTemplate fromApiValue(String apiValue) {
        boolean isEmpty = TextUtils.isEmpty(apiValue);
        if (isEmpty) {
            return DEFAULT;
        }

        FormFieldTemplate[] values = FormFieldTemplate.values();
        for (FormFieldTemplate style : values) {
            if (apiValue.equals(style.apiValue)) {
                return style;
            }
        }

        return DEFAULT;
    }

    FormFieldTemplate(String apiValue) {
        this.apiValue = apiValue;
    }

    public String apiValue() {
        return apiValue;
    }
}
