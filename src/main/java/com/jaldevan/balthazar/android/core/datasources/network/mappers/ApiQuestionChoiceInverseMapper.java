/*
 * Turns a domain QuestionChoice into the network ApiQuestionChoice by copying its content, weight,
 * explanation and dimension id onto a new object.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestionChoice;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.QuestionChoice;

public class ApiQuestionChoiceInverseMapper implements Mapper<QuestionChoice, ApiQuestionChoice> {

    @Override
    public ApiQuestionChoice map(QuestionChoice input) {
        if (input == null) return null;

        final ApiQuestionChoice choice = new ApiQuestionChoice();

        choice.content = input.content();
        choice.weight = input.weight();
        choice.explanation = input.explanation();
        // The dimension id is sent in the field named dimension, which ApiQuestionChoiceMapper
        // passes back to QuestionChoice.create.
        choice.dimension = input.dimensionId();

        return choice;
    }
}
