package com.jaldevan.balthazar.android.core.datasources.storage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestion;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuiz;
import com.jaldevan.balthazar.android.core.datasources.network.entities.myfuture.ApiMyFuture;
import com.jaldevan.balthazar.android.core.datasources.network.entities.ranking.ApiRanking;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Content;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite;
import com.jaldevan.balthazar.android.core.model.content.job.Job;
import com.jaldevan.balthazar.android.core.model.content.media.Media;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.content.podcast.Podcast;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.model.library.LibraryBook;
import com.jaldevan.balthazar.android.core.model.library.LibraryBox;
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription;
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor;
import com.jaldevan.balthazar.android.core.model.stats.CoachingObjective;

import java.io.File;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * Contract for downloaded content (categories, posts, quizzes, medias, library, configurations)
 * that is read from and written to device storage.
 */
public interface IStaticContentManager {
    //region Category

    /**
     * Get the category matching the id given
     *
     * @param id
     * @return
     */
    Category getCategory(String id);

    /**
     * Get the categories where there are children of types given. Result is sorted by type of child, in order of enum declaration
     *
     * @param category
     * @param childTypes
     * @return
     */
    @NonNull
    List<Content> getCategoryChildren(Category category, EnumSet<ContentChildType> childTypes);

    /**
     * Get the parent contents of the specified category.
     *
     * @param id Category id
     * @return
     */
    @Nullable
    List<Content> getCategoryParents(@Nullable String id);

    List<Category> getStoredCategories();

    /**
     * The specificity and fromPartialUpdate flags are passed along on every store of downloaded
     * content, so a partial update can be told apart from a full one.
     */
    void storeCategoryList(List<Category> categoryList, String specificity, boolean fromPartialUpdate);

    void storeApiQuestionList(List<ApiQuestion> apiQuestionList, String specificity, boolean fromPartialUpdate);

    void storeApiQuizList(List<ApiQuiz> apiQuizList, String specificity, boolean fromPartialUpdate);

    /**
     * Unlike the other store methods, this one takes no specificity or partial-update flag.
     */
    void storeQuestionList(List<Question> questionList);

    void storeQuizList(List<Quiz> quiz, String specificity, boolean fromPartialUpdate);

    Question getQuestion(String id);

    Quiz getQuiz(String id);

    /**
     * Get the category matching the type given
     *
     * @param types
     * @return
     */
    Category getFirstCategoryForContentType(ContentType types);

    /**
     * Get the category matching the type given and in the library book given
     *
     * @param type
     * @param libraryBookId
     * @return
     */
    @Nullable
    public Category getFirstCategoryForContentTypeOfLibraryBook(ContentType type, String libraryBookId);

    /**
     * Get the category matching the title given
     *
     * @param title
     * @return
     */
    public Category getCategoryByTitle(String title, ContentType typeCategory);

    int getNumberOfCoursesInCategory(Category category);

    int getNumberOfQuestionsInCategory(Category category);
    //endregion

    //region Medias
    void storeMediaList(List<Media> apiMediaList, String specificity, boolean fromPartialUpdate);

    List<Media> getMainMedias();

    /**
     * Deletes only the files of the listed media ids; the overload without arguments removes every
     * media file.
     */
    void deleteMediaFiles(List<String> mediaIdsToDelete);

    void deleteMediaFiles();

    void deleteTemporaryMediaFiles();

    File getMediumFile(Media medium);

    Media getMedium(final String id);

    List<MediaWithFile> getMediaWithFileList(List<Media> mediaList);

    MediaWithFile getMediumWithFile(Media medium);

    /**
     * Temporary media files are kept apart from stored ones until this call turns them into
     * regular media.
     */
    void storeTemporaryFilesAsMedia();

    File getTemporaryMediumFile(Media medium);

    List<Media> getStoredMedias();
    //endregion

    //region Posts

    List<Post> getStoredPosts();

    Post getPost(String id);

    void storePostList(List<Post> posts, String specificity, boolean fromPartialUpdate);

    void loadPostsAndQuizzes();

    ApiRanking getRanking();

    void storeRanking(ApiRanking ranking);

