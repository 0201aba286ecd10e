/*
 * Declares the content datasource that the app queries for configuration, category trees, posts,
 * quizzes, media, events, sponsors, jobs and library items, and that it writes user progressions,
 * favorites, podcasts and tracking events to. Many lookups come in pairs: one returns the value
 * directly, and its twin takes a ContentCallback parameterised with the same or a related result
 * type. Progressions are written through the setNew... methods, which take the question, category
 * or quiz they concern, and are read back through the matching get...Progression methods. The
 * interface also holds switches for bundle mode, degraded mode, API keys and invalidation.
 */
package com.jaldevan.balthazar.android.core.datasources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.datasources.network.retrofit.DataCallType;
import com.jaldevan.balthazar.android.core.datasources.storage.FileContentStorageModel;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.Content;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia;
import com.jaldevan.balthazar.android.core.model.content.CourseAndQuizAvailabilityCategoryWrapper;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.core.model.content.PostWithLogo;
import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.StudyContentCategory;
import com.jaldevan.balthazar.android.core.model.content.StudyContentInProgress;
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEvent;
import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite;
import com.jaldevan.balthazar.android.core.model.content.job.Job;
import com.jaldevan.balthazar.android.core.model.content.media.Media;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.content.podcast.Podcast;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ChapterCheckProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ChapterCheckProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.progression.ExamProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ExamProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestQuizProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestResult;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorAppointmentLeadProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorLeadProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorLeadProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.quiz.CompleteQuiz;
import com.jaldevan.balthazar.android.core.model.content.quiz.QuizContent;
import com.jaldevan.balthazar.android.core.model.content.quiz.QuizRetryMode;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;
import com.jaldevan.balthazar.android.core.model.form.sponsors.SponsorLeadEngagmentType;
import com.jaldevan.balthazar.android.core.model.library.LibraryBook;
import com.jaldevan.balthazar.android.core.model.library.LibraryBox;
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription;
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorAppointmentDate;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithLogo;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Extends the empty IDatasource marker and declares no default methods, so an implementation must
 * supply every operation listed here.
 */
public interface IContentDatasource extends IDatasource {

    /**
     * User specific
     */

    // App configurations
    @Nullable
    AppConfigurations getAppConfigurations();

    // Content
    @Nullable
    Content getContent(String contentId);

    // Category
    void getMenuCategories(ContentCallback<List<Category>> callback);

    /**
     * Synchronous twin of the callback form above: the same List<Category> comes back as the
     * return value instead of through ContentCallback.
     */
    List<Category> getMenuCategories();

    /**
     * Offered only with a callback; it takes a Category and delivers CategoryWithIcon values
     * rather than plain Category.
     */
    void getSecondaryMenuCategoriesWithIcon(Category category, ContentCallback<List<CategoryWithIcon>> callback);

    /**
     * Yields the general Content type rather than a concrete subtype, so callers that need posts
     * or quizzes use the typed getters further down.
     */
    List<Content> getCategoryChildren(Category category);

    void getCategoryChildren(Category category, ContentCallback<List<Content>> callback);

    List<ApplicationDescription> getCategoryApplicationDescriptionChildren(Category category);

    void getCategoryApplicationDescriptionChildren(Category category, ContentCallback<List<ApplicationDescription>> callback);

    /**
     * Takes exactly one ContentChildType; the array overload below accepts several types in one
     * call but exists only in callback form.
     */
    Content getCategoryParent(String categoryId, ContentChildType childType);

    void getCategoryParent(String categoryId, ContentChildType childType, ContentCallback<Content> callback);

    void getCategoryParent(String categoryId, ContentChildType[] childTypes, ContentCallback<Content> callback);

    // Chapters
    List<Category> getChapterChildren(Category category, boolean addCourseChildren);

    // Course
    CourseAndQuizAvailabilityCategoryWrapper areCourseAndQuizAvailableInCategory(Category category);

