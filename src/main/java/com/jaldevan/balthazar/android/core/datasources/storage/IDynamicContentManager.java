/*
 * Declares operations on stored content state: progressions, quiz retry modes, profiling forms,
 * favorites, podcasts, media ids, coaching stats and app events. Several groups pair stored items
 * with a separate "to synchronize" set. That set is read through a get...ToSynchronize method and
 * emptied through matching delete or remove methods. The interface fixes only signatures, so
 * ordering and persistence behaviour belong to implementations.
 */
package com.jaldevan.balthazar.android.core.datasources.storage;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiFavorite;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPodcast;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEvent;
import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite;
import com.jaldevan.balthazar.android.core.model.content.favorite.FavoriteToSynchronize;
import com.jaldevan.balthazar.android.core.model.content.media.Media;
import com.jaldevan.balthazar.android.core.model.content.podcast.Podcast;
import com.jaldevan.balthazar.android.core.model.content.podcast.PodcastToSynchonize;
import com.jaldevan.balthazar.android.core.model.content.progression.ChapterCheckProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.progression.ExamProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorLeadProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.quiz.QuizRetryMode;
import com.jaldevan.balthazar.android.core.model.form.FormToSynchronize;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorAppointmentDate;
import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats;

import java.util.List;
import java.util.Map;

public interface IDynamicContentManager {

    //region Progression
    List<Progression> getProgressionForContext(ContentChild context);

    /**
     * Takes a list of parent ids as well as the context, unlike getProgressionForContext, which
     * takes the context alone.
     */
    List<Progression> getProgressionsForParentsOrContext(List<String> parentIds, ContentChild context);

    Map<String, List<Progression>> getAllProgressionsForContentType(ContentType contentType);

    Map<String, List<Progression>> getAllProgressionsForContentModel(String contentModel);

    Map<String, List<Progression>> getAllProgressionsForContentTypeWithKeyValue(ContentType contentTypeParent, String keyvalue);

    Map<String, List<Progression>> getAllProgressionsForContentTypeByContentId(ContentType contentType);

    Progression getProgressionForContent(ContentChild content, ContentChild context);

    Progression getProgressionForContentType(ContentChild content, ContentChild context, ContentType contentType);

    /**
     * Adds a parent argument to the content and context pair used by getProgressionForContent.
     */
    Progression getProgressionForContentAndContextOrParent(ContentChild content, ContentChild context, ContentChild parent);

    Progression setNewChapterProgression(String id, ContentChild chapter, ContentChild parent, ChapterCheckProgressionStatus status);

    /**
     * Takes both the parent and the quiz of the question, plus the selected answers as a list of
     * integers.
     */
    Progression setNewQuestionProgression(String id, ContentChild question, ContentChild parent, ContentChild quiz, QuestionProgressionStatus status, List<Integer> selectedAnswers);

    Progression setNewExamProgression(String id, ContentChild exam, ContentChild context, ExamProgressionStatus status, int execTime);

    /**
     * Unlike the other setNew methods, this one takes no id argument.
     */
    Progression setNewSponsorLeadProgression(ContentChild sponsor, ContentChild context, SponsorLeadProgressionStatus status);

    Progression setNewSponsorLeadAppointmentProgression(String id, ContentChild sponsor, ContentChild context, SponsorLeadProgressionStatus status, List<SponsorAppointmentDate> selectedDate);

    /**
     * The pending set managed by addProgressionToSynchronize, getProgressionToSynchronizeList and
     * deleteProgressionToSynchronize is separate from what updateProgression and storeProgression
     * write. Deleting takes a list, so a caller can pass back entries it read from
     * getProgressionToSynchronizeList.
     */
    void addProgressionToSynchronize(Progression progression);

    void updateProgression(Progression progression);

    void storeProgression(List<Progression> progressions);

    void deleteAllProgressions();

    void deleteProgressionToSynchronize(List<Progression> progressions);

    List<Progression> getProgressionToSynchronizeList();
    //endregion

    //region Quiz Retry Mode
    void updateQuizRetryModeForQuiz(String quizId, QuizRetryMode mode);

    QuizRetryMode getQuizRetryMode(String quizId);
    //endregion

    //region Profiling
    FormToSynchronize getProfilingFormToSend();

    void addFormToSynchronize(FormToSynchronize formToSynchronize);

    void deleteFormToSynchronize(FormToSynchronize formToSynchronize);

    List<FormToSynchronize> getFormToSynchronizeList();
    //endregion

    //region Favorite
    List<Favorite> getFavoriteList();

    /**
     * Favorites are matched here by a content id and content type pair, the same pair that
     * removeFavoriteToSynchronize takes.
     */
    boolean isFavorite(String contentId, String contentType);

    void removeFavorite(Favorite favorite);

    void addFavorite(Favorite favorite);

    void storeFavorite(List<Favorite> favorites);

    /**
     * Takes the network entity ApiFavorite rather than the model Favorite used by the other
     * favorite methods.
     */
    void updateFavoriteId(ApiFavorite apiFavorite);

    void removeFavoriteToSynchronize(String favoriteToRemoveContentId, String favoriteToRemoveContentType);

    List<FavoriteToSynchronize> getFavoriteToSynchronizeList();

    //endregion

    //region Podcast API

    List<Podcast> getPodcastList();

    boolean isPodcasted(String postId);

    void removePodcast(Podcast podcast);

    void addPodcast(Podcast podcast);

    /**
     * Takes a whole podcast list, alongside the single-item addPodcast and removePodcast.
     */
    void storeProdcast(List<Podcast> podcastList);

    void updatePodcastId(ApiPodcast apiPodcast);

    /**
     * Drops one pending entry by podcast id, whereas deletePodcastToSynchronize takes no argument.
     */
    void removePodcastToSynchronize(String podcastId);

    List<PodcastToSynchonize> getPodcastToSynchronizeList();

    void deletePodcastToSynchronize();

    //endregion

    //region Media

    List<String> getMediasIdsSafeToDelete(String contextId);

    List<String> getMediasIds(String contextId);

    /**
     * Links the given media list to one library book by its id.
     */
    void addMediasForLibraryBook(List<Media> mediaList, String libraryBookId);

    //endregion

    //region Stats
    List<CoachingDayStats> getCoachingStats(String contextId);

    List<CoachingDayStats> getCoachingStatsToSynchronizeList();

    void addCoachingStatsToSynchronize(CoachingDayStats coachingDayStats);

    void storeCoachingStats(List<CoachingDayStats> coachingDayStats);

    void removeCoachingStatsToSynchronize(CoachingDayStats coachingDayStats);

    void removeCoachingStatsToSynchronizeList();

    void addCoachingStat(CoachingDayStats coachingDayStats);
    //endregion

    //region App Events
    Map<Long, AppEvent> getAppEventsToSynchronize();

    void addAppEventsToSynchronize(List<AppEvent> appEvents);

    void deleteAppEventsToSynchronize(List<Long> ids);

    void storeAppEvents(List<AppEvent> appEvents);
    //endregion

    //region Data cleaning
    void deleteStoredContent();
    //endregion

    //region Chapter progression
    boolean isChapterCheckProgressionExists();
    //endregion

}
