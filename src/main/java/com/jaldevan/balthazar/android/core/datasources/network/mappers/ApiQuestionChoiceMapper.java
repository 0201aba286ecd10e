/*
 * Builds a domain QuestionChoice from the network ApiQuestionChoice, replacing a missing weight
 * with 0 before calling QuestionChoice.create.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestionChoice;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.QuestionChoice;

public class ApiQuestionChoiceMapper implements Mapper<ApiQuestionChoice, QuestionChoice> {

    @Override
    public QuestionChoice map(ApiQuestionChoice input) {
        if (input == null) return null;

        // The weight is boxed in the payload, so a null means absent; it becomes 0 so that
        // unboxing to int cannot throw.
        final int weight = input.weight == null ? 0 : input.weight;
        final QuestionChoice choice = QuestionChoice.create(input.content,
                weight,
                input.explanation,
                input.dimension);

        return choice;
    }
}