    /**
     * Adds a libraryBookId to the single-argument form; both return a
     * CourseAndQuizAvailabilityCategoryWrapper, and the two overloads below are their callback
     * twins with the same argument lists.
     */
    CourseAndQuizAvailabilityCategoryWrapper areCourseAndQuizAvailableInCategory(Category category, String libraryBookId);

    void areCourseAndQuizAvailableInCategory(Category category, ContentCallback<CourseAndQuizAvailabilityCategoryWrapper> callback);

    void areCourseAndQuizAvailableInCategory(Category category, String libraryBookId, ContentCallback<CourseAndQuizAvailabilityCategoryWrapper> callback);

    List<CategoryWithIcon> getCategorySubcategoriesWithIcon(Category category);

    void getCategorySubcategoriesWithIcon(Category category, ContentCallback<List<CategoryWithIcon>> callback);

    List<Category> getCategorySubcategories(Category category);

    void getCategorySubcategories(Category category, ContentCallback<List<Category>> callback);

    List<Post> getCategoryPostChildren(Category category);

    void getCategoryPostChildren(Category category, ContentCallback<List<Post>> callback);

    void getCategoryPostWithLogoChildren(Category category, ContentCallback<List<PostWithLogo>> callback);

    /**
     * Batch form: each Pair holds a Category next to its List<Post>, so a result can be matched to
     * its input category without relying on list positions.
     */
    void getCategoryPostChildren(List<Category> categoryList, ContentCallback<List<Pair<Category, List<Post>>>> callback);

    @NonNull
    List<QuizContent> getCategoryQuizChildren(Category category, ContentType quizType);

    /**
     * Note the argument order: here quizType comes after the callback, unlike the synchronous
     * form, where it directly follows the category.
     */
    void getCategoryQuizChildren(Category category, ContentCallback<List<QuizContent>> callback, ContentType quizType);

    HashMap<String, CategoryContentProgression> getCategoryQuizProgressionSecondaryQuiz(List<Category> categoryList);

    CategoryContentProgression getCategoryQuizProgression(Category category);

    void getCategoryQuizProgression(Category category, ContentCallback<CategoryContentProgression> callback);

    /**
     * List variant of the callback form; the results arrive together as one HashMap rather than
     * through one callback per category.
     */
    void getCategoryQuizProgression(List<Category> categoryList, ContentCallback<HashMap<String, CategoryContentProgression>> callback);

    /**
     * May return null, so callers must handle a missing root box.
     */
    @Nullable
    MyFutureBox getSchoolBasketRootBox();

    void getCategoryEventChildren(Category category, ContentCallback<List<EventWithLogo>> callback);

    void getNumberOfQuestionsInCategory(Category category, ContentCallback<Integer> callback);

    void getCategoryLeavesSubcategories(Category category, ContentCallback<List<Category>> callback);

    Category getCategory(String categoryId);

    void getCategory(String categoryId, ContentCallback<Category> callback);

    CategoryWithIcon getCategoryWithIcon(String categoryId);

    List<MyFutureBox> getMyFutureTree();

    List<SponsorWithLogo> getCategorySponsorChildren(Category category);

    void getCategorySponsorChildren(Category category, ContentCallback<List<SponsorWithLogo>> callback);

    /**
     * Unlike getMediaInfo, which yields a plain Media, this returns MediaWithFile and may return
     * null.
     */
    @Nullable
    MediaWithFile getMedia(String mediaId);

    Media getMediaInfo(String mediaId);

    List<MediaWithFile> getMedias(ContentWithMedia contentWithMedia);

    void getMediaFile(MediaWithFile mediaWithFile, ContentCallback<MediaWithFile> callback);

    /**
     * One overload each for Post, Question and Quiz; the argument's declared type picks the
     * overload, and every one delivers a List<MediaWithFile> through the callback.
     */
    void getMedia(Post post, ContentCallback<List<MediaWithFile>> contentCallback);

