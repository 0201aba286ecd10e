/*
 * Small input checks for form values, built on the null-tolerant emptiness test.
 */
package com.jaldevan.balthazar.android.core.utils;

import android.util.Patterns;

public class ValidatorUtils {

    private ValidatorUtils(){

    }

    public static boolean validateNotEmpty(String inputValue){
        return (!TextUtils.isEmpty(inputValue));
    }

    /**
     * Null or empty input fails before the pattern is tried, so the matcher never receives null.
     */
    public static boolean validateEmail(String inputValue){
        return (!TextUtils.isEmpty(inputValue) && Patterns.EMAIL_ADDRESS.matcher(inputValue).matches());
    }

}
