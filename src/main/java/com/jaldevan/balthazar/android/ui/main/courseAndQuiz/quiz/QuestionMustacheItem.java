package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgressionStatus;

/**
 * Data handed to the question Mustache templates: the question, the answer wordings, its status
 * and the answer positions to highlight, as JavaScript array literals.
 */
@AutoValue
public abstract class QuestionMustacheItem {

    public abstract String webResourcesBaseUrl();

    public abstract String fontResourcesBaseUrl();

    public abstract Question question();

    public abstract String rightAnswerWording();

    public abstract String wrongAnswerWording();

    public abstract String questionAnswerSubtitleWording();

    /**
     * The API value of the status; a null status reads as unanswered.
     */
    public abstract String questionStatus();

    /** Whether the status says the question is answered: only then does the page highlight the answers. */
    public boolean answered() {
        return !QuestionProgressionStatus.UNANSWERED.apiValue().equals(questionStatus());
    }

    public abstract String greenHighlightAnswerPositions();

    public abstract String redHighlightAnswerPositions();

    public abstract boolean displayAnswer();

    public abstract String correctAnswerWas();

    public static QuestionMustacheItem create(String webResourcesBaseUrl,
                                              String fontResourcesBaseUrl,
                                              Question question,
                                              String rightAnswerWording,
                                              String wrongAnswerWording,
                                              String questionAnswerSubtitleWording,
                                              QuestionProgressionStatus questionStatus,
                                              String greenHighlightAnswerPositions,
                                              String redHighlightAnswerPositions,
                                              boolean displayAnswer,
                                              String correctAnswerWas) {
        QuestionProgressionStatus status = questionStatus != null ? questionStatus : QuestionProgressionStatus.UNANSWERED;
        return new AutoValue_QuestionMustacheItem(webResourcesBaseUrl, fontResourcesBaseUrl, question,
                rightAnswerWording, wrongAnswerWording, questionAnswerSubtitleWording, status.apiValue(),
                greenHighlightAnswerPositions, redHighlightAnswerPositions, displayAnswer, correctAnswerWas);
    }
}