    void getMedia(Question question, ContentCallback<List<MediaWithFile>> contentCallback);

    void getMedia(Quiz quiz, ContentCallback<List<MediaWithFile>> contentCallback);

    /**
     * jobId must not be null, but the result may be, so check it before use.
     */
    @Nullable
    Job getJob(@NonNull String jobId);

    /**
     * The list itself may be null, so check it before iterating.
     */
    @Nullable
    List<Job> getJobList();

    @Nullable
    JobTestQuizProgression getJobTestQuizProgression(@NonNull String jobId);

    @Nullable
    JobTestResult getJobTestQuizResult(@NonNull String jobId);

    void resetQuestionsInDimensionTest(Category trainingQuiz);

    /**
     * Both the Job argument and the returned JobTestProgression are declared non-null.
     */
    @NonNull
    JobTestProgression getJobTestProgression(@NonNull Job job);

    /**
     * lastDate may be null; the JetBrains Nullable is written fully qualified because the simple
     * name Nullable already refers to the androidx import.
     */
    @NonNull
    @NotNull
    List<CoachingDayStats> getCoachingDayStats(@org.jetbrains.annotations.Nullable String lastDate);

    void addCoachingDayStats(CoachingDayStats coachingDayStats, boolean isSync);

    /**
     * Study Contents in Progress
     */

    Map<StudyContentCategory, List<StudyContentInProgress>> getStudyContentInProgressList();

    /**
     * Overload that adds a ContentType parameter; the one below takes only the callback and
     * delivers the same map type.
     */
    void getStudyContentInProgressList(
            ContentType contentType,
            ContentCallback<Map<StudyContentCategory, List<StudyContentInProgress>>> callback
    );

    void getStudyContentInProgressList(
            ContentCallback<Map<StudyContentCategory, List<StudyContentInProgress>>> callback
    );

    void invalidateStudyContentInProgressCache();

    Category getFirstCategoryOfContentTypeForLibraryBook(ContentType contentType, String libraryBookId);

    void getStudyContentCategoryList(ContentCallback<List<Category>> callback);

    /**
     * Top level method used to identify the category in various context.
     * NB: There is no typing safety in this method because exam, adventure quiz and maxi bac all are of type Category,
     * but they have different hierarchy levels and behaviour depending on the context...
     *
     * @param contextEntity Entity used to define context from.
     */
    Category getParentDiscipline(@Nullable Quiz contextEntity);

    /**
     * Has its own name rather than overloading getParentDiscipline(Category), so the two
     * Category-taking lookups cannot be confused by overload resolution.
     */
    Category getParentDisciplineOfCourseAndQuiz(@Nullable Category contextEntity);

    /**
     * The getParentDiscipline overloads are chosen by the argument's declared type; a bare null
     * literal is ambiguous among the Quiz, Post, Question, Category and Event forms and will not
     * compile, so cast null to the intended type.
     */
    Category getParentDiscipline(@Nullable Post contextEntity);

    Category getParentDiscipline(@Nullable Question contextEntity);

    Category getParentChapter(@Nullable Quiz contextEntity);

    Category getParentDiscipline(@Nullable Category contextEntity);

    CategoryWithIcon getParentCategoryWithIcon(String categoryId);

    Category getParentDiscipline(@Nullable Event contextEntity);

    /**
     * Looks upward from contextEntity for a given ContentType, while getFirstSiblingOfContentType
     * below searches at the same level; contextEntity may be null in both.
     */
    Category getAncestorCategoryOfContentType(@Nullable Category contextEntity, ContentType contentType);

    Category getFirstSiblingOfContentType(@Nullable Category contextEntity, ContentType contentType);

    /**
     * May return null when no category is returned for the title and type.
     */
    @Nullable
    Category getCategoryByTitle(String title, ContentType contentType);

    // Entry point to retrieve the root of a content tree
    @Nullable
    Category getFirstCategoryForContentType(ContentType contentType);

