/*
 * Converts a network quiz payload into the domain Quiz, building each child list (questions,
 * medias, categories, adaptive chapters) through a ListMapper that wraps a per-item mapper.
 * Dimensions are built directly, and the optional adaptive block is read piece by piece. All the
 * results then go to Quiz.create along with the scalar fields copied as they are.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiAdaptiveNextChapter;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiDimension;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.adaptive.AdaptiveBestNextSteps;
import com.jaldevan.balthazar.android.core.model.content.adaptive.AdaptiveNextChapter;
import com.jaldevan.balthazar.android.core.model.content.adaptive.IRTThresholds;
import com.jaldevan.balthazar.android.core.model.content.quiz.Dimension;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ApiQuizMapper implements Mapper<ApiQuiz, Quiz> {

    @Override
    public Quiz map(ApiQuiz input) {
        if (input == null) {
            return null;
        }

        List<ContentChild> questions = new ArrayList<>();
        // Question ids win over embedded questions: when questionIds has any entry,
        // input.questions is ignored. Blank ids are skipped, so ["a", "", "b"] yields two QUESTION
        // children.
        if (input.questionIds != null && !input.questionIds.isEmpty()) {
            for (String questionId : input.questionIds) {
                if (!TextUtils.isEmpty(questionId)) {
                    questions.add(ContentChild.create(questionId, ContentChildType.QUESTION));
                }
            }
        } else if (input.questions != null) {
            // Reached only when questionIds is null or empty; if both sources are missing,
            // questions stays an empty list.
            questions = new ListMapper<>(new ApiQuestionToChildMapper()).map(input.questions);
        }

        // A single ApiChildMapper-backed ListMapper serves both medias and categories. It is
        // declared raw, so its results are assigned without generic checking.
        ListMapper listMapper = new ListMapper<>(new ApiChildMapper());
        List<ContentChild> medias = listMapper.map(input.medias);
        List<ContentChild> categories = listMapper.map(input.categories);

        // Dimensions default to an empty list rather than null when the payload has none.
        List<Dimension> dimensions = new ArrayList<>();
        if (input.dimensions != null && !input.dimensions.isEmpty()) {
            for (ApiDimension apiDimension : input.dimensions) {
                dimensions.add(new Dimension(apiDimension.id, apiDimension.name, apiDimension.min, apiDimension.max));
            }
        }

        //adaptive stuff
        IRTThresholds irtThresholds = null;
        // toReview and toGoFurther start empty and are filled only inside the IRT branch. A
        // payload with review chapters but no IRT thresholds therefore produces empty lists.
        List<AdaptiveNextChapter> toReview = new ArrayList<>();
        List<AdaptiveNextChapter> toGoFurther = new ArrayList<>();
        AdaptiveBestNextSteps bestNextSteps = null;
        // Without an Adaptive block the quiz gets null thresholds, empty review and further lists,
        // and null best next steps.
        if (input.Adaptive != null) {
            if (input.Adaptive.IRT != null && input.Adaptive.IRT.thresholds != null) {
                irtThresholds = new IRTThresholds(input.Adaptive.IRT.thresholds.low, input.Adaptive.IRT.thresholds.high, input.Adaptive.IRT.midResponsesArray);
                toReview = toAdaptiveNotionList(input.Adaptive.toReview);
                toGoFurther = toAdaptiveNotionList(input.Adaptive.toGoFurther);
            }
            // Best next steps are read independently of IRT, so they can be present while
            // irtThresholds is null.
            if (input.Adaptive.bestNextSteps != null) {
                bestNextSteps = new AdaptiveBestNextSteps(
                        toAdaptiveNotionList(input.Adaptive.bestNextSteps.low),
                        toAdaptiveNotionList(input.Adaptive.bestNextSteps.medium),
                        toAdaptiveNotionList(input.Adaptive.bestNextSteps.high),
                        toAdaptiveNotionList(input.Adaptive.bestNextSteps.essentials),
                        toAdaptiveNotionList(input.Adaptive.bestNextSteps.annals));
            }
        }

        // Only contentType is translated, via ContentType.fromApiValue; every other scalar passes
        // straight through.
        return Quiz.create(
                input.id,
                input.name,
                input.title,
                input.content,
                questions,
                medias,
                categories,
                ContentType.fromApiValue(input.contentType),
                dimensions,
                input.resultPosts,
                input.challengeWebLink,
                input.mixAnswers,
                input.mixQuestions,
                irtThresholds,
                toReview,
                toGoFurther,
                bestNextSteps);
    }

    /**
     * Creates a new ListMapper on each call, once for every adaptive chapter list.
     */
    private List<AdaptiveNextChapter> toAdaptiveNotionList(List<ApiAdaptiveNextChapter> input) {
        ListMapper<ApiAdaptiveNextChapter, AdaptiveNextChapter> listMapper = new ListMapper<>(new ApiAdaptiveNextChapterMapper());
        return listMapper.map(input);
    }
}
