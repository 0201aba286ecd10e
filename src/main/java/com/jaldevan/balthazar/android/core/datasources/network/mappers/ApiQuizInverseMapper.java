/*
 * Converts a domain Quiz into the network ApiQuiz. Scalar fields and flags are copied straight
 * across. The child lists pass through an ApiChildInverseMapper-backed ListMapper, and questions
 * are reduced to a list of ids. Dimensions are rebuilt as ApiDimension objects. The Adaptive block
 * is always created; IRT thresholds are added only for adaptive quizzes, and next-chapter lists go
 * through ApiAdaptiveNextChapterInverseMapper.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiChild;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuizAdaptive;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuizIRT;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiDimension;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.quiz.Dimension;

import java.util.ArrayList;
import java.util.List;

public class ApiQuizInverseMapper implements Mapper<Quiz, ApiQuiz> {

    @Override
    public ApiQuiz map(Quiz input) {
        if (input == null) return null;

        final ApiQuiz quiz = new ApiQuiz();

        quiz.id = input.id();
        quiz.name = input.name();
        quiz.title = input.title();
        quiz.content = input.content();
        quiz.challengeWebLink = input.challengeWebLink();
        quiz.mixAnswers = input.mixAnswersAllowed();
        quiz.mixQuestions = input.mixQuestionsAllowed();
        // A missing content type is sent as an empty string here, whereas ApiPostInverseMapper
        // leaves the field unset.
        quiz.contentType = input.contentType() != null ? input.contentType().apiValue() : "";
        final ListMapper<ContentChild, ApiChild> apiChildListMapper = new ListMapper<>(new ApiChildInverseMapper());
        // The mapped questions are only a local step: just their ids reach the payload, through
        // questionIds.
        List<ApiChild> apiQuestions = apiChildListMapper.map(input.questionList());
        quiz.medias = apiChildListMapper.map(input.mediaList());
        quiz.categories = apiChildListMapper.map(input.linkedParentsList());

        // size() is called on the mapped list, so this step needs the question list conversion to
        // return a non-null list.
        final int questionsCount = apiQuestions.size();
        final List<String> questionIds = new ArrayList<>(questionsCount);
        ApiChild apiQuestion;
        // Ids keep the question order; for example, questions q1 then q2 give questionIds [q1,
        // q2].
        for (int i = 0; i < questionsCount; i++) {
            apiQuestion = apiQuestions.get(i);
            questionIds.add(apiQuestion.id);
        }
        quiz.questionIds = questionIds;

        // quiz.dimensions is created only when at least one dimension exists, so a quiz without
        // dimensions sends no list instead of an empty one.
        if (input.dimensionsList() != null && !input.dimensionsList().isEmpty()) {
            quiz.dimensions = new ArrayList<>();
            ApiDimension apiDimension;
            for (Dimension dimension : input.dimensionsList()) {
                apiDimension = new ApiDimension();
                apiDimension.id = dimension.getId();
                apiDimension.name = dimension.getName();
                apiDimension.min = dimension.getMin();
                apiDimension.max = dimension.getMax();
                quiz.dimensions.add(apiDimension);
            }
        }
        // The result post ids are copied as they are, with no null check or conversion.
        quiz.resultPosts = input.dimensionTestResultsPostsIds();

        // Thresholds being present marks the quiz as adaptive; Adaptive, its IRT child and the
        // thresholds object are all created before low, high and the mid-responses array are
        // filled in.
        if(input.adaptiveIRTThresholds() != null) { // Quiz is adaptive
            quiz.Adaptive = new ApiQuizAdaptive();
            quiz.Adaptive.IRT = new ApiQuizIRT();
            quiz.Adaptive.IRT.thresholds = new ApiQuizIRT.ApiIRTThresholds();
            quiz.Adaptive.IRT.thresholds.low = input.adaptiveIRTThresholds().getLow();
            quiz.Adaptive.IRT.thresholds.high = input.adaptiveIRTThresholds().getHigh();
            quiz.Adaptive.IRT.midResponsesArray = input.adaptiveIRTThresholds().getMidResponsesArray();
        }

        // Adaptive is made non-null for every quiz, adaptive or not, so the toReview and
        // toGoFurther assignments below can always dereference it.
        if(quiz.Adaptive == null) quiz.Adaptive = new ApiQuizAdaptive();

        // One next-chapter list mapper is reused for toReview, toGoFurther and every level of
        // bestNextSteps.
        final ListMapper adaptiveNextChapterListMapper = new ListMapper<>(new ApiAdaptiveNextChapterInverseMapper());
        quiz.Adaptive.toReview = adaptiveNextChapterListMapper.map(input.adaptiveNotionsToReview());
        quiz.Adaptive.toGoFurther = adaptiveNextChapterListMapper.map(input.adaptiveNotionsToGoFurther());
        // bestNextSteps is built only when the quiz has best next steps. The low, medium, high,
        // essentials and annals chapter lists are each mapped separately.
        if(input.adaptiveBestNextSteps() != null){
            quiz.Adaptive.bestNextSteps = new ApiQuizAdaptive.ApiQuizBestNextSteps();
            quiz.Adaptive.bestNextSteps.low = adaptiveNextChapterListMapper.map(input.adaptiveBestNextSteps().getLowLevelChapters());
            quiz.Adaptive.bestNextSteps.medium = adaptiveNextChapterListMapper.map(input.adaptiveBestNextSteps().getMediumLevelChapters());
            quiz.Adaptive.bestNextSteps.high = adaptiveNextChapterListMapper.map(input.adaptiveBestNextSteps().getHighLevelChapters());
            quiz.Adaptive.bestNextSteps.essentials = adaptiveNextChapterListMapper.map(input.adaptiveBestNextSteps().getEssentials());
            quiz.Adaptive.bestNextSteps.annals = adaptiveNextChapterListMapper.map(input.adaptiveBestNextSteps().getAnnals());
        }

        return quiz;
    }
}