    /**
     * Callback twin of the nullable lookup above.
     */
    void getFirstCategoryForContentType(ContentType contentType, ContentCallback<Category> callback);

    // Event
    EventWithLogo getEvent(String eventId);

    void getEvent(String eventId, ContentCallback<EventWithLogo> callback);

    void fetchEventWithLogo(String eventId, ContentCallback<EventWithLogo> callback);

    List<EventWithLogo> getEventsList();

    List<EventWithLogo> getEventsListForSponsorInfo(Sponsor sponsor, boolean addEventsWithoutDate);

    // Sponsor
    SponsorWithLogo getSponsor(String sponsorId);

    void getSponsor(String sponsorId, ContentCallback<SponsorWithLogo> callback);

    void fetchSponsorWithMedias(String sponsorId, ContentCallback<SponsorWithMedias> callback);

    void getSponsorWithMedias(String sponsorId, ContentCallback<SponsorWithMedias> callback);

    void fetchMedias(ContentWithMedia contentWithMedia, ContentCallback<List<MediaWithFile>> contentCallback);

    List<SponsorWithLogo> getSponsortList();

    // Retrieve the in_with_event sponsor with the event id
    @Nullable
    Sponsor getSponsorInWithEventSponsorId(String sponsorInWithEventSponsorId);

    /**
     * Same sponsors as getSponsortList but typed SponsorWithMedias instead of SponsorWithLogo.
     */
    List<SponsorWithMedias> getSponsortListWithMedias();

    // Post
    Post getPost(String postId);

    void getPost(String postId, ContentCallback<Post> callback);

    void getPostWithLogo(String postId, ContentCallback<PostWithLogo> callback);

    /**
     * May return null, so callers must handle the absence of an instructions post.
     */
    @Nullable
    Post getInstructionsPost();

    void getPodcastList(ContentCallback<List<Category>> callback);

    /**
     * Each Pair puts a Podcast first and its Category second.
     */
    List<Pair<Podcast, Category>> getPodcastWithCategoryList();

    /**
     * Library
     */

    List<LibraryBook> getLibraryBooksByScore();

    List<LibraryBox> getLibraryRootChildren();

    /**
     * Quiz
     */

    CompleteQuiz createCompleteQuiz(Quiz quiz);

    Question getQuestion(String questionId);

    void getQuestion(String questionId, ContentCallback<Question> callback);

    Quiz getQuiz(String quizId);

    void getQuiz(String quizId, ContentCallback<Quiz> contentCallback);

    /**
     * count and onlyUnanswered appear in both overloads; this one filters by ContentType, and the
     * next one takes a Category in the first position.
     */
    List<QuizContent> getRandomQuestions(int count, ContentType contentType, boolean onlyUnanswered);

    List<QuizContent> getRandomQuestions(Category category, int count, boolean onlyUnanswered);

    void saveQuizRetryMode(String quizUid, QuizRetryMode quizRetryMode);

    /**
     * Reads the mode stored under the same quizUid given to saveQuizRetryMode; the result may be
     * null, so callers need a fallback mode.
     */
    @Nullable
    QuizRetryMode getSavedQuizRetryMode(String quizUid);

    ExamProgression getExamProgression(Category category);

    /**
     * The callback is typed Progression rather than ExamProgression, so consumers receive the
     * result through the Progression type.
     */
    void getExamProgression(Category category, ContentCallback<Progression> callback);

    void getProgressionForCategory(Category category, ContentCallback<List<Progression>> callback);

    /**
     * The synchronous form may return null, while its callback twin above is not annotated.
     */
    @Nullable
    List<Progression> getProgressionForCategory(Category category);

    List<Progression> getQuizProgressionList(Category category, Quiz quiz);

    CategoryContentProgression getQuizProgression(Category category, Quiz quiz);

    /**
     * Records an exam result as a status plus an int score for the given category.
     */
    void setNewExamProgression(Category category, ExamProgressionStatus status, int score);

