/*
 * Span for a link label that reports its post id to the owning static text view when tapped, drawn
 * underlined in the theme's lighter main color.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.jaldevan.balthazar.android.utils.AppThemeManager;

import java.lang.ref.WeakReference;

/**
 *
 * Internal only
 */
class LabelLinkClickableSpan extends ClickableSpan {

    private final String postIdToOpen;
    /**
     * Held weakly so that text holding the span does not keep the view alive; taps after the view
     * is collected do nothing.
     */
    private final WeakReference<StaticTextView> viewWeak;

    LabelLinkClickableSpan(StaticTextView formFieldStaticTextType, String postIdToOpen) {
        this.viewWeak = new WeakReference<>(formFieldStaticTextType);
        this.postIdToOpen = postIdToOpen;
    }

    @Override
    public void onClick(View widget) {
        StaticTextView formFieldStaticTextType = viewWeak.get();
        if (formFieldStaticTextType != null) {
            formFieldStaticTextType.onLabelLinkClicked(postIdToOpen);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setUnderlineText(true);
        try {
            // Only an owner that is a View gets the theme color. If reading that color throws, a
            // fixed fallback color is used instead.
            if (viewWeak.get() instanceof View) {
                ds.setColor(AppThemeManager.INSTANCE.getLighterMainColor());
            }
        } catch (Exception e) {
            ds.setColor(Color.parseColor("#f66929"));
        }
    }
}
