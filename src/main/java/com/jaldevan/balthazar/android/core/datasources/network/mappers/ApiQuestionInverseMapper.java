/*
 * Converts a domain Question into the network ApiQuestion. Scalar fields are copied straight
 * across. Media, parent links and answer choices are each converted through a ListMapper, and IRT
 * coefficients are wrapped in the nested Adaptive/IRT structure only when present. It is the
 * reverse of ApiQuestionMapper.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiChild;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestion;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestionAdaptive;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestionChoice;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.QuestionChoice;

public class ApiQuestionInverseMapper implements Mapper<Question, ApiQuestion> {

    @Override
    public ApiQuestion map(Question input) {
        if (input == null) return null;

        final ApiQuestion question = new ApiQuestion();

        question.id = input.id();
        question.name = input.name();
        question.title = input.title();
        question.content = input.content();
        question.explanation = input.explanation();
        question.value = input.value();
        question.difficulty = input.difficulty();
        // The multichoice flag is sent as allowMultipleResponses, and the question's position in
        // its quiz is sent as index.
        question.allowMultipleResponses = input.isMultichoice();
        question.index = input.indexInQuiz();
        question.quizzId = input.quizzId();

        // Media and linked parents share one ApiChildInverseMapper-backed list mapper, and linked
        // parents end up in categories.
        final ListMapper<ContentChild, ApiChild> apiChildListMapper = new ListMapper<>(new ApiChildInverseMapper());
        question.medias = apiChildListMapper.map(input.mediaList());
        question.categories = apiChildListMapper.map(input.linkedParentsList());

        // Choices are converted one by one by ApiQuestionChoiceInverseMapper, so a missing weight
        // on the way in was already turned into 0.
        final ListMapper<QuestionChoice, ApiQuestionChoice> choiceListMapper = new ListMapper<>(new ApiQuestionChoiceInverseMapper());
        question.choices = choiceListMapper.map(input.choiceList());

        // Without coefficients, question.Adaptive stays unset; with them, Adaptive and its IRT
        // child are both created before a, b and g are copied.
        if(input.IRTCoeffs() != null) {
            question.Adaptive = new ApiQuestionAdaptive();
            question.Adaptive.IRT = new ApiQuestionAdaptive.ApiQuestionIRT();
            question.Adaptive.IRT.a = input.IRTCoeffs().getA();
            question.Adaptive.IRT.b = input.IRTCoeffs().getB();
            question.Adaptive.IRT.g = input.IRTCoeffs().getG();
        }

        return question;
    }
}