    /**
     * Takes a Category and a Quiz; the overloads below take a ContentChild instead, one with a
     * parent quiz and one without.
     */
    void setNewQuestionState(Question question, Category category, QuestionProgressionStatus status, List<Integer> selectedAnswers, Quiz quiz);

    void getQuestionProgression(Question question, Category category, Quiz quiz, ContentCallback<Progression> callback);

    /**
     * Same as the overload above, but the parent is given as a String id instead of a Category.
     */
    void getQuestionProgression(Question question, String parentId, Quiz quiz, ContentCallback<Progression> callback);


    // if exam or adventure-contextual call must have a category (context) and quiz parameters
    void setNewQuestionState(
            Question question,
            ContentChild category,
            QuestionProgressionStatus status,
            List<Integer> selectedAnswers,
            Quiz quizParent
    );

    // else call must have only one of two parameter, one of them being null
    void setNewQuestionState(
            Question question,
            ContentChild category,
            QuestionProgressionStatus status,
            List<Integer> selectedAnswers
    );

    /**
     * Chapter Quiz
     */

    void getChapterCheckProgression(List<Category> categoryList, ContentCallback<HashMap<String, ChapterCheckProgression>> callback);

    ChapterCheckProgression getChapterCheckProgression(Category category);

    List<CategoryContentProgression> getQuizChildrenContentProgressionSeparated(Category category);

    /**
     * contentType may be null; the result is keyed by String.
     */
    Map<String, CategoryContentProgression> getQuizChildrenContentProgression(List<Category> categoryList, @Nullable ContentType contentType);

    CategoryContentProgression getQuizChildrenContentProgression(Category category);

    /**
     * Needs both the parent category and the chapter category, along with the new status.
     */
    void setNewChapterCheckState(Category parentCategory, Category category, ChapterCheckProgressionStatus status);

    boolean isChapterCheckProgressionExists();

    void resetQuestionsInJobTest(String jobId, String jobTestId);

    void resetQuestionsInJob(String jobId);

    /**
     * quiz may be null; the returned CategoryContentProgression holds the results after the reset,
     * counted over categoriesIdsToCountResults.
     */
    CategoryContentProgression resetQuestionsInContext(Category category, @Nullable Quiz quiz, ContentType resultType, List<String> categoriesIdsToCountResults);

    /**
     * Quiz Results
     */

    // Return a map of CategoryWithIconContentProgression with category id as key
    // for Training
    Map<String, CategoryWithIconContentProgression> getResultsByDiscipline();

    // for Training By Quiz Type (Classic, Challenge, Imposed Score)
    Map<String, CategoryWithIconContentProgression> getTrainingQuizResultsByDiscipline(ContentType quizType);

    // for Adventure
    Map<String, CategoryWithIconContentProgression> getAdventureQuizResultsByChapters();

    // for Course And Quiz
    Map<String, CategoryWithIconContentProgression> getCourseChaptersCheckedByDiscipline();

    // for Family
    Map<String, CategoryWithIconContentProgression> getQuizResultsByDiscipline(boolean fromFamilySpace);

    /**
     * User Progression
     */

    // Sponsor
    SponsorLeadProgression getProgressionForSponsorLead(CharSequence adImpressionUrl, SponsorLeadEngagmentType leadEngagmentType, String contextCategoryId);

    /**
     * The getters take adImpressionUrl as a CharSequence first and contextCategoryId last, whereas
     * the setters below take contextCategoryId first and adImpressionUrl as a String third, so
     * check the argument order when switching between them.
     */
    SponsorAppointmentLeadProgression getProgressionForSponsorAppointments(CharSequence adImpressionUrl, SponsorLeadEngagmentType leadEngagmentType, String contextCategoryId);

    void setNewSponsorFormProgression(String contextCategoryId, SponsorLeadEngagmentType leadEngagmentType, String adImpressionUrl, SponsorLeadProgressionStatus status);

