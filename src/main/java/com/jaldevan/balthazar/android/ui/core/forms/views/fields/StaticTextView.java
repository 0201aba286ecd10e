/*
 * Receives the post id when a link in static text is tapped.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

public interface StaticTextView {
    void onLabelLinkClicked(String postId);
}
