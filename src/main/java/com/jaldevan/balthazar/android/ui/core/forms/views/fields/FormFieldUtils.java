/*
 * Turns rendered static text into a spannable in which [[type|value]] tags are replaced: var tags
 * by a user property, and link tags by their label, which becomes tappable. Tags are found in the
 * original text and then located again in the builder, because earlier replacements shift offsets.
 * Link labels are paired by order with the given ContentChild list, and only POST children get a
 * click span.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.core.model.user.User;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import timber.log.Timber;

/**
 * Internal only
 *
 */
class FormFieldUtils {

    private static final String REPLACE_TYPE_VARIABLE = "var";
    private static final String REPLACE_TYPE_LINK = "link";
    private static final String VARIABLE_USER_PREFIX = "user.";

    private FormFieldUtils() { }

    static Spannable createStaticTextSpannable(Spanned spanned,
                                               StaticTextView formFieldStaticTextType,
                                               List<ContentChild> links,
                                               User currentUser) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(spanned);


        List<Pair<Integer, Integer>> linkInfos = new ArrayList<>();

        // Match tag "[[...|...]]"
        Pattern pattern = Pattern.compile("\\[\\[(.*?)\\]\\]");
        Matcher matcher = pattern.matcher(spanned);

        while(matcher.find()) {

            String originalReplace = matcher.group();
            // Tags whose inner text does not split into exactly two parts stay in the text
            // unchanged. For example, [[a|b|c]] gives three parts, and [[var|]] gives one because
            // split drops trailing empties. Tags with an unknown type also stay unchanged.
            String[] replace = matcher.group(1).split("\\|");

            if (replace.length != 2) {
                continue;
            }

            // Look up the tag in the current text, earlier replacements may have shifted it
            int posStart = spannableStringBuilder.toString().indexOf(originalReplace);
            String type = replace[0];
            String translation = replace[1];

            if (REPLACE_TYPE_VARIABLE.equals(type)) {
                // Try to replace user variable
                String userValue = null;
                if (translation.startsWith(VARIABLE_USER_PREFIX) && currentUser != null) {
                    try {
                        // For user.X, this calls a public no-argument method named X on the user's
                        // class. A missing method or a non-String result is caught and logged.
                        Method userGetter = currentUser.getClass().getMethod(translation.substring(VARIABLE_USER_PREFIX.length()));
                        userValue = (String) userGetter.invoke(currentUser);
                    } catch (Exception e) {
                        Timber.w(e,"Impossible to find variable for %s",translation);
                    }
                }
                // A failed lookup, a null user or a null result all erase the tag.
                if (userValue == null) {
                    userValue = "";
                }
                // Replace tag with the variable value
                spannableStringBuilder.replace(posStart, posStart + originalReplace.length(), userValue);

            } else if (REPLACE_TYPE_LINK.equals(type)) {
                // Replace link
                spannableStringBuilder.replace(posStart, posStart + originalReplace.length(), translation);
                int linkLength = translation.length();
                // Records where the label starts and its length. For example, 'See [[link|here]]
                // and [[link|there]]' yields (4,4) and then (13,5).
                linkInfos.add(new Pair<>(posStart, linkLength));
            }
        }
        int linkInfoRealSize = linkInfos.size();
        int receivedLinkSize = links.size();
        // Extra tags or extra links beyond the shorter list are ignored.
        for (int i = 0; i < linkInfoRealSize && i < receivedLinkSize; i++) {
            Pair<Integer,Integer> linkInfo = linkInfos.get(i);
            int start = linkInfo.first;
            int linkLength = linkInfo.second;
            ContentChild contentChild = links.get(i);
            if (ContentChildType.POST.equals(contentChild.type())) {
                // Inclusive-exclusive means text later inserted at the label's start joins the
                // link, while text inserted at its end does not.
                spannableStringBuilder.setSpan(
                        new LabelLinkClickableSpan(formFieldStaticTextType, contentChild.id()),
                        start,
                        start + linkLength,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableStringBuilder;
    }
}
