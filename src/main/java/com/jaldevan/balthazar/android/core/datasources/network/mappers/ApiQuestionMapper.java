/*
 * Builds a domain Question from the network ApiQuestion. Choices go through
 * ApiQuestionChoiceMapper, and media and categories through ApiChildMapper, each wrapped in a
 * ListMapper. The result is assembled with Question.create. IRT coefficients are built only when
 * the payload has both an Adaptive block and its IRT part.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiChild;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestion;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestionChoice;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.QuestionChoice;
import com.jaldevan.balthazar.android.core.model.content.adaptive.IRTCoeffs;

import java.util.List;

public class ApiQuestionMapper implements Mapper<ApiQuestion, Question> {

    @Override
    public Question map(ApiQuestion input) {
        if (input == null) return null;

        // Each choice is converted by ApiQuestionChoiceMapper, which turns a null weight into 0.
        final ListMapper<ApiQuestionChoice, QuestionChoice> choiceListMapper = new ListMapper<>(new ApiQuestionChoiceMapper());
        final List<QuestionChoice> choices = choiceListMapper.map(input.choices);

        final ListMapper<ApiChild, ContentChild> apiChildListMapper = new ListMapper<>(new ApiChildMapper());
        final List<ContentChild> medias = apiChildListMapper.map(input.medias);
        final List<ContentChild> categories = apiChildListMapper.map(input.categories);

        // Stays null unless both Adaptive and Adaptive.IRT are present; a payload with Adaptive
        // but no IRT yields a non-adaptive question.
        IRTCoeffs IRTCoeffs = null;
        if(input.Adaptive != null && input.Adaptive.IRT != null){
            IRTCoeffs = new IRTCoeffs(input.Adaptive.IRT.a, input.Adaptive.IRT.b, input.Adaptive.IRT.g);
        }

        // A null allowMultipleResponses means single-choice, because it is replaced with false
        // before Question.create.
        final Question question = Question.create(input.id,
                input.name,
                input.title,
                input.content,
                input.explanation,
                input.value,
                input.difficulty,
                choices,
                input.allowMultipleResponses == null ? false :input.allowMultipleResponses,
                input.quizzId,
                input.index,
                medias,
                categories,
                IRTCoeffs);

        return question;
    }
}
