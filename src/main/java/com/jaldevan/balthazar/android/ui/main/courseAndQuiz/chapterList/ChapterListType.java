/*
 * Chooses the adapter's row holder type; only COURSE starts with a header.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

public enum ChapterListType {
    QUIZ,
    COURSE,
    ANNALS
}
