/*
 * Input kinds of a form field, each mapped to the string found in API data. Several constant names
 * differ from their strings, for example CHECKBOX is "boolean" and SECURE_TEXT is "password".
 */
package com.jaldevan.balthazar.android.core.model.form;

import com.jaldevan.balthazar.android.core.utils.TextUtils;

public enum  FormFieldType {
    TEXT("text"),
    TEXT_NUMBER("number"),
    SECURE_TEXT("password"),
    STATIC_TEXT("staticText"),
    EMAIL("email"),
    PHONE("phone"),
    DATE("date"),
    SELECT("select"),
    CHECKBOX("boolean"),
    IMAGE("clickableImage"),
    IMAGE_SMALL("clickableImageSmall");

    private final String apiValue;

    /**
     * Here the fallback for empty or unrecognised input is TEXT, not DEFAULT. "number" gives
     * TEXT_NUMBER, while "Number" gives TEXT because matching is case-sensitive.
     */
    public static FormFieldType fromApiValue(String apiValue) {
        boolean isEmpty = TextUtils.isEmpty(apiValue);
        if (isEmpty) {
            return TEXT;
        }

        FormFieldType[] values = FormFieldType.values();
        for (FormFieldType style : values) {
            if (apiValue.equals(style.apiValue)) {
                return style;
            }
        }

        return TEXT;
    }

    FormFieldType(String apiValue) {
        this.apiValue = apiValue;
    }

    public String apiValue() {
        return apiValue;
    }
}
