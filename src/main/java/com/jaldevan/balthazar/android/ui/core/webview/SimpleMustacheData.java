/*
 * Holds the values an HTML template is filled with for a titled body, with fixed asset base URLs
 * and the theme's main colour. create replaces a null body with an empty string and writes the
 * main colour into the body wherever the triple-brace placeholder appears, in either of its two
 * spellings. For example, "color:{{{mainColorCSS}}}" with "#FF0000" becomes "color:#FF0000". The
 * two-argument form takes the colour from AppThemeManager.
 */
package com.jaldevan.balthazar.android.ui.core.webview;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.utils.AppThemeManager;

@AutoValue
public abstract class SimpleMustacheData {

    @Nullable
    public abstract String title();
    public abstract String body();
    public abstract String mainColorCSS();
    public String webResourcesBaseUrl() { return "file:///android_asset/MathJax"; }
    public String fontResourcesBaseUrl() { return "file:///android_asset/fonts/Avenir"; }

    public static SimpleMustacheData create(String title, String body) {
        return create(title, body, AppThemeManager.INSTANCE.getMainColorAsHex());
    }

    public static SimpleMustacheData create(String title, String body, String mainColor) {
        body = body == null ? "" : body;
        String webContent = body
                .replaceAll("\\{\\{\\{mainColorCSS\\}\\}\\}", mainColor)
                .replaceAll("\\{\\{\\{maincolorcss\\}\\}\\}", mainColor);
        return new AutoValue_SimpleMustacheData(title, webContent, mainColor);
    }
}
