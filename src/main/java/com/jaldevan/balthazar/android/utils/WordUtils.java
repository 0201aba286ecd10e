package com.jaldevan.balthazar.android.utils;

import java.util.Locale;

/**
 * Letter case and line wrapping of display texts.
 */
public final class WordUtils {

    private WordUtils() {
    }

    /**
     * First letter of the text in upper case, the rest unchanged.
     */
    public static String capitalize(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        // Uses the device locale, so letters take that language's upper case.
        return text.substring(0, 1).toUpperCase(Locale.getDefault()) + text.substring(1);
    }

    /**
     * First letter of every word in upper case, the rest unchanged.
     */
    public static String upperCaseFirstLetters(String text) {
        if (text == null || text.isEmpty()) {
            return text;
        }
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            builder.append(wordStart ? Character.toUpperCase(c) : c);
            // Only whitespace starts a new word: "jean-paul" becomes "Jean-paul" and "l'école"
            // becomes "L'école".
            wordStart = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /**
     * Puts the words (split on the wrapOn pattern) on lines of at most wrapLength characters,
     * joined by newLineStr. A word longer than a line is cut only when wrapLongWords is set.
     */
    public static String wrap(String text, int wrapLength, String newLineStr, boolean wrapLongWords, String wrapOn) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(wrapOn)) {
            // Empty pieces left by leading or repeated separators are skipped, so runs of
            // separators collapse into one space.
            if (word.isEmpty()) {
                continue;
            }
            // Flushes the current line, then cuts the word into wrapLength pieces, each on its own
            // line. The rest is placed as a normal word: with a length of 4, "abcdefghij" gives
            // "abcd", "efgh", then "ij".
            while (wrapLongWords && word.length() > wrapLength) {
                if (line.length() > 0) {
                    result.append(line).append(newLineStr);
                    line.setLength(0);
                }
                result.append(word, 0, wrapLength).append(newLineStr);
                word = word.substring(wrapLength);
            }
            // The + 1 is the joining space. With a length of 10, "hello" then "world" needs 11
            // characters, so "world" starts a new line.
            if (line.length() > 0 && line.length() + 1 + word.length() > wrapLength) {
                result.append(line).append(newLineStr);
                line.setLength(0);
            }
            if (line.length() > 0) {
                line.append(' ');
            }
            line.append(word);
        }
        return result.append(line).toString();
    }
}