    /**
     * Same as setNewSponsorFormProgression, plus the list of chosen appointment dates.
     */
    void setNewSponsorFormAppointmentProgression(String contextCategoryId, SponsorLeadEngagmentType leadEngagmentType, String adImpressionUrl, SponsorLeadProgressionStatus status, List<SponsorAppointmentDate> selectedAppointments);

    boolean isSponsorInfoWithLeadProgressions(Sponsor sponsor);

    boolean hasSecondaryQuiz(Category parentChapter);

    // Favorites
    List<Favorite> getFavoriteList();

    void addFavorite(Favorite favorite);

    void removeFavorite(Favorite favoriteToRemove);

    /**
     * Takes both a categoryId and a contentId and delivers a single Boolean through the callback.
     */
    void getCategoryFavoriteStatus(String categoryId, String contentId, ContentCallback<Boolean> contentCallback);

    void getMenuCategory(ContentCallback<Category> callback);

    //podcast
    void addPodcast(Podcast podcast);

    void removePodcast(Podcast podcast);

    /**
     * Delivers two flags as the first and second fields of a Pair.
     */
    void getCategoryPodcastStatus(String categoryId, ContentCallback<Pair<Boolean, Boolean>> callback);

    //Retrive files
    void getCategoryIcon(Category category, ContentCallback<File> callback);

    /**
     * Synchronous twin of the icon lookup above; it returns the File directly.
     */
    File getCategoryIcon(Category category);


    // Temporary question state
    @Nullable
    QuestionProgression getTemporaryQuestionProgression(Question question);

    /**
     * Unlike setNewQuestionState, takes no category or quiz, only the question, status and
     * selected answers.
     */
    void setNewTemporaryQuestionState(
            Question question,
            QuestionProgressionStatus status,
            List<Integer> selectedAnswers
    );

    /**
     * Clears the temporary question progressions that setNewTemporaryQuestionState records.
     */
    void clearTemporaryQuestionsProgression();

    List<Progression> getTemporaryQuestionProgressionList();

    QuizContent getMissingQuizContent(Category partialParentCategory);

    List<Progression> getQuizProgressionForSponsorInfo(String sponsorId, Quiz quiz);

    /**
     * Keys are SponsorWithMedias objects, so map lookups depend on that class's equals and
     * hashCode.
     */
    Map<SponsorWithMedias, List<Progression>> getSponsorMediasWithProgressions();

    boolean hasSponsor(String sponsorId);

    void submitSponsorLead(String contexCategoryId, SponsorLeadEngagmentType engagmentType, String email);

    /**
     * The map's keys and values are both Strings and are sent with a single engagement type.
     */
    void submitMultiSponsorLead(Map<String, String> sponsorEmailsMap, SponsorLeadEngagmentType engagmentType);

    void submitSponsorLeadAppointment(String sponsorId, SponsorLeadEngagmentType leadEngagmentType, String email, List<SponsorAppointmentDate> appointmentDates);

    /**
     * App Tracking
     */

    void addAppEventsList(List<AppEvent> appEventsList, boolean synchronise);

    void loadContentPostsAndQuizzes();

    void setAdamApiKey(String apiKey);

    String getBundleModeUrl();

    /**
     * The flag and the URL are given together; getBundleModeUrl and isBundleModeEnabled read them
     * back.
     */
    void setBundleModeEnabled(boolean enabled, String bundleModeUrl);

    boolean isBundleModeEnabled();


    void setDegradedModeEnabled(boolean enabled);

    /**
     * Takes the DataCallType to invalidate.
     */
    void invalidate(DataCallType dataCallType);

    void deleteStoredContent();

    /**
     * Takes the FileContentStorageModel to check and returns a boolean.
     */
    boolean isDataExists(FileContentStorageModel storageModel);


    void resetLocalProgressions();

    void setParentAdamApiKey(String apiKey);

    void completeFreeLibraryRootBox(LibraryBox libraryBox);


}