    //endregion

    //region Events/Sponsors
    Event getEvent(final String id);

    Sponsor getSponsor(final String id);

    void storeEventList(List<Event> events);

    void storeSponsorList(List<Sponsor> s);

    Map<String, Sponsor> getSponsorsMap();

    Map<String, Event> getEventsMap();
    //endregion

    //region Jobs
    void storeJobList(List<Job> jobList);

    /**
     * May return null, for example when no job list has been stored.
     */
    @Nullable
    List<Job> getJobList();

    @Nullable
    Job getJob(@NonNull final String jobId);

    /**
     * Never returns null, so callers can iterate over the result directly.
     */
    @NonNull
    List<Question> getJobTestQuestions(Job job);
    //endregion

    //region App config / catalog
    void storeAppConfigurations(AppConfigurations appConfigurations);

    AppConfigurations getAppConfigurations();

    List<Category> getFavoriteCategories(List<Favorite> favoriteList);

    ApplicationDescription getApplicationDescription(final String applicationId);

    void storeApplicationList(List<ApplicationDescription> applicationList);

    List<Category> getCategoriesInMenu();

    Category getMenuCategory();
    //endregion

    //region Coaching objectives
    void storeCoachingObjectiveList(List<CoachingObjective> coachingObjectives);

    List<CoachingObjective> getCoachingObjectiveList();
    //endregion

    //region Library
    /**
     * Get all available library books with all magazine and categories
     * @return
     */
    LibraryBox getLibrary ();

    /**
     * Store library on device
     * @param library
     */
    void storeLibrary(LibraryBox library);

    /**
     * Collects medias only from library books marked as force synced.
     */
    List<Media> getAllMediasFromForceSyncedLibraryBooks ();

    void initContentForSwitchedLibraryBook (String libraryBookId);

    void deleteLibraryBookContent (String libraryBookId);

    void loadLibraryBookForceSyncContent (String libraryBookId);

    /**
     * The id list names the users whose library books count as up to date for this clean-up.
     */
    void deleteAllLibraryBooks (List<String> upToDateAllowedUserIds);

    /**
     * Get the published library books by scores
     * @return
     */
    List<LibraryBook> getLibraryBooksByScores();

    /**
     * Store the published library books by scores
     * @param publishedLibraryBooks
     */
    void storeLibraryBooksByScores(List<LibraryBook> publishedLibraryBooks);

    List<Media> getMediasListForNotDownloadedLibraryBook(final String libraryBookId);
    //endregion

    //region MyFuture
    /**
     * Store my future on device
     * @param myFutureBox
     */
    void storeMyFuture(ApiMyFuture myFutureBox);

    /**
     * Reads the stored my future file
     * @return
     */
    MyFutureBox readMyFuture();

    MyFutureBox readSchoolBasketRootBox();

    /**
     * Writes the quiz list into the given file instead of the default quiz storage file.
     */
    void rewriteApiQuizList(List<ApiQuiz> apiQuizList, File quizFile);

    //endregion

    //region Massive data cleaning/file manager
    void deleteStoredContent();

    /**
     * Clears only the editorial content, a narrower operation than deleteStoredContent.
     */
    void clearEditoContent();

    /**
     * The first value tells whether courses are available in the discipline, the second whether
     * quizzes are.
     */
    Pair<Boolean, Boolean> areCourseAndQuizAvailableInDiscipline(final Category discipline);

    boolean isAnnalsAvailableInDiscipline(final Category discipline);

    /**
     * Checks whether the file of the given storage model exists on the device.
     */
    boolean isFileDataExists(FileContentStorageModel storageModel);

    boolean hasStoredContent();
    //endregion

    //region Podcast management
    boolean canBePodcasted(Category category);

    List<Pair<Podcast, Category>> getPodcastAndCategories(List<Podcast> postPodcast);

    List<Category> getPodcastCategories(List<Podcast> podcasts);

    //endregion

    Content getContentParent(String id, ContentChildType type);

    /**
     * Takes several child types so that one lookup can match a parent of any of them.
     */
    Content getContentParent(String id, ContentChildType[] types);
}
