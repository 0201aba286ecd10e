package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course;

import com.jaldevan.balthazar.android.utils.AppThemeManager;

/**
 * Data of the course template in "Bristol" mode: the post title and content, and the Oxford message
 * shown with it.
 */
public class OxfordMustachItem {

    public final String title;
    public final String body;
    public final String oxfordMessage;
    public final String mainColorCSS;

    OxfordMustachItem(String title, String body, String oxfordMessage) {
        this.title = title;
        this.body = body == null ? "" : body;
        this.oxfordMessage = oxfordMessage;
        this.mainColorCSS = AppThemeManager.INSTANCE.getMainColorAsHex();
    }

    public String webResourcesBaseUrl() {
        return "file:///android_asset/MathJax";
    }

    public String fontResourcesBaseUrl() {
        return "file:///android_asset/fonts/Avenir";
    }
}
