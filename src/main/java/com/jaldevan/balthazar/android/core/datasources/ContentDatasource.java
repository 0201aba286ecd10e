package com.jaldevan.balthazar.android.core.datasources;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.util.Pair;

import com.bluelinelabs.logansquare.LoganSquare;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkCallback;
import com.jaldevan.balthazar.android.core.datasources.network.NetworkManager;
import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiSponsorFormAppointment;
import com.jaldevan.balthazar.android.core.datasources.network.retrofit.DataCallType;
import com.jaldevan.balthazar.android.core.datasources.storage.FileContentStorageModel;
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager;
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithIcon;
import com.jaldevan.balthazar.android.core.model.content.CategoryWithSubcategories;
import com.jaldevan.balthazar.android.core.model.content.Content;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.ContentWithMedia;
import com.jaldevan.balthazar.android.core.model.content.CourseAndQuizAvailabilityCategoryWrapper;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.core.model.content.PostWithLogo;
import com.jaldevan.balthazar.android.core.model.content.Question;
import com.jaldevan.balthazar.android.core.model.content.QuestionChoice;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.StudyContentCategory;
import com.jaldevan.balthazar.android.core.model.content.StudyContentInProgress;
import com.jaldevan.balthazar.android.core.model.content.appEvents.AppEvent;
import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite;
import com.jaldevan.balthazar.android.core.model.content.job.Job;
import com.jaldevan.balthazar.android.core.model.content.job.Skill;
import com.jaldevan.balthazar.android.core.model.content.media.Media;
import com.jaldevan.balthazar.android.core.model.content.media.MediaType;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.content.podcast.Podcast;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryWithIconContentProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ChapterCheckProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ChapterCheckProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.progression.ContentProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ExamProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ExamProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestQuestionProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestQuizProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestResult;
import com.jaldevan.balthazar.android.core.model.content.progression.JobTestSkillResult;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.QuestionProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorAppointmentLeadProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorLeadProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.SponsorLeadProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.quiz.CompleteQuiz;
import com.jaldevan.balthazar.android.core.model.content.quiz.QuizContent;
import com.jaldevan.balthazar.android.core.model.content.quiz.QuizRetryMode;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.events.Event;
import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;
import com.jaldevan.balthazar.android.core.model.form.FormToSynchronize;
import com.jaldevan.balthazar.android.core.model.form.FormType;
import com.jaldevan.balthazar.android.core.model.form.sponsors.SponsorLeadEngagmentType;
import com.jaldevan.balthazar.android.core.model.library.LibraryBook;
import com.jaldevan.balthazar.android.core.model.library.LibraryBox;
import com.jaldevan.balthazar.android.core.model.library.LibraryItem;
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox;
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureItem;
import com.jaldevan.balthazar.android.core.model.others.AppConfigurations;
import com.jaldevan.balthazar.android.core.model.others.ApplicationDescription;
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorAppointmentDate;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithLogo;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.core.model.stats.CoachingDayStats;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;
import com.jaldevan.balthazar.android.core.utils.FormUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;
import com.jaldevan.balthazar.android.core.utils.comparators.EventDateComparator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.joda.time.LocalDate;

import timber.log.Timber;

/**
 * Keeps mutable caches and flags in plain fields with no locking. The AsyncTask paths assign the
 * in-progress cache in onPostExecute, which Android runs on the main thread.
 */
public class ContentDatasource implements IContentDatasource {

    private final IStaticContentManager contentManager;
    private final IDynamicContentManager dynamicContentManager;
    private final NetworkManager networkManager;
    private final UserSessionManager userSessionManager;
    /**
     * Lazily built cache of in-progress study content, where null means it must be rebuilt. It is
     * filled by the generic getStudyContentInProgressList variants and reset by
     * invalidateStudyContentInProgressCache, which both postOrPutProgression and
     * resetLocalProgressions call.
     */
    private Map<StudyContentCategory, List<StudyContentInProgress>> studyContentInProgressList;
    /**
     * Progressions that live only in memory. They are added by setNewTemporaryQuestionState and
     * emptied by clearTemporaryQuestionsProgression, and nothing in this class stores or posts
     * them. The same question can be added twice; a lookup then returns the earlier entry.
     */
    private List<Progression> temporaryQuestionProgressionList = new ArrayList<>();
    /**
     * Not used by fetchMedias, which keeps its own list for each call.
     */
    private List<MediaWithFile> mediasInProgress;
    /**
     * Not used by fetchMedias, which counts its pending media for each call.
     */
    private int contentInProgressCount;
    /**
     * When true, postOrPutProgression neither queues nor posts progressions. It is set through
     * setDegradedModeEnabled, which also forwards the value to the network manager.
     */
    private boolean isDegradedModeEnabled;
    /**
     * Stored only so isBundleModeEnabled and getBundleModeUrl can report the last values passed to
     * setBundleModeEnabled.
     */
    private boolean isBundleModeEnabled;
    private String bundleModeUrl;
    /**
     * The initializer value is overwritten by every constructor call. When false, progression
     * writes stay local and are not queued for synchronization.
     */
    private boolean isDynamicContentSynchroEnabled = true;
    /**
     * Assigned only by getQuizResultsByDiscipline when exercise types are separated, and set back
     * to null by invalidateStudyContentInProgressCache.
     */
    private Map<String, CategoryWithIconContentProgression> resultsByDiscipline;

    /**
     * All four collaborators are assigned before the configuration block, because
     * setBundleModeEnabled and setDegradedModeEnabled call into networkManager and contentManager.
     */
    public ContentDatasource(IStaticContentManager contentManager,
                             IDynamicContentManager dynamicContentManager,
                             NetworkManager networkManager,
                             UserSessionManager userSessionManager,
                             boolean isDynamicContentSynchroEnabled) {
        this.contentManager = contentManager;
        this.dynamicContentManager = dynamicContentManager;
        this.networkManager = networkManager;
        this.userSessionManager = userSessionManager;
        this.isDynamicContentSynchroEnabled = isDynamicContentSynchroEnabled;

        // With no stored configuration, bundle and degraded modes keep their default false and the
        // network manager receives no configuration here. With one, the network manager receives
        // it twice: once through setBundleModeEnabled's refresh and once on the next lines.
        AppConfigurations appConfigurations = contentManager.getAppConfigurations();
        if (appConfigurations != null) {
            setBundleModeEnabled(appConfigurations.isBundleModeEnabled(), appConfigurations.bundleBaseUrl());
            setDegradedModeEnabled(appConfigurations.isDegradedModeEnabled());
            networkManager.onAppConfigurationChanged(appConfigurations);
        }
    }

    @Override
    public void deleteStoredContent() {
        contentManager.deleteStoredContent();
    }

    @Override
    public void loadContentPostsAndQuizzes() {
        contentManager.loadPostsAndQuizzes();
    }

    @Override
    public void getMenuCategory(ContentCallback<Category> callback) {
        callback.onContentRetrieved(contentManager.getMenuCategory());
    }

    @Override
    public void getMenuCategories(ContentCallback<List<Category>> callback) {
        callback.onContentRetrieved(contentManager.getCategoriesInMenu());
    }

    @Override
    public List<Category> getMenuCategories() {
        return contentManager.getCategoriesInMenu();
    }

    @Nullable
    @Override
    public Category getFirstCategoryForContentType(ContentType contentType) {
        return contentManager.getFirstCategoryForContentType(contentType);
    }

    @Override
    public void getFirstCategoryForContentType(ContentType contentType, ContentCallback<Category> callback) {
        callback.onContentRetrieved(contentManager.getFirstCategoryForContentType(contentType));
    }

    /**
     * Makes sure posts and quizzes are loaded, then tries the id as a quiz, then as a category,
     * then as a post. An id that matched more than one kind would resolve to the first in that
     * order. It returns null when nothing matches.
     */
    @Override
    public Content getContent(String contentId) {
        loadContentPostsAndQuizzes();
        Quiz quiz = getQuiz(contentId);
        if (quiz != null) {
            return quiz;
        }
        Category category = getCategory(contentId);
        if (category != null) {
            return category;
        }
        Post post = getPost(contentId);
        if (post != null) {
            return post;
        }

        return null;
    }

    @Override
    public void getCategory(String categoryId, ContentCallback<Category> callback) {
        callback.onContentRetrieved(contentManager.getCategory(categoryId));
    }

    @Override
    public Category getCategoryByTitle(String categoryTitle, ContentType contentType) {
        return contentManager.getCategoryByTitle(categoryTitle, contentType);
    }

    @Override
    public Category getCategory(String categoryId) {
        return contentManager.getCategory(categoryId);
    }

    /**
     * Flattens a discipline into its CHAPTER categories, in child order. SUB_DISCIPLINE children
     * are always descended into, and EXTRA children only when includeExtraChapters is set. Other
     * types, and any EXTRA category itself, are left out, so the result holds CHAPTER categories
     * only. Example: D has [Chapter A, Sub S{Chapter B}, Extra E{Chapter C}]; with false the
     * result is [A, B], with true it is [A, B, C].
     */
    @Override
    public List<Category> getChapterChildren(Category discipline, boolean includeExtraChapters) {
        List<Category> res = new ArrayList<>();
        List<Category> subcategories = getCategorySubcategories(discipline);
        for (Category subcategory : subcategories) {
            if (ContentType.CHAPTER == subcategory.contentType()) {
                res.add(subcategory);
            } else if (ContentType.SUB_DISCIPLINE == subcategory.contentType()) {
                res.addAll(getChapterChildren(subcategory, includeExtraChapters));
            } else if (includeExtraChapters && ContentType.EXTRA == subcategory.contentType()) {
                // Inside an extra branch the recursion passes true, so extras nested inside an
                // extra are flattened too.
                res.addAll(getChapterChildren(subcategory, true));
            }
        }
        return res;
    }

    @Override
    public void getCategoryChildren(final Category category, ContentCallback<List<Content>> callback) {
        callback.onContentRetrieved(contentManager.getCategoryChildren(category, EnumSet.allOf(ContentChildType.class)));
    }

    @Override
    public List<Content> getCategoryChildren(Category category) {
        return contentManager.getCategoryChildren(category, EnumSet.allOf(ContentChildType.class));
    }

    @Override
    public void getCategoryParent(final String categoryId,
                                  final ContentChildType contentType,
                                  final ContentCallback<Content> callback) {
        callback.onContentRetrieved(contentManager.getContentParent(categoryId, contentType));
    }

    @Override
    public Content getCategoryParent(final String categoryId,
                                     final ContentChildType contentType) {
        return contentManager.getContentParent(categoryId, contentType);
    }

    @Override
    public void getCategoryParent(final String categoryId,
                                  final ContentChildType[] contentTypes,
                                  final ContentCallback<Content> callback) {
        callback.onContentRetrieved(contentManager.getContentParent(categoryId, contentTypes));
    }

    /**
     * Takes the post's direct parent. If that parent is a DISCIPLINE it is returned; otherwise the
     * climb continues through the Category overload, following CATEGORY parents. The result is
     * null when the chain reaches a parent that is not a Category.
     */
    @Override
    public Category getParentDiscipline(@Nullable Post post) {
        if (post != null) {
            Content parentContent = contentManager.getContentParent(post.id(), ContentChildType.POST);
            if (parentContent instanceof Category) {
                Category parentParentCategory = ((Category) parentContent);
                if (parentParentCategory.contentType() == ContentType.DISCIPLINE) {
                    return parentParentCategory;
                } else {
                    return getParentDiscipline(parentParentCategory);
                }
            }
        }
        return null;
    }

    /**
     * Same climb as for posts, starting from the quiz's parent under the QUIZ child type. The
     * question and event overloads below do the same with their own child types.
     */
    @Override
    public Category getParentDiscipline(@Nullable Quiz quiz) {
        if (quiz != null) {
            Content parentContent = contentManager.getContentParent(quiz.id(), ContentChildType.QUIZ);
            if (parentContent instanceof Category) {
                Category parentParentCategory = ((Category) parentContent);
                if (parentParentCategory.contentType() == ContentType.DISCIPLINE) {
                    return parentParentCategory;
                } else {
                    return getParentDiscipline(parentParentCategory);
                }
            }
        }
        return null;
    }

    /**
     * Returns the quiz's direct parent only when it is a CHAPTER. Otherwise it continues with
     * getParentDiscipline on that parent, so the result is then a DISCIPLINE ancestor or null.
     */
    @Override
    public Category getParentChapter(@Nullable Quiz quiz) {
        if (quiz != null) {
            Content parentContent = contentManager.getContentParent(quiz.id(), ContentChildType.QUIZ);
            if (parentContent instanceof Category) {
                Category parentParentCategory = ((Category) parentContent);
                if (parentParentCategory.contentType() == ContentType.CHAPTER) {
                    return parentParentCategory;
                } else {
                    return getParentDiscipline(parentParentCategory);
                }
            }
        }
        return null;
    }

    @Override
    public Category getParentDiscipline(@Nullable Question question) {
        if (question != null) {
            Content parentContent = contentManager.getContentParent(question.id(), ContentChildType.QUESTION);
            if (parentContent instanceof Category) {
                Category parentParentCategory = ((Category) parentContent);
                if (parentParentCategory.contentType() == ContentType.DISCIPLINE) {
                    return parentParentCategory;
                } else {
                    return getParentDiscipline(parentParentCategory);
                }
            }
        }
        return null;
    }

    @Override
    public Category getParentDiscipline(@Nullable Event event) {
        if (event != null) {
            Content parentContent = contentManager.getContentParent(event.id(), ContentChildType.EVENT);
            if (parentContent instanceof Category) {
                Category parentParentCategory = ((Category) parentContent);
                if (parentParentCategory.contentType() == ContentType.DISCIPLINE) {
                    return parentParentCategory;
                } else {
                    return getParentDiscipline(parentParentCategory);
                }
            }
        }
        return null;
    }

    /**
     * Recursive climb that returns the nearest strict ancestor whose type equals contentType. The
     * category passed in is never compared. It returns null when the chain ends or when category
     * is null.
     */
    @Override
    public Category getAncestorCategoryOfContentType(@Nullable Category category, ContentType contentType) {
        if (category != null) {
            Content parentContent = getCategoryParent(category.id(), ContentChildType.CATEGORY);
            if (parentContent instanceof Category) {
                Category parentParentCategory = ((Category) parentContent);
                if (parentParentCategory.contentType() == contentType) {
                    return parentParentCategory;
                } else {
                    return getAncestorCategoryOfContentType(parentParentCategory, contentType);
                }
            }
        }
        return null;
    }

    @Override
    public Category getParentDiscipline(@Nullable Category category) {
        if (category != null) {
            Content parentContent = getCategoryParent(category.id(), ContentChildType.CATEGORY);
            if (parentContent instanceof Category) {
                Category parentParentCategory = ((Category) parentContent);
                if (parentParentCategory.contentType() == ContentType.DISCIPLINE) {
                    return parentParentCategory;
                } else {
                    return getParentDiscipline(parentParentCategory);
                }
            }
        }
        return null;
    }

    /**
     * Looks at every direct parent of the category, since a category can have several. It returns
     * the first DISCIPLINE parent that itself has a COURSE_AND_QUIZ parent, so a discipline shared
     * by two trees is chosen only through its course-and-quiz link. Only one level is checked at
     * each step.
     */
    @Override
    public Category getParentDisciplineOfCourseAndQuiz(@Nullable Category category) {
        if (category != null) {
            List<Content> parents = contentManager.getCategoryParents(category.id());
            if (parents != null) {
                for (Content parent : parents) {
                    if (parent instanceof Category) {
                        Category disciplineCategory = ((Category) parent);
                        if (disciplineCategory.contentType() == ContentType.DISCIPLINE) {
                            // Is 'courseAndQuiz' also a parent ?
                            if (hasCategoryParentOfontentType(disciplineCategory.id(), ContentType.COURSE_AND_QUIZ)) {
                                return disciplineCategory;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * True if any direct Category parent of categoryId has the given type. Null or empty parent
     * lists give false.
     */
    private boolean hasCategoryParentOfontentType(String categoryId, ContentType contentType) {
        List<Content> parents = contentManager.getCategoryParents(categoryId);
        if (parents != null) {
            for (Content parent : parents) {
                if (parent instanceof Category) {
                    Category parentCategory = ((Category) parent);
                    if (parentCategory.contentType() == contentType) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Goes up to the parent and scans that parent's CATEGORY children in order, returning the
     * first whose type matches. It returns null if category is null, if the parent is not a
     * Category, or if no child matches.
     */
    @Override
    public Category getFirstSiblingOfContentType(@Nullable Category category, ContentType contentType) {
        if (category != null) {
            Content parentContent = getCategoryParent(category.id(), ContentChildType.CATEGORY);
            if (parentContent instanceof Category) {
                Category parentParentCategory = ((Category) parentContent);
                // The raw-List cast compiles without checks. It holds because only CATEGORY
                // children are requested; any other element would throw ClassCastException once
                // the loop reads it as a Category.
                List<Category> siblings = (List<Category>) (List) contentManager.getCategoryChildren(parentParentCategory, EnumSet.of(ContentChildType.CATEGORY));
                if (siblings != null) {
                    for (Category sibling : siblings) {
                        if (contentType == sibling.contentType()) {
                            return sibling;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void getCategorySubcategories(final Category category, ContentCallback<List<Category>> callback) {
        callback.onContentRetrieved(getCategorySubcategoryListInternal(category));
    }

    @Override
    public List<Category> getCategorySubcategories(Category category) {
        return getCategorySubcategoryListInternal(category);
    }

    /**
     * Null entries in the subcategory list are skipped, so the icon list may be shorter than the
     * subcategory list. Each entry pairs a category with its icon, which may be null.
     */
    @Override
    public void getCategorySubcategoriesWithIcon(final Category category, ContentCallback<List<CategoryWithIcon>> callback) {
        List<Category> list = getCategorySubcategoryListInternal(category);
        List<CategoryWithIcon> categoriesWithIconList = new ArrayList<>();
        if (list != null) {
            for (int i = 0, size = list.size(); i < size; i++) {
                Category cat = list.get(i);
                if (cat != null) {
                    CategoryWithIcon catWithIcon = createCategoryWithIcon(cat);
                    categoriesWithIconList.add(catWithIcon);
                }
            }
        }
        callback.onContentRetrieved(categoriesWithIconList);
    }

    @Override
    public List<CategoryWithIcon> getCategorySubcategoriesWithIcon(Category category) {
        List<Category> list = getCategorySubcategoryListInternal(category);
        List<CategoryWithIcon> categoriesWithIconList = new ArrayList<>();
        if (list != null) {
            for (int i = 0, size = list.size(); i < size; i++) {
                Category cat = list.get(i);
                if (cat != null) {
                    CategoryWithIcon catWithIcon = createCategoryWithIcon(cat);
                    categoriesWithIconList.add(catWithIcon);
                }
            }
        }
        return categoriesWithIconList;
    }

    /**
     * Flattens one level of HEADER categories. A header is kept only if it has subcategories, and
     * it is then followed directly by them; other categories are kept as they are. Example: [A,
     * H{B, C}, G{}, D] with H and G headers gives [A, H, B, C, D].
     */
    @Override
    public void getSecondaryMenuCategoriesWithIcon(Category category, ContentCallback<List<CategoryWithIcon>> callback) {
        List<Category> list = getCategorySubcategoryListInternal(category);
        List<Category> secondaryList = new ArrayList<>();
        List<CategoryWithIcon> categoriesWithIconList = new ArrayList<>();
        for (Category value : list) {
            if (value.contentType() == ContentType.HEADER) {
                List<Category> subcategories = getCategorySubcategoryListInternal(value);
                 if (subcategories.size()>0){
                    secondaryList.add(value);
                    secondaryList.addAll(subcategories);
                 }
            }
            else secondaryList.add(value);
        }

        for (Category cat : secondaryList) {
            CategoryWithIcon catWithIcon = createCategoryWithIcon(cat);
            categoriesWithIconList.add(catWithIcon);
        }
        callback.onContentRetrieved(categoriesWithIconList);
    }

    /**
     * Builds the list synchronously from the menu category; see
     * getStudyContentCategoryListInternal for which types are kept.
     */
    @Override
    public void getStudyContentCategoryList(ContentCallback<List<Category>> callback) {
        callback.onContentRetrieved(getStudyContentCategoryListInternal(contentManager.getMenuCategory()));
    }

    /**
     * The first call computes on a background AsyncTask and fills the cache in onPostExecute.
     * Later calls answer at once from the cache until something invalidates it. Two calls made
     * before the first task finishes each start their own task.
     */
    @Override
    public void getStudyContentInProgressList(final ContentCallback<Map<StudyContentCategory, List<StudyContentInProgress>>> callback) {
        if (studyContentInProgressList == null) {
            new AsyncTask<Void, Void, Map<StudyContentCategory, List<StudyContentInProgress>>>() {

                @Override
                protected Map<StudyContentCategory, List<StudyContentInProgress>> doInBackground(Void... voids) {
                    return getStudyContentInProgressListInternal();
                }

                @Override
                protected void onPostExecute(Map<StudyContentCategory, List<StudyContentInProgress>> studyContents) {
                    studyContentInProgressList = studyContents;
                    callback.onContentRetrieved(studyContents);
                }
            }.execute();
        } else {
            callback.onContentRetrieved(studyContentInProgressList);
        }
    }

    /**
     * Chooses the builder by content type: course-and-quiz, training, or the generic walk. The
     * result is handed to the callback but not stored in the cache. When the cache is already
     * filled, that cached generic map is returned whatever contentType is.
     */
    @Override
    public void getStudyContentInProgressList(final ContentType contentType,
                                              final ContentCallback<Map<StudyContentCategory, List<StudyContentInProgress>>> callback) {
        if (studyContentInProgressList == null) {
            new AsyncTask<Void, Void, Map<StudyContentCategory, List<StudyContentInProgress>>>() {

                @Override
                protected Map<StudyContentCategory, List<StudyContentInProgress>> doInBackground(Void... voids) {
                    if (ContentType.COURSE_AND_QUIZ == contentType) {
                        return getStudyContentInProgressListForCourseAndQuiz();
                    } else if (ContentType.TRAINING == contentType) {
                        return getStudyContentInProgressListForTraining();
                    } else {
                        return getStudyContentInProgressListInternal();
                    }
                }

                @Override
                protected void onPostExecute(Map<StudyContentCategory, List<StudyContentInProgress>> studyContents) {
                    callback.onContentRetrieved(studyContents);
                }
            }.execute();
        } else {
            callback.onContentRetrieved(studyContentInProgressList);
        }
    }

    /**
     * Synchronous variant: builds the generic map on the calling thread when the cache is empty
     * and keeps it.
     */
    @Override
    public Map<StudyContentCategory, List<StudyContentInProgress>> getStudyContentInProgressList() {
        if (studyContentInProgressList == null) {
            studyContentInProgressList = getStudyContentInProgressListInternal();
        }
        return studyContentInProgressList;
    }

    /**
     * Returns the leaf categories under the given category, meaning those that directly hold
     * posts, quizzes or questions.
     */
    @Override
    public void getCategoryLeavesSubcategories(final Category category, ContentCallback<List<Category>> callback) {
        callback.onContentRetrieved(getCategoryLeavesSubcategoriesInternal(category));
    }

    @Override
    public void areCourseAndQuizAvailableInCategory(Category category, ContentCallback<CourseAndQuizAvailabilityCategoryWrapper> callback) {
        callback.onContentRetrieved(areCourseAndQuizAvailableInCategory(category));
    }

    /**
     * Combines availability flags from the static store with the podcast and favorite state from
     * the dynamic store. The pair's first and second values go, in that order, into the wrapper's
     * third and fourth arguments. The favorite lookup is keyed by category id and appId.
     */
    @Override
    public CourseAndQuizAvailabilityCategoryWrapper areCourseAndQuizAvailableInCategory(Category category, String appId) {
        Pair<Boolean, Boolean> result = contentManager.areCourseAndQuizAvailableInDiscipline(category);
        boolean isAnnalsAvailableInDiscipline = contentManager.isAnnalsAvailableInDiscipline(category);
        boolean areCoursesPodcastable = contentManager.canBePodcasted(category);
        boolean isCoursesPodcasted = dynamicContentManager.isPodcasted(category.id());
        boolean isCoursesFavorite = dynamicContentManager.isFavorite(category.id(), appId);
        return CourseAndQuizAvailabilityCategoryWrapper.create(category, result.first, result.second, isAnnalsAvailableInDiscipline, areCoursesPodcastable, isCoursesPodcasted, isCoursesFavorite);
    }

    /**
     * Same as the appId variant, but the favorite flag is fixed to false and the dynamic favorite
     * store is not consulted.
     */
    @Override
    public CourseAndQuizAvailabilityCategoryWrapper areCourseAndQuizAvailableInCategory(Category category) {
        Pair<Boolean, Boolean> result = contentManager.areCourseAndQuizAvailableInDiscipline(category);
        boolean isAnnalsAvailableInDiscipline = contentManager.isAnnalsAvailableInDiscipline(category);
        boolean areCoursesPodcastable = contentManager.canBePodcasted(category);
        boolean isCoursesPodcasted = dynamicContentManager.isPodcasted(category.id());
        return CourseAndQuizAvailabilityCategoryWrapper.create(category, result.first, result.second, isAnnalsAvailableInDiscipline, areCoursesPodcastable, isCoursesPodcasted, false);
    }

    @Override
    public void areCourseAndQuizAvailableInCategory(Category category, String appId, ContentCallback<CourseAndQuizAvailabilityCategoryWrapper> callback) {
        Pair<Boolean, Boolean> result = contentManager.areCourseAndQuizAvailableInDiscipline(category);
        boolean isAnnalsAvailableInDiscipline = contentManager.isAnnalsAvailableInDiscipline(category);
        boolean areCoursesPodcastable = contentManager.canBePodcasted(category);
        boolean isCoursesPodcasted = dynamicContentManager.isPodcasted(category.id());
        boolean isCoursesFavorite = dynamicContentManager.isFavorite(category.id(), appId);
        callback.onContentRetrieved(CourseAndQuizAvailabilityCategoryWrapper.create(category, result.first, result.second, isAnnalsAvailableInDiscipline, areCoursesPodcastable, isCoursesPodcasted, isCoursesFavorite));
    }

    /**
     * Returns the first stored post whose type is INSTRUCTIONS, in store order. It returns null
     * when the store returns no posts or none of that type.
     */
    @Override
    public Post getInstructionsPost() {
        List<Post> posts = contentManager.getStoredPosts();
        if (posts != null) {
            for (Post post : posts) {
                if (ContentType.INSTRUCTIONS == post.contentType()) {
                    return post;
                }
            }
        }

        return null;
    }

    /**
     * Casts the POST-filtered children to posts; this holds as long as the filter yields Post
     * instances only.
     */
    @Override
    public List<Post> getCategoryPostChildren(final Category category) {
        return (List<Post>) (List) contentManager.getCategoryChildren(category, EnumSet.of(ContentChildType.POST));
    }

    @Override
    public void getCategoryPostChildren(final Category category, ContentCallback<List<Post>> callback) {
        callback.onContentRetrieved((List<Post>) (List) contentManager.getCategoryChildren(category, EnumSet.of(ContentChildType.POST)));
    }

    /**
     * Yields one pair per input category, in input order. Categories without posts still get a
     * pair, with whatever list the store returned.
     */
    @Override
    public void getCategoryPostChildren(final List<Category> categoryList,
                                        ContentCallback<List<Pair<Category, List<Post>>>> callback) {
        List<Pair<Category, List<Post>>> result = new ArrayList<>();
        for (final Category category : categoryList) {
            List<Post> postList = (List<Post>) (List) contentManager.getCategoryChildren(category, EnumSet.of(ContentChildType.POST));
            result.add(new Pair<>(category, postList));
        }
        callback.onContentRetrieved(result);
    }

    /**
     * Each POST child is cast to Post and wrapped with its first media as the logo. The list is
     * presized to the child count because there is exactly one wrapper per child.
     */
    @Override
    public void getCategoryPostWithLogoChildren(final Category category, ContentCallback<List<PostWithLogo>> callback) {
        List<Content> list = contentManager.getCategoryChildren(category, EnumSet.of(ContentChildType.POST));
        List<PostWithLogo> postsWithLogoList = new ArrayList<>(list.size());
        for (int i = 0, size = list.size(); i < size; i++) {
            PostWithLogo postWithLogo = createPostWithLogo((Post) list.get(i));
            postsWithLogoList.add(postWithLogo);
        }
        callback.onContentRetrieved(postsWithLogoList);
    }

    @Override
    public void getCategorySponsorChildren(final Category eventCategory, ContentCallback<List<SponsorWithLogo>> callback) {
        callback.onContentRetrieved(getCategorySponsorChildren(eventCategory));
    }

    /**
     * Each SPONSOR child is wrapped with its first media as the logo. A sponsor without medias
     * gets a null logo.
     */
    @Override
    public List<SponsorWithLogo> getCategorySponsorChildren(final Category eventCategory) {
        List<Content> list = contentManager.getCategoryChildren(eventCategory, EnumSet.of(ContentChildType.SPONSOR));
        List<SponsorWithLogo> sponsorsWithLogoList = new ArrayList<>(list.size());
        for (int i = 0, size = list.size(); i < size; i++) {
            SponsorWithLogo sponsorWithLogo = createSponsorWithLogo((Sponsor) list.get(i));
            sponsorsWithLogoList.add(sponsorWithLogo);
        }
        return sponsorsWithLogoList;
    }

    @Override
    public void getCategoryEventChildren(final Category eventCategory, ContentCallback<List<EventWithLogo>> callback) {
        List<Content> list = contentManager.getCategoryChildren(eventCategory, EnumSet.of(ContentChildType.EVENT));
        List<EventWithLogo> eventsWithLogoList = new ArrayList<>(list.size());
        for (int i = 0, size = list.size(); i < size; i++) {
            EventWithLogo eventWithLogo = createEventWithLogo((Event) list.get(i));
            eventsWithLogoList.add(eventWithLogo);
        }
        callback.onContentRetrieved(eventsWithLogoList);
    }

    @Override
    public List<ApplicationDescription> getCategoryApplicationDescriptionChildren(final Category findMyJobCategory) {
        return (List<ApplicationDescription>) (List) contentManager.getCategoryChildren(findMyJobCategory,
                EnumSet.of(ContentChildType.CATALOG_APPLICATION));
    }

    @Override
    @Deprecated
    public void getCategoryApplicationDescriptionChildren(final Category findMyJobCategory,
                                                          ContentCallback<List<ApplicationDescription>> callback) {
        callback.onContentRetrieved((List<ApplicationDescription>) (List) contentManager.getCategoryChildren(findMyJobCategory,
                EnumSet.of(ContentChildType.CATALOG_APPLICATION)));
    }

    /**
     * The local store is consulted only for a logged-in user. When no one is logged in, or the
     * post is not stored, the post is fetched from the network. Network errors are turned into a
     * null result, so the caller gets null rather than an error.
     */
    @Override
    public void getPost(String postId, final ContentCallback<Post> callback) {
        Post post = null;
        if (userSessionManager.isLoggedIn()) {
            post = contentManager.getPost(postId);
        }

        if (post != null) {
            callback.onContentRetrieved(post);
        } else {
            networkManager.getPost(postId, new NetworkCallback<Post>() {
                @Override
                public void onSuccess(Post response) {
                    callback.onContentRetrieved(response);
                }

                @Override
                public void onError(Error error) {
                    callback.onContentRetrieved(null);
                }
            });
        }
    }

    @Override
    public Post getPost(String postId) {
        return contentManager.getPost(postId);
    }

    /**
     * Null when the post is not stored locally, because createPostWithLogo passes null through. No
     * network fallback is tried here.
     */
    @Override
    public void getPostWithLogo(String postId, ContentCallback<PostWithLogo> callback) {
        Post post = contentManager.getPost(postId);
        PostWithLogo postWithLogo = createPostWithLogo(post);
        callback.onContentRetrieved(postWithLogo);
    }

    /**
     * Get random questions in all the disciplines of a specific Root Category (f.i : "courseAndQuiz" or "training")
     * In order to do this :
     * Get Disciplines of the root category then, in each discipline, get Chapters (and sub disciplines)
     * Then get every questions inside each chapter
     */
    @Override
    public List<QuizContent> getRandomQuestions(int maxNumberOfQuizContents, ContentType contentType, boolean includeExtrasAndLinked) {
        List<QuizContent> questionList = new ArrayList<>();
        Category rootCategory = null;
        if (ContentType.TRAINING == contentType) {
            rootCategory = contentManager.getFirstCategoryForContentType(ContentType.TRAINING);
            if (rootCategory == null) {
                return questionList;
            }
            List<Category> trainingChildrenList = getCategorySubcategoryListInternal(rootCategory);
            rootCategory = null; // Only the first 'testing' category is used
            for (Category subCategory : trainingChildrenList) {
                if (ContentType.TESTING == subCategory.contentType()) {
                    rootCategory = subCategory;
                    break;
                }
            }
        } else if (ContentType.COURSE_AND_QUIZ == contentType) {
            rootCategory = contentManager.getFirstCategoryForContentType(ContentType.COURSE_AND_QUIZ);
        }

        // Reached when no training category has a TESTING child, or when contentType is neither
        // TRAINING nor COURSE_AND_QUIZ.
        if (rootCategory == null) {
            return questionList;
        }

        // randomQuestions starts as the very list object returned by the early exits, so a fill
        // through the pass loop adds to that same list.
        List<QuizContent> randomQuestions = questionList;

        //List of all disciplines of the root category
        List<Category> disciplineList = getCategorySubcategoryListInternal(rootCategory);

        //Key : Discipline, Value : List of quizContent
        Map<Category, List<QuizContent>> categoryQuizContentListMap = new HashMap<>();

        for (Category discipline : disciplineList) {
            // A discipline is skipped only when extras are excluded and the discipline is not
            // flagged includeDisciplineInResults. With includeExtrasAndLinked set, every
            // discipline is collected.
            if (!includeExtrasAndLinked && !discipline.includeDisciplineInResults()) {
                //Don't add contents to the map
            } else {
                //If we have to include extra discipline or discipline that are marked as 'includeDisciplineInResults'
                //Chapters are random, we keep all the quizzes inside them

                //List of all modules of the courseAndQuiz/discipline
                List<Category> chapterList = getChapterChildren(discipline, false);
                if (!includeExtrasAndLinked) {
                    Iterator<Category> iterator = chapterList.iterator();
                    while (iterator.hasNext()) {
                        Category chapter = iterator.next();
                        if (ContentType.EXTRA == chapter.contentType()) {
                            iterator.remove();
                        }
                    }
                }
                Collections.shuffle(chapterList); // shuffle chapterList (not display order), then we don't keep the first chapter of each discipline

                // Course disciplines merge the quiz contents of all their chapters into one list
                // per discipline, created on first use. Each content is tagged with its chapter as
                // parent category, so picks keep track of where they came from.
                if (ContentType.COURSE_AND_QUIZ == contentType) {
                    //For each module, get the quiz and retrieve its questions
                    for (Category chapter : chapterList) {
                        if (ContentType.CHAPTER == chapter.contentType()) {
                            List<QuizContent> questionForChapter = getCategoryQuizChildren(chapter, null);
                            for (QuizContent quizContent : questionForChapter) {
                                quizContent.setParentCategory(chapter);
                            }

                            if (categoryQuizContentListMap.get(discipline) == null) {
                                categoryQuizContentListMap.put(discipline, new ArrayList<QuizContent>());
                            }
                            categoryQuizContentListMap.get(discipline).addAll(questionForChapter);
                        }
                    }

                } else if (ContentType.TRAINING == contentType) {
                    // Training disciplines take all quiz contents of the whole discipline tree,
                    // tagged with the discipline itself as parent category.
                    List<QuizContent> questionForDiscipline = getCategoryQuizChildren(discipline, null);
                    for (QuizContent quizContent : questionForDiscipline) {
                        quizContent.setParentCategory(discipline);
                    }

                    categoryQuizContentListMap.put(discipline, questionForDiscipline);
                }
            }
        }

        // Caps the target at the number of questions available under the root. Example: 12
        // questions under the root and 20 requested gives maxCount 12, so the loop below cannot
        // ask for more than exist.
        int maxCount = Math.min(contentManager.getNumberOfQuestionsInCategory(rootCategory), maxNumberOfQuizContents);

        // With exactly one discipline, the work goes to the single-category overload with the
        // requested maximum and extras off. The map built above is not used then, nor is maxCount
        // or the includeExtrasAndLinked filter. With no discipline, the map is empty and the loop
        // below adds nothing.
        if (disciplineList.size() == 1) {
            Category category = disciplineList.get(0);
            randomQuestions = getRandomQuestions(category, maxNumberOfQuizContents, false);
        } else { //disciplineList.size() > 1

            // The loop ends when enough distinct questions are picked, or when none is left to pick.
            while (randomQuestions.size() < maxCount && hasQuestionLeftToPick(randomQuestions, categoryQuizContentListMap)) {
                // Each pass adds at most one new question per discipline, so filling 10 questions
                // from 3 disciplines takes at least 4 passes.
                doGetRandomQuestionsForCategory(randomQuestions, maxNumberOfQuizContents, categoryQuizContentListMap);
            }
        }

        return randomQuestions;
    }

    /**
     * Get all the random questions of ONE category, not branch.
     *
     * @param category            The category to find the question in it's children
     * @param maxNumberOfQuestion The max amount of questions we want
     * @param includeExtras       Also take the subcategories of the extra chapters
     * @return The random quiz contents, one question each
     */
    @Override
    public List<QuizContent> getRandomQuestions(Category category, int maxNumberOfQuestion, boolean includeExtras) {
        // The list stays empty, or partly filled, if anything in the try block throws; see the
        // catch below.
        List<QuizContent> randomQuestions = new ArrayList<>();
        try {
            // Example: 30 questions in the category and 10 requested gives 10 to return; 8
            // questions and 10 requested gives 8.
            int numberOfQuestionsInCat = contentManager.getNumberOfQuestionsInCategory(category);
            int numberOfQuestionsToReturn = Math.min(maxNumberOfQuestion, numberOfQuestionsInCat);

            //Key : Discipline, Value : List of quizContent
            Map<Category, List<QuizContent>> categoryQuizContentListMap = new HashMap<>();

            //List of all chapters of the category (including subDiscipline)
            List<Category> chapterList = getChapterChildren(category, false);
            // A copy, so that adding extra subcategories does not change the chapter list being
            // iterated.
            List<Category> randomCategories = new ArrayList<>(chapterList);

            if (includeExtras) {
                for (Category cat : chapterList) {
                    if (cat == null) continue;

                    if (ContentType.EXTRA == cat.contentType()) {
                        List<Category> categories = getCategorySubcategories(cat);
                        randomCategories.addAll(categories);
                    }
                }
            }

            Collections.shuffle(randomCategories); // shuffle chapterList (not display order), then we don't keep the first chapter of each discipline

            // Only CHAPTER entries with at least one quiz content become map keys. Each content is
            // tagged with its chapter as parent category.
            for (Category chapter : randomCategories) {
                if (ContentType.CHAPTER == chapter.contentType()) {
                    List<QuizContent> questionForChapter = getCategoryQuizChildren(chapter, null);

                    if (!questionForChapter.isEmpty()) {
                        for (QuizContent quizContent : questionForChapter) {
                            quizContent.setParentCategory(chapter);
                        }

                        categoryQuizContentListMap.put(chapter, questionForChapter);
                    }
                }
            }

            // Exactly the requested amount of contents
            if (numberOfQuestionsInCat == maxNumberOfQuestion
                    // Fewer contents than requested
                    || numberOfQuestionsToReturn < maxNumberOfQuestion) {

                // This branch runs when the category holds exactly the requested count, or fewer
                // than requested. Every question of every CompleteQuiz is wrapped as a
                // single-question CompleteQuiz carrying its chapter, so all questions are returned
                // in shuffled order. Bare Question entries in the map are not included by this
                // expansion.
                List<QuizContent> allQuestions = new ArrayList<>();
                for (List<QuizContent> quizContentList : categoryQuizContentListMap.values()) {
                    for (QuizContent quizContent : quizContentList) {
                        if (quizContent instanceof CompleteQuiz && ((CompleteQuiz) quizContent).questionList() != null && !((CompleteQuiz) quizContent).questionList().isEmpty()) {
                            for (Question question : ((CompleteQuiz) quizContent).questionList()) {
                                question.setParentCategory(((CompleteQuiz) quizContent).getParentCategory());
                                CompleteQuiz qc = CompleteQuiz.create(((CompleteQuiz) quizContent).quiz(), Collections.singletonList(question));
                                qc.setParentCategory(((CompleteQuiz) quizContent).getParentCategory());
                                allQuestions.add(qc);
                            }
                        }
                    }
                }

                // Shuffles all questions together, so the chapter grouping from the map leaves no
                // trace in the result order.
                Collections.shuffle(allQuestions);

                randomQuestions.addAll(allQuestions);

            } else {
                // More contents than requested, will try to get a QuizContent for each chapter

                // Only one chapter ?
                if (categoryQuizContentListMap.keySet().size() == 1) {
                    // More questions than requested, all from a single chapter. Every question is
                    // expanded, shuffled, and the first numberOfQuestionsToReturn are kept.
                    // Example: 30 questions and 10 requested gives a random 10 of the 30.
                    List<QuizContent> allQuestions = new ArrayList<>();
                    for (List<QuizContent> quizContentList : categoryQuizContentListMap.values()) {
                        for (QuizContent quizContent : quizContentList) {
                            if (quizContent instanceof CompleteQuiz && ((CompleteQuiz) quizContent).questionList() != null && !((CompleteQuiz) quizContent).questionList().isEmpty()) {
                                for (Question question : ((CompleteQuiz) quizContent).questionList()) {
                                    question.setParentCategory(((CompleteQuiz) quizContent).getParentCategory());
                                    CompleteQuiz qc = CompleteQuiz.create(((CompleteQuiz) quizContent).quiz(), Collections.singletonList(question));
                                    qc.setParentCategory(((CompleteQuiz) quizContent).getParentCategory());
                                    allQuestions.add(qc);
                                }
                            }
                        }
                    }

                    Collections.shuffle(allQuestions);

                    // The cut uses the smaller of the target and the expanded count, so subList
                    // stays in range when some contents expand to fewer questions than the store
                    // counted.
                    randomQuestions.addAll(allQuestions.subList(0, Math.min(numberOfQuestionsToReturn, allQuestions.size())));
                } else {
                    // Round-robin across chapters. Like the multi-discipline case, this loop ends
                    // once enough unique picks are found, or when none is left to pick.
                    while (randomQuestions.size() < numberOfQuestionsToReturn && hasQuestionLeftToPick(randomQuestions, categoryQuizContentListMap)) {
                        // With several chapters, repeated passes take at most one new question
                        // from each chapter per pass.
                        doGetRandomQuestionsForCategory(randomQuestions, numberOfQuestionsToReturn, categoryQuizContentListMap);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends generation and only logs. The method still returns whatever was
            // collected before the failure, possibly nothing.
            Timber.e("Could not generate random quiz for discipline");
        }
        return randomQuestions;
    }

    /**
     * Runs one pass over the map's entries in a fresh random order. Each entry gets up to N random
     * tries to add a question not yet in the list, where N is the question count of that entry's
     * category. The pass stops early once the list reaches maxNumberOfQuizContents.
     */
    private void doGetRandomQuestionsForCategory(List<QuizContent> randomQuestions, int maxNumberOfQuizContents, Map<Category, List<QuizContent>> categoryQuizContentListMap) {

        List<Map.Entry<Category, List<QuizContent>>> categoryQuizContentListSet = new ArrayList<>(categoryQuizContentListMap.entrySet());

        Collections.shuffle(categoryQuizContentListSet);

        //"Round-robin" the disciplines
        for (Map.Entry<Category, List<QuizContent>> entry : categoryQuizContentListSet) {
            // The try count is the category's question count, so an entry whose category reports 0
            // questions gets no try at all in this pass.
            int numberOfTryPerDiscipline = contentManager.getNumberOfQuestionsInCategory(entry.getKey());
            for (int i = 0; i < numberOfTryPerDiscipline; i++) { // do n try to find a unique question
                //Pick one question from this discipline, add it to the list of questions if it was'nt already done
                if (pickOneQuestion(randomQuestions, entry.getValue())) {
                    // One successful pick per entry per pass; moving on after it spreads picks
                    // across disciplines or chapters.
                    break;
                }
            }


            //If there is enough questions, return them
            if (randomQuestions.size() >= maxNumberOfQuizContents) {
                // Checked after each entry, so a pass can end before every entry has had its turn.
                // Example: with a maximum of 10 and the list at 9, the first successful pick ends
                // the pass.
                break;
            }
        }
    }

    /**
     * True while some question of the map is not in the list yet, in the form pickOneQuestion adds
     * it. A pass of random picks can miss the last ones, so only this tells that none is left.
     */
    private boolean hasQuestionLeftToPick(List<QuizContent> questions, Map<Category, List<QuizContent>> categoryQuizContentListMap) {
        for (List<QuizContent> quizzes : categoryQuizContentListMap.values()) {
            for (QuizContent quizContent : quizzes) {
                // A bare Question counts as left when it is not already in the list.
                if (quizContent instanceof Question && !questions.contains(quizContent)) {
                    return true;
                } else if (quizContent instanceof CompleteQuiz && ((CompleteQuiz) quizContent).questionList() != null) {
                    for (Question question : ((CompleteQuiz) quizContent).questionList()) {
                        // Picks the same form pickOneQuestion would add: the bare question when
                        // its content is empty, otherwise a single-question CompleteQuiz, so the
                        // containment test compares like with like.
                        QuizContent picked = TextUtils.isEmpty(question.content()) ? question
                                : CompleteQuiz.create(((CompleteQuiz) quizContent).quiz(), Collections.singletonList(question));
                        if (!questions.contains(picked)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Chooses a random entry, and within a CompleteQuiz a random question, then adds it only if an
     * equal item is not already present. It returns true only when something was added, and false
     * for a null or empty list, a duplicate, or a quiz without questions.
     */
    private boolean pickOneQuestion(List<QuizContent> questions, List<QuizContent> quizzes) {
        if (quizzes == null || quizzes.isEmpty()) return false;

        // With a single element, that element is used and no Random is created; for larger lists,
        // nextInt(size) yields an index from 0 to size - 1.
        QuizContent randomQuizContent = quizzes.get(quizzes.size() - 1);

        if (quizzes.size() > 1)
            randomQuizContent = quizzes.get(new Random().nextInt(quizzes.size()));

        //If the question is not already in the list, add it, else don't
        if (randomQuizContent instanceof Question) {
            if (!questions.contains(randomQuizContent)) {
                questions.add(randomQuizContent);
                return true;
            }
        } else if (randomQuizContent instanceof CompleteQuiz) {
            CompleteQuiz quiz = ((CompleteQuiz) randomQuizContent);
            if (quiz.questionList() != null && !quiz.questionList().isEmpty()) {
                Question question = quiz.questionList().get(quiz.questionList().size() - 1);

                if (quiz.questionList().size() > 1)
                    question = quiz.questionList().get(new Random().nextInt(quiz.questionList().size()));

                // The chosen question is tagged with the quiz's parent category even when it then
                // turns out to be a duplicate and is not added.
                question.setParentCategory(quiz.getParentCategory());

                // Questions with content are added wrapped in a single-question CompleteQuiz tied
                // to the source quiz. Questions with empty content are added bare.
                if (!TextUtils.isEmpty(question.content())) {
                    CompleteQuiz qc = CompleteQuiz.create(quiz.quiz(), Collections.singletonList(question));
                    qc.setParentCategory(quiz.getParentCategory());
                    if (!questions.contains(qc)) {
                        questions.add(qc);
                        return true;
                    }
                } else {
                    if (!questions.contains(question)) {
                        questions.add(question);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Uses the category's own app id when it is non-empty; otherwise it uses the current session
     * app id. The content argument does not affect the result.
     */
    private String getAppIdForContent(@Nullable Content content, @Nullable Category category) {
        if (category != null && !TextUtils.isEmpty(category.appId())) {
            return category.appId();
        } else {
            return userSessionManager.getCurrentAppId();
        }
    }


    @Override
    public void setNewTemporaryQuestionState(Question question, QuestionProgressionStatus status, List<Integer> selectedIndexList) {
        // Only the question and status are set; appId, context, ids map and parent are null,
        // because this progression is never stored or posted.
        QuestionProgression questionProgression = QuestionProgression.create(null, ContentChild.create(question), null, null, status, selectedIndexList, null);
        temporaryQuestionProgressionList.add(questionProgression);
    }

    @Override
    public QuestionProgression getTemporaryQuestionProgression(Question question) {
        if (temporaryQuestionProgressionList != null) {
            for (Progression progression : temporaryQuestionProgressionList) {
                // Matches ids ignoring case and returns the first match. The cast holds for
                // entries added by setNewTemporaryQuestionState, but
                // getTemporaryQuestionProgressionList hands out the live list, so callers can put
                // other kinds in it.
                if (progression.content().id().equalsIgnoreCase(question.id())) {
                    return (QuestionProgression) progression;
                }
            }
        }
        return null;
    }

    @Override
    public void clearTemporaryQuestionsProgression() {
        if (temporaryQuestionProgressionList != null) {
            temporaryQuestionProgressionList.clear();
        }
    }

    @Override
    public List<Progression> getTemporaryQuestionProgressionList() {
        // Returns the live list, not a copy. Changes made by the caller are seen by
        // getTemporaryQuestionProgression and wiped by clearTemporaryQuestionsProgression.
        return temporaryQuestionProgressionList;
    }

    @Override
    public void getCategoryQuizChildren(final Category category, ContentCallback<List<QuizContent>> callback,
                                        ContentType quizType) {
        callback.onContentRetrieved(getCategoryQuizChildren(category, quizType));
    }


    @Override
    public void getCategoryIcon(final Category category, ContentCallback<File> callback) {
        callback.onContentRetrieved(getCategoryIcon(category));
    }

    /**
     * Returns the file path the store gives for the icon media, without checking that the file
     * exists. It is null when the category has no icon or the icon media is unknown.
     */
    @Override
    public File getCategoryIcon(final Category category) {
        File result = null;
        MediaWithFile mediaWithFile = getCategoryIconInternal(category);
        if (mediaWithFile != null) {
            result = mediaWithFile.mediaFile();
        }
        return result;
    }

    @Override
    public void getQuestion(String questionId, ContentCallback<Question> callback) {
        callback.onContentRetrieved(contentManager.getQuestion(questionId));
    }

    @Override
    public Question getQuestion(String questionId) {
        return contentManager.getQuestion(questionId);
    }

    @Override
    public void getQuiz(String quizId, ContentCallback<Quiz> callback) {
        callback.onContentRetrieved(contentManager.getQuiz(quizId));
    }

    @Override
    public Quiz getQuiz(String quizId) {
        return contentManager.getQuiz(quizId);
    }

    /**
     * Starts one resolution per media child. Each reports to onMediaReady, which calls back once
     * all contentMediaListSize reports are in. With no media children the callback gets an empty
     * list at once.
     */
    private void getMediasForContent(ContentWithMedia contentWithMedia, ContentCallback<List<MediaWithFile>> callback) {
        final ArrayList<MediaWithFile> mediaWithFileList = new ArrayList<>();
        List<ContentChild> contentMediaList = contentWithMedia.mediaList();
        if (contentMediaList != null && !contentMediaList.isEmpty()) {
            int contentMediaListSize = contentMediaList.size();
            for (int i = 0; i < contentMediaListSize; i++) {
                ContentChild contentChild = contentMediaList.get(i);
                String mediaId = contentChild.id();
                Media media = contentManager.getMedium(mediaId);
                getMediaFile(callback, mediaWithFileList, contentMediaListSize, media);
            }
        } else {
            callback.onContentRetrieved(Collections.<MediaWithFile>emptyList());
        }
    }

    @Override
    public void getMedia(Post post, ContentCallback<List<MediaWithFile>> callback) {
        getMediasForContent(post, callback);
    }

    /**
     * Downloads to the file on every call, whether or not it already exists. On failure it tries
     * the compressed fallback URL once, when the media has a different one. Any missing media,
     * media info or file, or a failure after the fallback, gives null.
     */
    @Override
    public void getMediaFile(final MediaWithFile media, final ContentCallback<MediaWithFile> callback) {

        if (media != null && media.media() != null && media.mediaFile() != null) {
            networkManager.downloadFile(media.media().downloadUrl(), media.mediaFile(), new NetworkCallback<Void>() {
                @Override
                public void onSuccess(Void response) {
                    callback.onContentRetrieved(media);
                }

                @Override
                public void onError(Error error) {
                    if (media.media() != null && media.media().hasDifferentFallbackUrl()) {
                        networkManager.downloadFile(media.media().urlCompressedFallback(), media.mediaFile(), new NetworkCallback<Void>() {

                            @Override
                            public void onSuccess(Void response) {
                                callback.onContentRetrieved(media);
                            }

                            @Override
                            public void onError(Error error) {
                                callback.onContentRetrieved(null);
                            }
                        });
                    } else {
                        callback.onContentRetrieved(null);
                    }
                }
            });
        } else {
            callback.onContentRetrieved(null);
        }
    }


    /**
     * Reuses a file that already exists on disk. Otherwise it downloads the file, then tries the
     * fallback URL once when it differs. Every outcome still reports the media with its file path,
     * so a failed download yields an entry whose file may be absent. An unknown media reports
     * null, which is removed later.
     */
    private void getMediaFile(final ContentCallback<List<MediaWithFile>> callback,
                              final List<MediaWithFile> results,
                              final int contentMediaListSize,
                              final Media media) {

        if (media != null) {
            final File mediaFile = contentManager.getMediumFile(media);
            // getMediumFile is expected to return a non-null path here, since exists() is called
            // on it without a check.
            if (mediaFile.exists()) {
                onMediaReady(contentMediaListSize, results, callback, media, mediaFile);
            } else {
                networkManager.downloadFile(media.downloadUrl(), mediaFile, new NetworkCallback<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        onMediaReady(contentMediaListSize, results, callback, media, mediaFile);
                    }

                    @Override
                    public void onError(Error error) {
                        //If the media has a different value for its fallback url and it failed, a smaller media will be downloaded
                        if (!media.hasDifferentFallbackUrl()) {
                            // Without a distinct fallback URL a failed download is not retried,
                            // and the media is still counted so the callback is not held back.
                            onMediaReady(contentMediaListSize, results, callback, media, mediaFile);
                        } else {
                            networkManager.downloadFile(media.urlCompressedFallback(), mediaFile, new NetworkCallback<Void>() {
                                @Override
                                public void onSuccess(Void response) {
                                    onMediaReady(contentMediaListSize, results, callback, media, mediaFile);
                                }

                                @Override
                                public void onError(Error error) {
                                    onMediaReady(contentMediaListSize, results, callback, media, mediaFile);
                                }
                            });
                        }
                    }
                });
            }
        } else {
            // Media not found locally: counted as a null result, removed once all medias are ready
            onMediaReady(contentMediaListSize, results, callback, null, null);
        }
    }

    /**
     * Collects one report per media and fires the callback once the expected count is reached,
     * after removing null placeholders. Results arrive in completion order, so downloads can
     * reorder them. Example: 3 medias, the second unknown, gives [m1, null, m3] and then [m1, m3]
     * is delivered.
     */
    private void onMediaReady(int contentMediaListSize, List<MediaWithFile> mediaWithFileList,
                              ContentCallback<List<MediaWithFile>> callback,
                              @Nullable Media media, File mediaFile) {

        if (media == null) {
            mediaWithFileList.add(null);
        } else {
            mediaWithFileList.add(MediaWithFile.create(media, mediaFile));
        }

        // Equality rather than >= means the callback fires exactly once, on the report that
        // completes the count.
        if (mediaWithFileList.size() == contentMediaListSize) {

            // Remove null elements
            for (Iterator<MediaWithFile> it = mediaWithFileList.iterator(); it.hasNext(); ) {
                if (it.next() == null) {
                    it.remove();
                }
            }

            callback.onContentRetrieved(mediaWithFileList);
        }
    }

    @Override
    public void getMedia(Question question, ContentCallback<List<MediaWithFile>> callback) {
        getMediasForContent(question, callback);
    }

    @Override
    public void getMedia(Quiz quiz, ContentCallback<List<MediaWithFile>> callback) {
        getMediasForContent(quiz, callback);
    }

    @Override
    public void getSponsor(String sponsorId, ContentCallback<SponsorWithLogo> callback) {
        Sponsor sponsor = contentManager.getSponsor(sponsorId);
        SponsorWithLogo sponsorWithLogo = createSponsorWithLogo(sponsor);
        callback.onContentRetrieved(sponsorWithLogo);
    }

    /**
     * True when the local store knows the sponsor id; no network lookup is made.
     */
    @Override
    public boolean hasSponsor(String sponsorId) {
        Sponsor sponsor = contentManager.getSponsor(sponsorId);
        return (sponsor != null);
    }

    @Override
    public @Nullable
    MyFutureBox getSchoolBasketRootBox() {
        return contentManager.readSchoolBasketRootBox();
    }

    /**
     * Wraps every sponsor in the store's map, in the order the map iterates its values. The result
     * is empty when the map is null.
     */
    @Override
    public List<SponsorWithLogo> getSponsortList() {
        List<SponsorWithLogo> result = new ArrayList<>();
        Map<String, Sponsor> sponsortList = contentManager.getSponsorsMap();
        if (sponsortList != null) {
            List<Sponsor> sponsortListArray = new ArrayList<>(sponsortList.values());
            for (Sponsor sponsor : sponsortListArray) {
                result.add(createSponsorWithLogo(sponsor));
            }
        }
        return result;
    }

    @Override
    public List<SponsorWithMedias> getSponsortListWithMedias() {
        List<SponsorWithMedias> result = new ArrayList<>();
        Map<String, Sponsor> sponsortList = contentManager.getSponsorsMap();
        if (sponsortList != null) {
            List<Sponsor> sponsortListArray = new ArrayList<>(sponsortList.values());
            for (Sponsor sponsor : sponsortListArray) {
                result.add(createSponsorWithMedias(sponsor));
            }
        }
        return result;
    }

    /**
     * A stored event is answered at once, with its first stored media as logo. Otherwise the event
     * is fetched from the network, its medias are resolved through fetchMedias, and the first
     * media becomes the logo. Network errors and null events give null.
     */
    @Override
    public void fetchEventWithLogo(String eventId, final ContentCallback<EventWithLogo> callback) {
        Event event = contentManager.getEvent(eventId);
        if (event != null) {
            callback.onContentRetrieved(createEventWithLogo(event));
        } else {
            networkManager.getEvent(new NetworkCallback<Event>() {

                @Override
                public void onSuccess(final Event event) {
                    if (event != null) {
                        fetchMedias(event, new ContentCallback<List<MediaWithFile>>() {
                            @Override
                            public void onContentRetrieved(List<MediaWithFile> mediaWithFileList) {
                                if (mediaWithFileList != null && !mediaWithFileList.isEmpty()) {
                                    callback.onContentRetrieved(EventWithLogo.create(event, mediaWithFileList.get(0)));
                                } else {
                                    callback.onContentRetrieved(EventWithLogo.create(event, null));
                                }
                            }
                        });
                    } else {
                        callback.onContentRetrieved(null);
                    }
                }

                @Override
                public void onError(Error error) {
                    callback.onContentRetrieved(null);
                }
            }, eventId);
        }
    }

    /**
     * Same pattern as fetchEventWithLogo: a locally stored sponsor is answered at once; otherwise
     * the sponsor is fetched, then all its medias, placeholders included, are attached.
     */
    @Override
    public void fetchSponsorWithMedias(String sponsorId, final ContentCallback<SponsorWithMedias> callback) {
        Sponsor sponsor = contentManager.getSponsor(sponsorId);
        if (sponsor != null) {
            callback.onContentRetrieved(createSponsorWithMedias(sponsor));
        } else {
            networkManager.getSponsor(new NetworkCallback<Sponsor>() {

                @Override
                public void onSuccess(final Sponsor sponsor) {
                    if (sponsor != null) {
                        fetchMedias(sponsor, new ContentCallback<List<MediaWithFile>>() {
                            @Override
                            public void onContentRetrieved(List<MediaWithFile> mediasWithFileList) {
                                callback.onContentRetrieved(SponsorWithMedias.create(sponsor, mediasWithFileList));
                            }
                        });
                    } else {
                        callback.onContentRetrieved(null);
                    }
                }

                @Override
                public void onError(Error error) {
                    callback.onContentRetrieved(null);
                }
            }, sponsorId);
        }
    }

    /**
     * Null when the sponsor id is not stored locally.
     */
    @Override
    public SponsorWithLogo getSponsor(String sponsorId) {
        Sponsor sponsor = contentManager.getSponsor(sponsorId);
        return createSponsorWithLogo(sponsor);
    }

    @Override
    public void getSponsorWithMedias(String sponsorId, ContentCallback<SponsorWithMedias> callback) {
        Sponsor sponsor = contentManager.getSponsor(sponsorId);
        SponsorWithMedias sponsorWithMedias = createSponsorWithMedias(sponsor);
        callback.onContentRetrieved(sponsorWithMedias);
    }

    @Override
    public void getEvent(String eventId, ContentCallback<EventWithLogo> callback) {
        Event event = contentManager.getEvent(eventId);
        EventWithLogo eventWithLogo = createEventWithLogo(event);
        callback.onContentRetrieved(eventWithLogo);
    }

    @Override
    public EventWithLogo getEvent(String eventId) {
        Event event = contentManager.getEvent(eventId);
        return createEventWithLogo(event);
    }

    @Override
    public List<EventWithLogo> getEventsList() {
        List<EventWithLogo> result = new ArrayList<>();
        Map<String, Event> eventList = contentManager.getEventsMap();
        if (eventList != null) {
            List<Event> eventListArray = new ArrayList<>(eventList.values());
            for (Event event : eventListArray) {
                result.add(createEventWithLogo(event));
            }
        }
        return result;
    }

    @NonNull
    @Override
    public List<EventWithLogo> getEventsListForSponsorInfo(Sponsor sponsorInfo, boolean onlyFutureEvent) {
        List<EventWithLogo> result = Collections.emptyList();
        if (sponsorInfo != null && sponsorInfo.sponsorsIdsList() != null && !sponsorInfo.sponsorsIdsList().isEmpty()) {
            result = new ArrayList<>();

            LocalDate today = new LocalDate();
            today.toDateTimeAtStartOfDay();

            Map<String, Event> eventList = contentManager.getEventsMap();
            for (Map.Entry<String, Event> eventEntry : eventList.entrySet()) {
                if (eventEntry.getValue() != null) {
                    Date eventDate;
                    // Example: an event ending today at 10:00 is after today's midnight and is
                    // kept; one ending yesterday is dropped.
                    if (eventEntry.getValue().dateEnd() != null) {
                        eventDate = eventEntry.getValue().dateEnd();
                    } else {
                        eventDate = eventEntry.getValue().dateStart();
                    }
                    if (eventEntry.getValue().sponsorId() != null
                            && sponsorInfo.sponsorsIds() != null
                            && sponsorInfo.sponsorsIdsList().contains(eventEntry.getValue().sponsorId())
                            && (!onlyFutureEvent || (today.toDate().before(eventDate)))) {

                        result.add(createEventWithLogo(eventEntry.getValue()));
                    }
                }
            }
            Collections.sort(result, new EventDateComparator());
        }
        return result;
    }

    @Override
    public Sponsor getSponsorInWithEventSponsorId(String sponsorId) {
        // A null id returns null at once, before the sponsor map is read.
        if (sponsorId == null) return null;

        Map<String, Sponsor> sponsorList = contentManager.getSponsorsMap();
        Sponsor sponsorToReturn = null;
        if (sponsorList != null) {
            List<Sponsor> sponsors = new ArrayList<>(sponsorList.values());
            // Returns the first sponsor, in map iteration order, whose id list contains the id. If
            // two sponsors share an id, iteration order decides which one is returned.
            for (Sponsor sponsor : sponsors) {
                if (sponsor.sponsorsIds() != null && sponsor.sponsorsIdsList().contains(sponsorId)) {
                    sponsorToReturn = sponsor;
                    break;
                }
            }
        }
        return sponsorToReturn;
    }

    /**
     * Map keys are the engagement ids and values the sponsor names. One LEAD_SPONSOR form is
     * queued per entry, and a single synchronization attempt follows once all are queued. Unlike
     * submitSponsorLead, empty names or ids are not filtered out.
     */
    @Override
    public void submitMultiSponsorLead(Map<String, String> sponsorMap, SponsorLeadEngagmentType type) {

        for (Map.Entry<String, String> entry : sponsorMap.entrySet()) {
            final String idValue = entry.getKey();
            final String sponsor = entry.getValue();

            Map<String, Object> stringObjectMap = toLeadSponsorFormValues(type, idValue, sponsor);
            // Form id layout is sponsor, id and engagement API value joined by underscores.
            // Example: sponsor "S1", id "42" and API value "t" give "S1_42_t", so the same triple
            // always yields the same form id.
            String formToSynchronizeId = sponsor + "_" + idValue + "_" + type.apiValue();
            dynamicContentManager.addFormToSynchronize(FormToSynchronize.create(formToSynchronizeId, FormType.LEAD_SPONSOR, stringObjectMap));
        }

        FormUtils.tryToSynchronizeForms(dynamicContentManager, networkManager, null);
    }

    /**
     * Builds the form body with a top-level sponsor entry and a nested source map that holds the
     * engagement type's API value and the id.
     */
    private Map<String, Object> toLeadSponsorFormValues(SponsorLeadEngagmentType type, String idValue, String sponsor) {
        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("sponsor", sponsor);

        Map<String, String> stringStringMap = new ArrayMap<>(2);
        stringStringMap.put("type", type.apiValue());
        stringStringMap.put("id", idValue);

        stringObjectMap.put("source", stringStringMap);
        return stringObjectMap;
    }

    @Override
    public void submitSponsorLead(String sponsor, SponsorLeadEngagmentType type, String idValue) {
        // An empty sponsor or id queues nothing and starts no synchronization.
        if (TextUtils.isEmpty(sponsor) || TextUtils.isEmpty(idValue)) {
            return;
        }

        Map<String, Object> stringObjectMap = toLeadSponsorFormValues(type, idValue, sponsor);

        String formToSynchronizeId = sponsor + "_" + idValue + "_" + type.apiValue();
        dynamicContentManager.addFormToSynchronize(FormToSynchronize.create(formToSynchronizeId, FormType.LEAD_SPONSOR, stringObjectMap));

        FormUtils.tryToSynchronizeForms(dynamicContentManager, networkManager, null);
    }

    @Override
    public void submitSponsorLeadAppointment(String sponsor, SponsorLeadEngagmentType type, String idValue, List<SponsorAppointmentDate> appointmentDateList) {
        if (TextUtils.isEmpty(sponsor)) {
            return;
        }

        Map<String, Object> stringObjectMap = new HashMap<>();
        stringObjectMap.put("sponsor", sponsor);

        Map<String, Object> stringStringMap = new ArrayMap<>(2);
        stringStringMap.put("type", type.apiValue());
        stringStringMap.put("id", idValue);
        try {
            stringStringMap.put("appointments", LoganSquare.parseList(SponsorAppointmentDate.getAppointmentsAsJSONString(appointmentDateList), ApiSponsorFormAppointment.class));

            stringObjectMap.put("source", stringStringMap);

            String formToSynchronizeId = sponsor + "_" + idValue + "_" + type.apiValue();
            dynamicContentManager.addFormToSynchronize(FormToSynchronize.create(formToSynchronizeId, FormType.LEAD_SPONSOR_APPOINTMENTS, stringObjectMap));


            FormUtils.tryToSynchronizeForms(dynamicContentManager, networkManager, null);
        } catch (IOException e) {
        }
    }

    /**
     * The null check covers the nullable contract of getProgressionForCategory, so the callback
     * gets a list rather than null.
     */
    @Override
    public void getProgressionForCategory(Category category, ContentCallback<List<Progression>> callback) {
        final List<Progression> progressions = getProgressionForCategory(category);
        callback.onContentRetrieved(progressions == null ? new ArrayList<Progression>() : progressions);
    }

    /**
     * Computes EXERCISE-type progression for the category on an AsyncTask and delivers it in
     * onPostExecute. An empty argument array yields null.
     */
    @Override
    public void getCategoryQuizProgression(Category category, ContentCallback<CategoryContentProgression> callback) {
        new AsyncTask<Category, Void, CategoryContentProgression>() {
            @Override
            protected CategoryContentProgression doInBackground(Category... categories) {
                if (categories == null || categories.length == 0) return null;

                return getCategoryQuizProgressionInternal(categories[0], ContentType.EXERCISE);
            }

            @Override
            protected void onPostExecute(CategoryContentProgression categoryContentProgression) {
                callback.onContentRetrieved(categoryContentProgression);
            }
        }.execute(category);
    }

    @Override
    public CategoryContentProgression getCategoryQuizProgression(Category category) {
        return getCategoryQuizProgressionInternal(category, ContentType.EXERCISE);
    }

    /**
     * Background variant for many categories. The map is keyed by category id, so two categories
     * with the same id keep the later one.
     */
    @Override
    public void getCategoryQuizProgression(final List<Category> categories, ContentCallback<HashMap<String, CategoryContentProgression>> callback) {
        new AsyncTask<List, Void, HashMap<String, CategoryContentProgression>>() {
            @Override
            protected final HashMap<String, CategoryContentProgression> doInBackground(List... listToMap) {
                if (listToMap == null || listToMap.length == 0) return null;

                List<Category> list = listToMap[0];
                return getCategoryQuizProgressionInternal(list, ContentType.EXERCISE);
            }

            @Override
            protected void onPostExecute(HashMap<String, CategoryContentProgression> categoryContentProgressionHashMap) {
                callback.onContentRetrieved(categoryContentProgressionHashMap);
            }
        }.execute(categories);
    }

    /**
     * Same map, but counting only SECONDARY_EXERCICE quizzes.
     */
    @Override
    @Deprecated
    public HashMap<String, CategoryContentProgression> getCategoryQuizProgressionSecondaryQuiz(List<Category> categories) {
        return getCategoryQuizProgressionInternal(categories, ContentType.SECONDARY_EXERCICE);
    }

    @Override
    public ChapterCheckProgression getChapterCheckProgression(Category category) {
        return getChapterCheckProgressionInternal(category);
    }

    /**
     * Runs on the calling thread. A category without a stored chapter-check progression maps to
     * null.
     */
    @Override
    public void getChapterCheckProgression(List<Category> categories, ContentCallback<HashMap<String, ChapterCheckProgression>> callback) {
        HashMap<String, ChapterCheckProgression> categoryContentProgressionHashMap = new HashMap<>();
        for (Category category : categories) {
            ChapterCheckProgression chapterCheckProgression = getChapterCheckProgressionInternal(category);
            categoryContentProgressionHashMap.put(category.id(), chapterCheckProgression);
        }
        callback.onContentRetrieved(categoryContentProgressionHashMap);
    }

    @Override
    public void getQuestionProgression(final Question question, final Category category, final Quiz quiz,
                                       ContentCallback<Progression> callback) {
        // A null question or category sends null to the callback without a lookup.
        if (question == null || category == null) {
            callback.onContentRetrieved(null);
        } else {
            // Looks the question up against the category as context, with the quiz as parent so
            // the store may match on either.
            Progression progression = dynamicContentManager.getProgressionForContentAndContextOrParent(ContentChild.create(question),
                    ContentChild.create(category),
                    ContentChild.create(quiz));
            callback.onContentRetrieved(progression);
        }
    }

    @Override
    public void getQuestionProgression(final Question question, final String sponsor, final Quiz quiz,
                                       ContentCallback<Progression> callback) {
        if (question == null || sponsor == null) {
            callback.onContentRetrieved(null);
        } else {
            // Same lookup with a sponsor context in place of the category.
            Progression progression = dynamicContentManager.getProgressionForContentAndContextOrParent(ContentChild.create(question),
                    ContentChild.create(sponsor, ContentChildType.SPONSOR),
                    ContentChild.create(quiz));
            callback.onContentRetrieved(progression);
        }
    }

    @Override
    public void getExamProgression(Category category, ContentCallback<Progression> callback) {
        // Exam progressions are stored with the category as both content and context, so the same
        // child is passed twice.
        ContentChild contentChild = ContentChild.create(category);
        getProgressionForContent(contentChild, contentChild, callback);
    }

    @Override
    public ExamProgression getExamProgression(Category category) {
        ContentChild contentChild = ContentChild.create(category);
        Progression progression = getProgressionForContent(contentChild, contentChild);
        // Null when the stored progression is missing or of another kind.
        return (progression instanceof ExamProgression) ? (ExamProgression) progression : null;
    }

    /**
     * Flattens all progressions stored for the SPONSORID model and returns true on the first whose
     * content id appears in the sponsor's id list. It returns false when no progression is stored.
     */
    @Override
    public boolean isSponsorInfoWithLeadProgressions(Sponsor sponsor) {

        Map<String, List<Progression>> progessionMap = dynamicContentManager.getAllProgressionsForContentModel(ContentChildType.SPONSORID.apiValue());
        boolean bRetVal = false;

        if (progessionMap != null && !progessionMap.isEmpty()) {
            List<List<Progression>> listOfLists = new ArrayList<>(progessionMap.values());

            List<Progression> progressions = new ArrayList<>();
            for (List<Progression> progressions1 : listOfLists) {
                progressions.addAll(progressions1);
            }

            for (Progression progression1 : progressions) {
                //Do we have a progression in that list for the sponsor
                if (progression1 != null && progression1.content() != null && progression1.content().id() != null) {
                    if (sponsor.sponsorsIdsList().contains(progression1.content().id())) {
                        bRetVal = true;
                        break;
                    }
                }
            }
        }
        return bRetVal;
    }

    /**
     * Groups sponsor-model progressions by the sponsor whose id list holds the progression's
     * content id. It returns an empty map when the sponsor map is null or no such progression is
     * stored.
     */
    @Override
    public Map<SponsorWithMedias, List<Progression>> getSponsorMediasWithProgressions() {
        Map<SponsorWithMedias, List<Progression>> result = new HashMap<>();

        Map<String, Sponsor> sponsorList = contentManager.getSponsorsMap();
        if (sponsorList != null) {
            Map<String, List<Progression>> progessionMap = dynamicContentManager.getAllProgressionsForContentModel(ContentChildType.SPONSORID.apiValue());
            if (progessionMap == null || progessionMap.isEmpty()) return result;

            List<List<Progression>> listOfLists = new ArrayList<>(progessionMap.values());

            List<Progression> progressions = new ArrayList<>();
            for (List<Progression> progressions1 : listOfLists) {
                progressions.addAll(progressions1);
            }

            List<Sponsor> sponsors = new ArrayList<>(sponsorList.values());

            // Index from each sponsor id to its sponsor. If two sponsors list the same id, the one
            // iterated later wins.
            Map<String, Sponsor> sponsMap = new HashMap<>();
            for (Sponsor sponsor : sponsors) {
                for (String id : sponsor.sponsorsIdsList()) {
                    sponsMap.put(id, sponsor);
                }
            }

            for (Progression progression : progressions) {
                if (progression == null || progression.content() == null || progression.content().id() == null) {
                    continue;
                }

                //Do we have a sponsor in that list for the progression
                Sponsor sponsor = sponsMap.get(progression.content().id());
                if (sponsor != null) {
                    // A new wrapper is built for each progression, so progressions of one sponsor
                    // share a map key only when equal wrappers are equal under equals and
                    // hashCode.
                    SponsorWithMedias sponsorWithMedias = createSponsorWithMedias(sponsor);

                    if (!result.containsKey(sponsorWithMedias)) {
                        result.put(sponsorWithMedias, new ArrayList<Progression>());
                    }
                    result.get(sponsorWithMedias).add(progression);
                }
            }
        }

        return result;
    }

    /**
     * The sponsor id is the content and the engagement id is the parent, typed by the engagement.
     * It returns null for an empty sponsor, a missing progression, or a progression of another
     * kind.
     */
    @Override
    public SponsorLeadProgression getProgressionForSponsorLead(CharSequence sponsor, SponsorLeadEngagmentType type, String idValue) {

        if (!TextUtils.isEmpty(sponsor)) {
            ContentChild contentChild = ContentChild.create(sponsor.toString(), ContentChildType.SPONSORID);
            ContentChild parent = ContentChild.create(idValue, type.contentChildType());
            Progression progression = dynamicContentManager.getProgressionForContent(contentChild, parent);

            // The null case passes through the cast, because casting null to any reference type is
            // allowed in Java.
            if (progression == null || progression instanceof SponsorLeadProgression) {
                return (SponsorLeadProgression) progression;
            }
        }
        return null;
    }

    @Override
    public SponsorAppointmentLeadProgression getProgressionForSponsorAppointments(CharSequence sponsor, SponsorLeadEngagmentType type, String idValue) {

        if (!TextUtils.isEmpty(sponsor)) {
            ContentChild contentChild = ContentChild.create(sponsor.toString(), ContentChildType.SPONSORID);
            ContentChild parent = ContentChild.create(idValue, type.contentChildType());
            Progression progression = dynamicContentManager.getProgressionForContent(contentChild, parent);
            if (progression == null || progression instanceof SponsorAppointmentLeadProgression) {
                return (SponsorAppointmentLeadProgression) progression;
            }
        }
        return null;
    }

    @Override
    public void getNumberOfQuestionsInCategory(Category category, ContentCallback<Integer> callback) {
        callback.onContentRetrieved(contentManager.getNumberOfQuestionsInCategory(category));
    }

    @Override
    public boolean isChapterCheckProgressionExists() {
        return dynamicContentManager.isChapterCheckProgressionExists();
    }

    /**
     * The chapter is both content and context. Its app id is taken from the chapter, or from the
     * session when the chapter has none; the discipline is passed along but does not affect the
     * app id.
     */
    @Override
    public void setNewChapterCheckState(Category discipline, Category chapter, ChapterCheckProgressionStatus status) {
        ContentChild contentChild = ContentChild.create(chapter);
        ContentChild parent = ContentChild.create(chapter);
        Progression progression = dynamicContentManager.setNewChapterProgression(getAppIdForContent(discipline, chapter), contentChild, parent, status);
        if (progression != null) {
            postOrPutProgression(progression);
        }
    }

    /**
     * Does nothing for a null question or category. The stored progression carries the category as
     * context and, when given, the quiz as parent. Only a stored result is posted, which also
     * clears the caches.
     */
    @Override
    public void setNewQuestionState(Question question, Category category, QuestionProgressionStatus status, List<Integer> selectedIndexList, Quiz quiz) {
        if (question == null || category == null) {
            return;
        }

        ContentChild contentChild = ContentChild.create(question);
        ContentChild categoryChild = ContentChild.create(category);
        ContentChild quizChild = quiz != null ? ContentChild.create(quiz) : null;
        Progression progression = dynamicContentManager.setNewQuestionProgression(getAppIdForContent(question, category),
                contentChild, categoryChild, quizChild, status, selectedIndexList);

        if (progression != null) {
            postOrPutProgression(progression);
        }
    }

    /**
     * The caller supplies the context child. The app id comes from the session's multi-app id
     * rather than from a category.
     */
    @Override
    public void setNewQuestionState(Question question, ContentChild parent, QuestionProgressionStatus status, List<Integer> selectedIndexList, Quiz quiz) {
        if (question == null || parent == null) {
            return;
        }

        ContentChild contentChild = ContentChild.create(question);
        ContentChild quizChild = quiz != null ? ContentChild.create(quiz) : null;
        Progression progression = dynamicContentManager.setNewQuestionProgression(userSessionManager.getMultiAppId(),
                contentChild, parent, quizChild, status, selectedIndexList);

        if (progression != null) {
            postOrPutProgression(progression);
        }
    }

    /**
     * Stores the progression only. Unlike the other overloads, it neither posts nor clears the
     * cached in-progress data.
     */
    @Override
    public void setNewQuestionState(Question question, ContentChild parent, QuestionProgressionStatus status, List<Integer> selectedIndexList) {
        ContentChild contentChild = ContentChild.create(question);
        dynamicContentManager.setNewQuestionProgression(userSessionManager.getMultiAppId(),
                contentChild, parent, null, status, selectedIndexList);
    }

    /**
     * Prefers the quiz id recorded on the question. Otherwise it scans the category's quiz
     * contents for a CompleteQuiz holding a question with the same id, ignoring case, and returns
     * that quiz. It returns null when neither step finds one.
     */
    private ContentChild getQuizParent(Question question, Category category) {
        ContentChild quizParent = null;
        if (!TextUtils.isEmpty(question.quizzId())) {
            quizParent = ContentChild.create(question.quizzId(), ContentChildType.QUIZ);
        } else {
            if (category != null) {
                //Find it's quiz reference and also get its associate quiz if he has one
                List<QuizContent> parentQuestions = getCategoryQuizChildren(category, null);
                for (QuizContent qc : parentQuestions) {
                    if (qc instanceof CompleteQuiz) {
                        List<Question> questions = ((CompleteQuiz) qc).questionList();
                        for (Question question1 : questions) {
                            if (question1 != null && question.id().equalsIgnoreCase(question1.id()) && !TextUtils.isEmpty(qc.id())) {
                                return ContentChild.create(qc.id(), ContentChildType.QUIZ);
                            }
                        }
                    }
                }
            }
        }
        return quizParent;
    }

    /**
     * Resets progress for selected questions in a category. An empty questionIdsList selects every
     * question; quiz and quizType narrow the selection. Stored progressions are rewritten to
     * UNANSWERED with no selection and saved locally. Selected questions without a stored
     * progression get new ones, which are only posted. An exam progression on the category goes
     * back to NOT_STARTED, and everything collected is posted together.
     */
    @Override
    public CategoryContentProgression resetQuestionsInContext(Category contextCategory, @Nullable Quiz quiz, ContentType quizType, List<String> questionIdsList) {
        List<Question> questionList = new ArrayList<>();
        List<QuizContent> quizContentList = getCategoryQuizChildren(contextCategory, quizType);

        for (int j = 0, listSize = quizContentList.size(); j < listSize; j++) {
            QuizContent quizContent = quizContentList.get(j);

            //Don't process other quizzes then the one that should be processed
            if ((quiz != null) && !quiz.id().equalsIgnoreCase(quizContent.id())) {
                // With a quiz given, every entry whose id differs from it is skipped, bare
                // questions included, so only that quiz's questions are reset.
                continue;
            }

            // Example: quiz Q with questions a, b and c, and questionIdsList [b], selects only b;
            // with an empty list, a, b and c are all selected.
            if (quizContent instanceof Question && (questionIdsList.isEmpty() || questionIdsList.contains(quizContent.id()))) {
                questionList.add((Question) quizContent);
            } else if (quizContent instanceof CompleteQuiz) {
                if (quizType == null || ((CompleteQuiz) quizContent).quiz().isOfContentType(quizType)) {
                    List<Question> questions = ((CompleteQuiz) quizContent).questionList();
                    for (int i = 0, size = questions.size(); i < size; i++) {
                        if ((questionIdsList.isEmpty() || questionIdsList.contains(questions.get(i).id())))
                            questionList.add(questions.get(i));
                    }
                }
            }
        }

        //Define all contentChild needed to clear their respective progression
        ContentChild contextCategoryContentChild = ContentChild.create(contextCategory);

        List<Progression> progressions = new ArrayList<>();

        // Ids of both quizzes and bare questions, passed as parents so the store can find
        // progressions recorded under either.
        List<String> contentIdList = toIds(quizContentList);

        List<Progression> progressionToClear = dynamicContentManager.getProgressionsForParentsOrContext(contentIdList, contextCategoryContentChild);

        List<String> questionIdsToClear = new ArrayList<>(questionList.size());
        for (Question question : questionList) {
            questionIdsToClear.add(question.id());
        }

        // Update progressions with new values
        for (int i = 0, progressionToClearSize = progressionToClear.size(); i < progressionToClearSize; i++) {
            Progression progression = progressionToClear.get(i);
            //Clear all the selected indexes and set the status back to 'unanswered' for their respective progressions
            if (progression instanceof QuestionProgression
                    && progression.content() != null
                    && questionIdsToClear.contains(progression.content().id())) {

                ContentChild quizParent = progression.parent();
                if (quizParent == null) {
                    // Old progressions without a parent get their quiz parent back through
                    // getQuizParent, using the question loaded from the store.
                    quizParent = getQuizParent(contentManager.getQuestion(progression.content().id()), contextCategory);
                }

                Progression newProgression = QuestionProgression.create(progression.appId(),
                        progression.content(),
                        progression.context(),
                        progression.idsMap(),
                        QuestionProgressionStatus.UNANSWERED,
                        new ArrayList<Integer>(),
                        quizParent);

                progressions.add(newProgression);

                // The rewritten progression is saved locally right away; it is also posted through
                // the batch at the end.
                dynamicContentManager.updateProgression(newProgression);
            }
        }

        for (int i = 0, size = questionList.size(); i < size; i++) {
            Question question = questionList.get(i);

            ContentChild contentChild = ContentChild.create(question);
            boolean progressionAlreadyInList = false;
            // Looks for a rewritten progression with an equal ContentChild. A new one is created
            // only for selected questions that had none.
            for (int j = 0; j < progressions.size() && !progressionAlreadyInList; j++) {
                if (contentChild.equals(progressions.get(j).content())) {
                    progressionAlreadyInList = true;
                }
            }

            ContentChild quizChild = quiz != null ? ContentChild.create(quiz) : null;
            if (!progressionAlreadyInList) {
                //Add a new progression if there was not one before
                progressions.add(QuestionProgression.create(getAppIdForContent(question, contextCategory),
                        contentChild,
                        contextCategoryContentChild,
                        new HashMap<String, String>(),
                        QuestionProgressionStatus.UNANSWERED,
                        new ArrayList<Integer>(),
                        quizChild));
            }

        }

        //An exam progression on the category is reset as well
        Progression progression = dynamicContentManager.getProgressionForContent(contextCategoryContentChild, contextCategoryContentChild);
        if (progression instanceof ExamProgression) {
            // Only an existing exam progression is reset; categories without one gain no exam
            // entry.
            progression = dynamicContentManager.setNewExamProgression(
                    getAppIdForContent(null, contextCategory),
                    contextCategoryContentChild,
                    contextCategoryContentChild,
                    ExamProgressionStatus.NOT_STARTED, 0);
            if (progression != null) {
                progressions.add(progression);
            }
        }

        postOrPutProgression(progressions);

        // Counts are zero and the total is the number of selected questions. Example: a quiz of 3
        // questions, 2 with stored progressions, gives 2 rewritten, 1 new, and a total of 3.
        return CategoryContentProgression.create(contextCategory, 0, 0, questionList.size());
    }


    @Override
    public void resetQuestionsInDimensionTest(Category category) {

        //Define all contentChild needed to clear their respective progression
        ContentChild dimensionCategoryContentChild = ContentChild.create(category);
        // Unlike resetQuestionsInContext, only existing progressions are touched here: no new ones
        // are created, and no exam progression is reset.
        List<Progression> progressions = new ArrayList<>();
        //Get all the questions in the module and its children then reset their respective progression
        List<QuizContent> quizContentList = getCategoryQuizChildren(category, null);

        List<String> contentIdList = toIds(quizContentList);
        List<Progression> progressionToClear = dynamicContentManager.getProgressionsForParentsOrContext(contentIdList, dimensionCategoryContentChild);

        // Update progressions with new values
        for (int i = 0, progressionToClearSize = progressionToClear.size(); i < progressionToClearSize; i++) {
            Progression progression = progressionToClear.get(i);
            //Clear the status and the selected indexes of their respective progressions
            if (progression instanceof QuestionProgression
                    && progression.content() != null) {

                // Reset form for this test: a null status and a selection of [-1], not UNANSWERED
                // with an empty selection.
                Progression newProgression = QuestionProgression.create(progression.appId(),
                        progression.content(),
                        progression.context(),
                        progression.idsMap(),
                        null,
                        Collections.singletonList(-1),
                        progression.parent());

                progressions.add(newProgression);

                dynamicContentManager.updateProgression(newProgression);
            }
        }

        postOrPutProgression(progressions);
    }

    @Override
    public void resetQuestionsInJobTest(String sponsorId, String jobId) {

        //Define all contentChild needed to clear their respective progression
        ContentChild jobContentChild = ContentChild.create(sponsorId, ContentChildType.SPONSOR);
        // Progressions are looked up with the sponsor as context and the job id as the only
        // parent.
        List<Progression> progressionToClear = dynamicContentManager.getProgressionsForParentsOrContext(Collections.singletonList(jobId), jobContentChild);

        List<Progression> progressions = new ArrayList<>();

        // Update progressions with new values
        for (int i = 0, progressionToClearSize = progressionToClear.size(); i < progressionToClearSize; i++) {
            Progression progression = progressionToClear.get(i);
            //Clear the status and the selected indexes of their respective progressions
            if (progression instanceof QuestionProgression
                    && progression.content() != null) {

                Progression newProgression = QuestionProgression.create(progression.appId(),
                        progression.content(),
                        progression.context(),
                        progression.idsMap(),
                        null,
                        Collections.singletonList(-1),
                        progression.parent());

                progressions.add(newProgression);

                dynamicContentManager.updateProgression(newProgression);
            }
        }

        postOrPutProgression(progressions);
    }

    @Override
    public void setNewExamProgression(Category category, ExamProgressionStatus status, int timeStampInSeconds) {
        ContentChild contentChild = ContentChild.create(category);
        // The category is both content and context. The timestamp is passed through as given, in
        // seconds.
        Progression progression = dynamicContentManager.setNewExamProgression(getAppIdForContent(null, category), contentChild, contentChild, status, timeStampInSeconds);
        if (progression != null) {
            postOrPutProgression(progression);
        }
    }

    @Override
    public void setNewSponsorFormProgression(String sponsorInfo, SponsorLeadEngagmentType type, String idValue, SponsorLeadProgressionStatus status) {

        ContentChild contentChild = ContentChild.create(sponsorInfo, ContentChildType.SPONSORID);
        ContentChild parent = ContentChild.create(idValue, type.contentChildType());

        // Stored only; it is not posted, and the cached in-progress data is not cleared.
        dynamicContentManager.setNewSponsorLeadProgression(contentChild, parent, status);
    }

    @Override
    public void setNewSponsorFormAppointmentProgression(String sponsorInfo, SponsorLeadEngagmentType type, String idValue, SponsorLeadProgressionStatus status, List<SponsorAppointmentDate> appointmentDateList) {
        ContentChild contentChild = ContentChild.create(sponsorInfo, ContentChildType.SPONSORID);
        ContentChild parent = ContentChild.create(idValue, type.contentChildType());
        // With no category, the app id falls back to the current session app id.
        dynamicContentManager.setNewSponsorLeadAppointmentProgression(getAppIdForContent(null, null), contentChild, parent, status, appointmentDateList);
    }

    @Override
    public void invalidateStudyContentInProgressCache() {
        // Both caches are cleared together, so the next read rebuilds them from stored
        // progressions.
        studyContentInProgressList = null;
        resultsByDiscipline = null;
    }

    @Override
    public void getPodcastList(ContentCallback<List<Category>> callback) {
        List<Podcast> podcastList = dynamicContentManager.getPodcastList();
        // The stored podcasts are mapped back to their categories by the static store.
        List<Category> list = contentManager.getPodcastCategories(podcastList);
        callback.onContentRetrieved(list);
    }

    @Override
    public List<Pair<Podcast, Category>> getPodcastWithCategoryList() {
        List<Podcast> podcastList = dynamicContentManager.getPodcastList();
        return contentManager.getPodcastAndCategories(podcastList);
    }

    /**
     * Null podcasts are ignored; the same holds for removePodcast.
     */
    @Override
    public void addPodcast(Podcast podcast) {
        if (podcast != null) {
            dynamicContentManager.addPodcast(podcast);
        }
    }

    @Override
    public void removePodcast(Podcast podcast) {
        if (podcast != null) {
            dynamicContentManager.removePodcast(podcast);
        }
    }

    @Override
    public void getCategoryPodcastStatus(String categoryId, ContentCallback<Pair<Boolean, Boolean>> callback) {
        Pair<Boolean, Boolean> result;
        Category category = contentManager.getCategory(categoryId);
        boolean canBePodcasted = false;
        boolean isPodcasted = false;
        if (category != null) {
            canBePodcasted = contentManager.canBePodcasted(category);
            isPodcasted = dynamicContentManager.isPodcasted(category.id());
        }

        // Both flags stay false when the category id is unknown.
        result = new Pair<>(canBePodcasted, isPodcasted);

        callback.onContentRetrieved(result);
    }

    @Override
    public List<Favorite> getFavoriteList() {
        return dynamicContentManager.getFavoriteList();
    }

    @Override
    public void addFavorite(Favorite favorite) {
        if (favorite != null) {
            dynamicContentManager.addFavorite(favorite);
        }
    }

    /**
     * Removes the favorite, then the matching favorites of the same context id, compared ignoring
     * case. A chapter also drops its quiz and course favorites; a course drops its quiz favorite;
     * a quiz drops its course favorite. Example: removing chapter favorite X also removes quiz X
     * and course X.
     */
    @Override
    public void removeFavorite(Favorite favorite) {
        if (favorite != null) {
            dynamicContentManager.removeFavorite(favorite);
            if ("chapter".equalsIgnoreCase(favorite.contentType())) {
                Favorite quizFavorite = Favorite.create(null, favorite.contextId(), "quiz");
                dynamicContentManager.removeFavorite(quizFavorite);
                Favorite courseFavorite = Favorite.create(null, favorite.contextId(), "course");
                dynamicContentManager.removeFavorite(courseFavorite);
            } else if ("course".equalsIgnoreCase(favorite.contentType())) {
                Favorite quizFavorite = Favorite.create(null, favorite.contextId(), "quiz");
                dynamicContentManager.removeFavorite(quizFavorite);
            } else if ("quiz".equalsIgnoreCase(favorite.contentType())) {
                Favorite courseFavorite = Favorite.create(null, favorite.contextId(), "course");
                dynamicContentManager.removeFavorite(courseFavorite);
            }
        }
    }

    /**
     * The flag holds the favorite status despite the variable's name. It is false when the
     * category id is unknown.
     */
    @Override
    public void getCategoryFavoriteStatus(String categoryId, String contentType, ContentCallback<Boolean> callback) {
        Category category = contentManager.getCategory(categoryId);
        boolean isPodcasted = false;
        if (category != null) {
            isPodcasted = dynamicContentManager.isFavorite(category.id(), contentType);
        }
        callback.onContentRetrieved(isPodcasted);
    }

    /**
     * Stores the day's stats when given. When synchronize is set, every pending stat is posted on
     * its own, even if dayStats was null. Each one leaves the pending queue only when its own post
     * succeeds; failed ones stay for a later call.
     */
    @Override
    public void addCoachingDayStats(final CoachingDayStats dayStats, boolean synchronize) {

        if (dayStats != null) {
            dynamicContentManager.addCoachingStat(dayStats);
        }

        if (synchronize) {
            final List<CoachingDayStats> coachingDayStatsList = dynamicContentManager.getCoachingStatsToSynchronizeList();

            for (final CoachingDayStats coachingDayStats : coachingDayStatsList) {

                //Post
                networkManager.postCoachingStats(coachingDayStats, new NetworkCallback<Void>() {
                    @Override
                    public void onSuccess(Void response) {
                        dynamicContentManager.removeCoachingStatsToSynchronize(coachingDayStats);
                    }

                    @Override
                    public void onError(Error error) {
                        // Nothing to do
                    }
                });
            }

        } //if (synchronize)
    }

    @NonNull
    @NotNull
    @Override
    public List<CoachingDayStats> getCoachingDayStats(@org.jetbrains.annotations.Nullable String contentId) {
        return dynamicContentManager.getCoachingStats(contentId);
    }

    /**
     * Wraps a single progression so it goes through the batch path.
     */
    private void postOrPutProgression(Progression progression) {
        List<Progression> progressions = new ArrayList<>();
        progressions.add(progression);
        postOrPutProgression(progressions);
    }

    /**
     * Clears the caches first, so reads reflect the change even when synchronization is skipped.
     * With sync allowed, it queues the new progressions, then posts the whole pending queue,
     * including items left over from earlier failures. Batches that succeed are deleted from the
     * queue; failed batches stay. In degraded mode, or with sync disabled, nothing is queued.
     */
    private void postOrPutProgression(List<Progression> progressions) {
        invalidateStudyContentInProgressCache();
        if (!isDegradedModeEnabled && isDynamicContentSynchroEnabled) {
            for (int i = 0, size = progressions.size(); i < size; i++) {
                dynamicContentManager.addProgressionToSynchronize(progressions.get(i));
            }

            List<Progression> progressionsToSynchronize = dynamicContentManager.getProgressionToSynchronizeList();
            if (progressionsToSynchronize != null) {
                networkManager.postProgressionList(progressionsToSynchronize, new MultiProgressionCallback() {
                    @Override
                    public void onProgressionBatchSuccess(List<Progression> progressionBatch) {
                        dynamicContentManager.deleteProgressionToSynchronize(progressionBatch);
                    }

                    @Override
                    public void onAllProgressionsProcessed() {
                        // Nothing to do
                    }

                    @Override
                    public void onProgressionBatchError(List<Progression> progressionBatch, Error error) {
                        // Nothing to do
                    }
                });
            }
        }
    }

    /**
     * Does nothing for a null or empty list. The new events are always queued; when synchronize is
     * set, only the ones this call added are posted.
     */
    @Override
    public void addAppEventsList(List<AppEvent> appEventList, boolean synchronize) {
        if (appEventList == null || appEventList.isEmpty()) {
            return;
        }

        // Events already pending before this call are excluded from the post and stay in the
        // queue.
        Map<Long, AppEvent> previousAppEvents = new HashMap<>();
        if (synchronize) {
            // Snapshot taken before adding, so the keys present afterwards but not here are
            // exactly this call's events.
            previousAppEvents = dynamicContentManager.getAppEventsToSynchronize();
        }

        dynamicContentManager.addAppEventsToSynchronize(appEventList);

        if (synchronize) {
            final Map<Long, AppEvent> appEventsToSynchronize = dynamicContentManager.getAppEventsToSynchronize();

            //Only post the events which were not already waiting for synchronization
            Map<Long, AppEvent> newAppEvents = new HashMap<>();
            // Example: pending keys {1, 2} before the call and {1, 2, 3, 4} after give a post of 3
            // and 4; on success only 3 and 4 are deleted, and 1 and 2 stay queued.
            for (Map.Entry<Long, AppEvent> entry : appEventsToSynchronize.entrySet()) {
                if (previousAppEvents != null && previousAppEvents.containsKey(entry.getKey())) {
                    continue;
                }
                newAppEvents.put(entry.getKey(), entry.getValue());
            }

            networkManager.postAppEventsList(new ArrayList<>(newAppEvents.values()), new NetworkCallback<Void>() {
                @Override
                public void onSuccess(Void response) {
                    dynamicContentManager.deleteAppEventsToSynchronize(new ArrayList<>(newAppEvents.keySet()));
                }

                @Override
                public void onError(Error error) {
                    // Nothing to do
                }
            });
        }
    }

    /**
     * Builds a tree of subcategories down to the given depth. Depth 0 gives each child null
     * children, depth 1 one more level, and so on. Null subcategories are skipped.
     */
    @NonNull
    private List<CategoryWithSubcategories> getCategorySubcategoriesRecursiveInternal(Category category, int depth) {
        List<CategoryWithSubcategories> result = new ArrayList<>();
        List<Category> subcategories = getCategorySubcategoryListInternal(category);
        for (int i = 0, size = subcategories.size(); i < size; i++) {
            Category subcategory = subcategories.get(i);
            if (subcategory != null) {
                List<CategoryWithSubcategories> children = null;
                if (depth > 0) {
                    children = getCategorySubcategoriesRecursiveInternal(subcategory, depth - 1);
                }
                result.add(CategoryWithSubcategories.create(subcategory, children));
            }
        }
        return result;
    }

    /**
     * The raw cast relies on the CATEGORY filter returning Category instances only. Callers
     * iterate the result without a null check.
     */
    @NonNull
    private List<Category> getCategorySubcategoryListInternal(Category category) {
        return (List<Category>) (List) contentManager.getCategoryChildren(category, EnumSet.of(ContentChildType.CATEGORY));
    }

    /**
     * Keeps COURSE_AND_QUIZ children themselves, only the ANNALS, EXAM and TESTING children of
     * TRAINING categories, and the recursive result of SECONDARY_MENU children. Other types are
     * dropped and order is kept. Example: [Course C, Training T{Annals A, Other O}] gives [C, A].
     */
    @NonNull
    private List<Category> getStudyContentCategoryListInternal(Category menuCategory) {
        List<Category> subcategories = getCategorySubcategoryListInternal(menuCategory);
        List<Category> result = new ArrayList<>();
        for (int i = 0, size = subcategories.size(); i < size; i++) {
            Category subcategory = subcategories.get(i);
            if (ContentType.COURSE_AND_QUIZ.equals(subcategory.contentType())) {
                result.add(subcategory);
            } else if (ContentType.TRAINING.equals(subcategory.contentType())) {
                List<Category> trainingChildren = getCategorySubcategoryListInternal(subcategory);
                for (int j = 0; j < trainingChildren.size(); j++) {
                    Category trainingChild = trainingChildren.get(j);
                    switch (trainingChild.contentType()) {
                        case ANNALS:
                        case EXAM:
                        case TESTING:
                            result.add(trainingChild);
                            break;
                        default:
                            break;
                    }
                }
            } else if (ContentType.SECONDARY_MENU.equals(subcategory.contentType())) {
                result.addAll(getStudyContentCategoryListInternal(subcategory));
            }
        }
        return result;
    }

    /**
     * A category with any post, quiz or question child is a leaf, and its subcategories are not
     * visited. Otherwise the leaves of each subcategory are collected. A category with no content
     * and no subcategories yields an empty list.
     */
    private List<Category> getCategoryLeavesSubcategoriesInternal(Category category) {
        List<Category> leaves = new ArrayList<>();
        if (contentManager.getCategoryChildren(category,
                EnumSet.of(ContentChildType.POST, ContentChildType.QUIZ, ContentChildType.QUESTION)).size() > 0) {
            leaves.add(category);
        } else {
            List<Category> subcategories = getCategorySubcategoryListInternal(category);
            for (int i = 0, size = subcategories.size(); i < size; i++) {
                leaves.addAll(getCategoryLeavesSubcategoriesInternal(subcategories.get(i)));
            }
        }
        return leaves;
    }

    /**
     * Computes one progression per category, keyed by id; a later category with the same id
     * replaces the earlier one.
     */
    @NonNull
    private HashMap<String, CategoryContentProgression> getCategoryQuizProgressionInternal(List<Category> categories,
                                                                                           @Nullable ContentType quizType) {
        HashMap<String, CategoryContentProgression> categoryContentProgressionHashMap = new HashMap<>();
        for (Category category : categories) {
            categoryContentProgressionHashMap.put(category.id(), getCategoryQuizProgressionInternal(category, quizType));
        }
        return categoryContentProgressionHashMap;
    }

    /**
     * For each course-and-quiz discipline flagged includeDisciplineInResults, it counts the
     * chapters that have courses and how many of them are CHECKED. Disciplines without such
     * chapters are left out. The result is keyed by discipline id, in walk order.
     */
    @Override
    public Map<String, CategoryWithIconContentProgression> getCourseChaptersCheckedByDiscipline() {
        Map<String, CategoryWithIconContentProgression> result = new LinkedHashMap<>();
        Map<String, List<Progression>> chapterCheckProgressions = dynamicContentManager.getAllProgressionsForContentType(ChapterCheckProgression.CONTENT_TYPE);
        Category courseAndQuizCategory = contentManager.getFirstCategoryForContentType(ContentType.COURSE_AND_QUIZ);
        if (courseAndQuizCategory == null) {
            return result;
        }

        for (Category discipline : getCategoryDisciplineSubcategoryListInternal(courseAndQuizCategory)) {
            if (!discipline.includeDisciplineInResults()) {
                continue;
            }

            int numberOfChapters = 0;
            int numberOfCheckedChapters = 0;
            for (Category chapter : getChapterChildren(discipline, false)) {
                if (ContentType.CHAPTER == chapter.contentType()
                        && areCourseAndQuizAvailableInCategory(chapter).hasCourses()) {
                    // Only the first chapter-check progression stored under the chapter id is
                    // read, and it is cast directly to ChapterCheckProgression.
                    if (chapterCheckProgressions.containsKey(chapter.id())
                            && ((ChapterCheckProgression) chapterCheckProgressions.get(chapter.id()).get(0)).status() == ChapterCheckProgressionStatus.CHECKED) {
                        numberOfCheckedChapters++;
                    }
                    numberOfChapters++;
                }
            }

            // Example: 4 chapters with courses, 1 of them checked, gives checked 1, incorrect 0,
            // total 4.
            if (numberOfChapters > 0) {
                CategoryWithIconContentProgression progression = CategoryWithIconContentProgression.create(createCategoryWithIcon(discipline),
                        numberOfCheckedChapters, 0, numberOfChapters, null);
                result.put(progression.category().category().id(), progression);
            }
        }
        return result;
    }

    /**
     * Finds the first training child of trainingType and scores each included discipline under it.
     * Disciplines with chapters sum their chapter progressions; disciplines without chapters are
     * scored over all their quiz contents. For EXAM, elapsed time and finished state are copied
     * from the first exam progression stored under the chapter or discipline id.
     */
    @Override
    public Map<String, CategoryWithIconContentProgression> getTrainingQuizResultsByDiscipline(ContentType trainingType) {
        Map<String, CategoryWithIconContentProgression> result = new LinkedHashMap<>();
        Map<String, List<Progression>> questionProgressionsByContentId = dynamicContentManager.getAllProgressionsForContentTypeByContentId(QuestionProgression.CONTENT_TYPE);
        Map<String, List<Progression>> examProgressions = null;
        // examProgressions stays null for any type other than EXAM. Every read below first checks
        // trainingType, so the null map is never reached.
        if (ContentType.EXAM == trainingType) {
            examProgressions = dynamicContentManager.getAllProgressionsForContentTypeWithKeyValue(ExamProgression.CONTENT_TYPE, "timeElapsed");
        }

        Category trainingCategory = contentManager.getFirstCategoryForContentType(ContentType.TRAINING);
        if (trainingCategory == null) {
            return result;
        }

        Category typeCategory = null;
        for (Category subcategory : getCategorySubcategoryListInternal(trainingCategory)) {
            if (trainingType == subcategory.contentType()) {
                typeCategory = subcategory;
                break;
            }
        }
        if (typeCategory == null) {
            return result;
        }

        Map<String, List<Progression>> chapterQuestionProgressionsByContentId = dynamicContentManager.getAllProgressionsForContentTypeByContentId(QuestionProgression.CONTENT_TYPE);
        for (Category discipline : getCategorySubcategoryListInternal(typeCategory)) {
            if (!discipline.includeDisciplineInResults()) {
                continue;
            }

            List<CategoryWithIconContentProgression> chapterProgressions = new ArrayList<>();
            List<Category> chapterList = getChapterChildren(discipline, false);
            // getChapterChildren returns CHAPTER categories only, so a discipline whose tree holds
            // no chapter takes the discipline-wide branch below.
            if (!chapterList.isEmpty()) {
                for (Category chapter : chapterList) {
                    if (ContentType.CHAPTER == chapter.contentType()) {
                        computeChapterContentProgression(chapterQuestionProgressionsByContentId, chapterProgressions, chapter, false);
                    }
                }

                int numberOfCorrect = 0;
                int numberOfTotal = 0;
                int numberOfIncorrect = 0;
                int numberOfFullyCorrect = 0;
                // Adds up the chapter counts, fully correct quizzes included. Example: chapters of
                // 10 and 5 questions, with 6 and 2 correct, give 8 correct out of 15.
                for (CategoryWithIconContentProgression chapterProgression : chapterProgressions) {
                    numberOfTotal += chapterProgression.numberOfContentTotal();
                    numberOfCorrect += chapterProgression.numberOfContentCorrect();
                    numberOfIncorrect += chapterProgression.numberOfContentIncorrect();
                    numberOfFullyCorrect += chapterProgression.numberOfExercicesFullyCorrect();

                    // The && order checks trainingType before examProgressions, so the map is used
                    // only when it was loaded.
                    if (chapterProgression.category() != null && chapterProgression.category().category() != null
                            && ContentType.EXAM == trainingType
                            && examProgressions.containsKey(chapterProgression.category().category().id())) {
                        List<Progression> examProgressionList = examProgressions.get(chapterProgression.category().category().id());
                        if (examProgressionList != null && !examProgressionList.isEmpty() && examProgressionList.get(0) instanceof ExamProgression) {
                            ExamProgression examProgression = (ExamProgression) examProgressionList.get(0);
                            chapterProgression.setElapsedTime(examProgression.timeElapsed());
                            chapterProgression.setProgressionFinished(ExamProgressionStatus.FINISHED == examProgression.status());
                        }
                    }
                }

                // Disciplines with no question at all are left out of the result.
                if (numberOfTotal > 0) {
                    CategoryWithIconContentProgression progression = CategoryWithIconContentProgression.create(createCategoryWithIcon(discipline),
                            numberOfCorrect, numberOfIncorrect, numberOfTotal, chapterProgressions, numberOfFullyCorrect);
                    if (progression.category() != null && progression.category().category() != null) {
                        result.put(progression.category().category().id(), progression);
                    }
                }
            } else {
                CategoryContentProgression disciplineProgression = getQuizChildrenContentProgressionWithAllQuestionProgressions(discipline,
                        questionProgressionsByContentId, null);
                if (disciplineProgression.numberOfContentTotal() > 0) {
                    CategoryWithIconContentProgression progression = CategoryWithIconContentProgression.create(createCategoryWithIcon(discipline),
                            disciplineProgression.numberOfContentCorrect(),
                            disciplineProgression.numberOfContentIncorrect(),
                            disciplineProgression.numberOfContentTotal(), null,
                            disciplineProgression.numberOfExercicesFullyCorrect());

                    if (ContentType.EXAM == trainingType && examProgressions.containsKey(discipline.id())) {
                        List<Progression> examProgressionList = examProgressions.get(discipline.id());
                        if (!examProgressionList.isEmpty() && examProgressionList.get(0) instanceof ExamProgression) {
                            ExamProgression examProgression = (ExamProgression) examProgressionList.get(0);
                            progression.setElapsedTime(examProgression.timeElapsed());
                            progression.setProgressionFinished(ExamProgressionStatus.FINISHED == examProgression.status());
                        }
                    }
                    result.put(discipline.id(), progression);
                }
            }
        }
        return result;
    }

    /**
     * Merges course-and-quiz results, with exercise types separated, then training TESTING, then
     * training EXAM. Later puts overwrite equal ids, so a discipline id present in both testing
     * and exam keeps the exam entry.
     */
    @Override
    public Map<String, CategoryWithIconContentProgression> getResultsByDiscipline() {
        Map<String, CategoryWithIconContentProgression> result = new LinkedHashMap<>();
        if (contentManager.getFirstCategoryForContentType(ContentType.COURSE_AND_QUIZ) != null) {
            result.putAll(getQuizResultsByDiscipline(true));
        }
        if (contentManager.getFirstCategoryForContentType(ContentType.TRAINING) != null) {
            result.putAll(getTrainingQuizResultsByDiscipline(ContentType.TESTING));
            result.putAll(getTrainingQuizResultsByDiscipline(ContentType.EXAM));
        }
        return result;
    }

    /**
     * For each child of the first ADVENTURE category, scores its direct CHAPTER subcategories over
     * all quiz types. Entries are keyed by chapter id, so a chapter reached twice keeps its last
     * entry.
     */
    @Override
    public Map<String, CategoryWithIconContentProgression> getAdventureQuizResultsByChapters() {
        Map<String, CategoryWithIconContentProgression> result = new LinkedHashMap<>();
        Map<String, List<Progression>> questionProgressions = dynamicContentManager.getAllProgressionsForContentType(QuestionProgression.CONTENT_TYPE);
        Category adventureCategory = contentManager.getFirstCategoryForContentType(ContentType.ADVENTURE);
        if (adventureCategory == null) {
            return result;
        }

        for (Category category : (List<Category>) (List) contentManager.getCategoryChildren(adventureCategory,
                EnumSet.of(ContentChildType.CATEGORY))) {
            List<CategoryWithIconContentProgression> chapterProgressions = new ArrayList<>();
            for (Category chapter : getCategorySubcategories(category)) {
                if (ContentType.CHAPTER == chapter.contentType()) {
                    computeChapterContentProgression(questionProgressions, chapterProgressions, chapter, false);
                }
            }
            for (CategoryWithIconContentProgression chapterProgression : chapterProgressions) {
                result.put(chapterProgression.category().category().id(), chapterProgression);
            }
        }
        return result;
    }

    @Override
    public Map<String, CategoryWithIconContentProgression> getQuizResultsByDiscipline(boolean separateExerciseTypes) {
        Map<String, CategoryWithIconContentProgression> result = new LinkedHashMap<>();
        Map<String, List<Progression>> questionProgressionsByContentId = dynamicContentManager.getAllProgressionsForContentTypeByContentId(QuestionProgression.CONTENT_TYPE);
        // No stored question progression at all gives an empty map, without walking the tree.
        if (questionProgressionsByContentId.isEmpty()) {
            return result;
        }

        Category courseAndQuizCategory = contentManager.getFirstCategoryForContentType(ContentType.COURSE_AND_QUIZ);
        if (courseAndQuizCategory == null) {
            return result;
        }

        // Super-disciplines are expanded into their children; disciplines not flagged
        // includeDisciplineInResults are skipped.
        for (Category discipline : getCategoryDisciplineSubcategoryListInternal(courseAndQuizCategory)) {
            if (!discipline.includeDisciplineInResults()) {
                continue;
            }

            List<CategoryWithIconContentProgression> chapterProgressions = new ArrayList<>();
            for (Category chapter : getChapterChildren(discipline, false)) {
                if (ContentType.CHAPTER == chapter.contentType()) {
                    computeChapterContentProgression(questionProgressionsByContentId, chapterProgressions, chapter, separateExerciseTypes);
                }
            }

            int numberOfCorrect = 0;
            int numberOfIncorrect = 0;
            int numberOfTotal = 0;
            int numberOfFullyCorrect = 0;
            // With separated types a chapter can add up to five entries, main and secondary, so
            // the discipline totals include every quiz type counted.
            for (CategoryWithIconContentProgression chapterProgression : chapterProgressions) {
                numberOfTotal += chapterProgression.numberOfContentTotal();
                numberOfCorrect += chapterProgression.numberOfContentCorrect();
                numberOfIncorrect += chapterProgression.numberOfContentIncorrect();
                numberOfFullyCorrect += chapterProgression.numberOfExercicesFullyCorrect();
            }

            if (numberOfTotal > 0) {
                CategoryWithIconContentProgression progression = CategoryWithIconContentProgression.create(createCategoryWithIcon(discipline),
                        numberOfCorrect, numberOfIncorrect, numberOfTotal, chapterProgressions, numberOfFullyCorrect);
                if (progression.category() != null && progression.category().category() != null) {
                    result.put(progression.category().category().id(), progression);
                }
            }
        }

        // Only the separated form is kept in resultsByDiscipline; the combined form is returned
        // without caching.
        if (separateExerciseTypes) {
            resultsByDiscipline = result;
        }
        return result;
    }

    /**
     * Expands each SUPER_DISCIPLINE child into its own children, one level deep, and keeps the
     * other children as they are. Example: [D1, Super S{D2, D3}] gives [D1, D2, D3].
     */
    @NonNull
    private List<Category> getCategoryDisciplineSubcategoryListInternal(Category category) {
        List<Category> disciplines = new ArrayList<>();
        for (Category subcategory : (List<Category>) (List) contentManager.getCategoryChildren(category,
                EnumSet.of(ContentChildType.CATEGORY))) {
            if (ContentType.SUPER_DISCIPLINE == subcategory.contentType()) {
                disciplines.addAll(getCategorySubcategoryListInternal(subcategory));
            } else {
                disciplines.add(subcategory);
            }
        }
        return disciplines;
    }

    /**
     * Appends the chapter's main entry when it has at least one question: EXERCISE only when
     * separating types, all types otherwise. Secondary to fifth exercise entries, marked true, are
     * added only after a main entry exists. Example: 10 EXERCISE and 5 SECONDARY questions give
     * two entries; 0 EXERCISE gives none at all.
     */
    private void computeChapterContentProgression(Map<String, List<Progression>> progressionMap,
                                                  List<CategoryWithIconContentProgression> chapterProgressions,
                                                  Category chapter,
                                                  boolean separateExerciseTypes) {
        CategoryContentProgression chapterProgression;
        if (separateExerciseTypes) {
            chapterProgression = getQuizChildrenContentProgressionWithAllQuestionProgressions(chapter, progressionMap, ContentType.EXERCISE);
        } else {
            chapterProgression = getQuizChildrenContentProgressionWithAllQuestionProgressions(chapter, progressionMap, null);
        }

        if (chapterProgression.numberOfContentTotal() > 0) {
            chapterProgressions.add(CategoryWithIconContentProgression.create(createCategoryWithIcon(chapter),
                    chapterProgression.numberOfContentCorrect(),
                    chapterProgression.numberOfContentIncorrect(),
                    chapterProgression.numberOfContentTotal(), null));

            if (separateExerciseTypes) {
                ContentType[] secondaryTypes = new ContentType[4];
                secondaryTypes[0] = ContentType.SECONDARY_EXERCICE;
                secondaryTypes[1] = ContentType.THIRD_EXERCICE;
                secondaryTypes[2] = ContentType.FOURTH_EXERCICE;
                secondaryTypes[3] = ContentType.FIFTH_EXERCICE;
                for (ContentType secondaryType : secondaryTypes) {
                    CategoryContentProgression secondaryProgression = getQuizChildrenContentProgressionWithAllQuestionProgressions(chapter,
                            progressionMap, secondaryType);
                    if (secondaryProgression.numberOfContentTotal() > 0) {
                        chapterProgressions.add(CategoryWithIconContentProgression.create(createCategoryWithIcon(chapter),
                                secondaryProgression.numberOfContentCorrect(),
                                secondaryProgression.numberOfContentIncorrect(),
                                secondaryProgression.numberOfContentTotal(), null,
                                true));
                    }
                }
            }
        }
    }

    /**
     * Scores each quiz of an annals category, matching stored progressions by question id,
     * ignoring case, in the list stored under the annals category id. A synthetic ANNALS category
     * made from the quiz id and title carries the icon. Only quizzes with questions produce an
     * entry.
     */
    private void getAnnalQuizChildrenContentProgression(Map<String, List<Progression>> progressionMap,
                                                        List<CategoryWithIconContentProgression> annalProgressions,
                                                        Category annalsCategory) {
        for (Content content : contentManager.getCategoryChildren(annalsCategory, EnumSet.of(ContentChildType.QUIZ))) {
            if (content instanceof Quiz) {
                CompleteQuiz completeQuiz = createCompleteQuiz((Quiz) content);
                List<Question> questions = completeQuiz.questionList();
                int numberOfCorrect = 0;
                int numberOfIncorrect = 0;
                int numberOfTotal = 0;
                for (int i = 0, size = questions.size(); i < size; i++) {
                    numberOfTotal++;
                    // Every matching progression in the list is counted, so a question with two
                    // matching progressions adds twice.
                    List<Progression> progressions = progressionMap.get(annalsCategory.id());
                    if (progressions != null) {
                        for (Progression progression : progressions) {
                            if (progression instanceof QuestionProgression && progression.content() != null
                                    && ((QuestionProgression) progression).status() != null
                                    && questions.get(i).id().equalsIgnoreCase(progression.content().id())) {
                                switch (((QuestionProgression) progression).status()) {
                                    case CORRECT:
                                        numberOfCorrect++;
                                        break;
                                    case INCORRECT:
                                        numberOfIncorrect++;
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }

                ContentProgression quizProgression = ContentProgression.create(content, annalsCategory, numberOfCorrect, numberOfIncorrect, numberOfTotal);
                Category annalsQuizCategory = Category.create(completeQuiz.id(), completeQuiz.quiz().title(), ContentType.ANNALS, null, false,
                        null, null, Collections.emptyList(), Collections.emptyList(), null);
                if (quizProgression.numberOfContentTotal() > 0) {
                    annalProgressions.add(CategoryWithIconContentProgression.create(createCategoryWithIcon(annalsQuizCategory),
                            quizProgression.numberOfContentCorrect(), quizProgression.numberOfContentIncorrect(),
                            quizProgression.numberOfContentTotal(), null, annalsCategory));
                }
            }
        }
    }

    @Override
    public Map<String, CategoryContentProgression> getQuizChildrenContentProgression(List<Category> categories,
                                                                                     @Nullable ContentType quizType) {
        Map<String, CategoryContentProgression> result = new HashMap<>();
        for (Category category : categories) {
            // Each category is scored from the progressions found for its direct quizzes, across
            // all quiz types, and keyed by its id.
            result.put(category.id(),
                    getQuizChildrenContentProgression(category, getQuizProgressionForCategory(category), null));
        }
        return result;
    }

    @Override
    public List<Progression> getQuizProgressionForSponsorInfo(String sponsorId, Quiz quiz) {
        List<Quiz> quizzes = Collections.singletonList(quiz);
        ContentChild sponsorChild = ContentChild.create(sponsorId, ContentChildType.SPONSOR);
        // The sponsor is the context and the quiz id the only parent.
        return dynamicContentManager.getProgressionsForParentsOrContext(toIds(quizzes), sponsorChild);
    }

    @Override
    public CategoryContentProgression getQuizChildrenContentProgression(Category category) {
        return getQuizChildrenContentProgression(category, getQuizProgressionForCategory(category), null);
    }

    /**
     * Fetches the progressions recorded under the category for its direct quiz children, and puts
     * them in a single-entry map keyed by the category id. That is the shape
     * getQuizChildrenContentProgression reads.
     */
    private Map<String, List<Progression>> getQuizProgressionForCategory(Category category) {
        List<Content> quizzes = contentManager.getCategoryChildren(category, EnumSet.of(ContentChildType.QUIZ));
        ContentChild categoryChild = ContentChild.create(category);
        List<Progression> progressions = dynamicContentManager.getProgressionsForParentsOrContext(toIds(quizzes), categoryChild);
        Map<String, List<Progression>> progressionMap = new HashMap<>();
        progressionMap.put(category.id(), progressions);
        return progressionMap;
    }

    /**
     * Always five entries in fixed order: EXERCISE, SECONDARY, THIRD, FOURTH, FIFTH. An entry is
     * present even when its total is zero.
     */
    @Override
    public List<CategoryContentProgression> getQuizChildrenContentProgressionSeparated(Category category) {
        Map<String, List<Progression>> quizProgressionMap = getQuizProgressionForCategory(category);
        CategoryContentProgression exerciseProgression = getQuizChildrenContentProgression(category,
                quizProgressionMap, ContentType.EXERCISE);
        CategoryContentProgression secondaryExerciseProgression = getQuizChildrenContentProgression(category,
                quizProgressionMap, ContentType.SECONDARY_EXERCICE);
        CategoryContentProgression thirdExerciseProgression = getQuizChildrenContentProgression(category,
                quizProgressionMap, ContentType.THIRD_EXERCICE);
        CategoryContentProgression fourthExerciseProgression = getQuizChildrenContentProgression(category,
                quizProgressionMap, ContentType.FOURTH_EXERCICE);
        CategoryContentProgression fifthExerciseProgression = getQuizChildrenContentProgression(category,
                quizProgressionMap, ContentType.FIFTH_EXERCICE);
        List<CategoryContentProgression> result = new ArrayList<>();
        result.add(exerciseProgression);
        result.add(secondaryExerciseProgression);
        result.add(thirdExerciseProgression);
        result.add(fourthExerciseProgression);
        result.add(fifthExerciseProgression);
        return result;
    }

    /**
     * The progression map is keyed by question id
     */
    private CategoryContentProgression getQuizChildrenContentProgressionWithAllQuestionProgressions(Category category,
                                                                                                   Map<String, List<Progression>> progressionMap,
                                                                                                   @Nullable ContentType quizType) {
        // Only the first stored progression of each question is read. An answered question with a
        // CORRECT status counts as correct and one with INCORRECT as incorrect. An answered
        // question with a null status also counts as incorrect. Example: 5 questions, 2 correct, 1
        // incorrect, 1 answered with null status and 1 without progression give 2 correct, 2
        // incorrect, 5 in total.
        List<String> questionIds = getQuestionsIdsInSecondaryQuiz(category, quizType);
        int numberOfTotal = questionIds.size();
        List<String> correctQuestionIds = new ArrayList<>();
        int numberOfCorrect = 0;
        int numberOfIncorrect = 0;
        for (String questionId : questionIds) {
            List<Progression> progressions = progressionMap.get(questionId);
            if (progressions != null && !progressions.isEmpty() && progressions.get(0) instanceof QuestionProgression) {
                QuestionProgression questionProgression = (QuestionProgression) progressions.get(0);
                if (questionProgression.content() != null
                        && questionIds.contains(questionProgression.content().id())) {
                    QuestionProgressionStatus status = questionProgression.status();
                    if (status != null && questionProgression.isAnswered()) {
                        switch (status) {
                            case CORRECT:
                                numberOfCorrect++;
                                correctQuestionIds.add(questionProgression.content().id());
                                break;
                            case INCORRECT:
                                numberOfIncorrect++;
                                break;
                            default:
                                break;
                        }
                    } else if (status == null && questionProgression.isAnswered()) {
                        numberOfIncorrect++;
                    }
                }
            }
        }
        // The correct ids are passed on so fully correct quizzes can be counted.
        return buildCategoryContentProgression(category, numberOfTotal, numberOfCorrect, numberOfIncorrect, correctQuestionIds);
    }

    /**
     * A direct quiz child of any type counts as fully correct when each of its question ids is
     * among the correct ids. A quiz with an empty question list meets that at 0 of 0 and is
     * counted too.
     */
    private CategoryContentProgression buildCategoryContentProgression(Category category, int numberOfTotal, int numberOfCorrect,
                                                                       int numberOfIncorrect, List<String> correctQuestionIds) {
        int numberOfFullyCorrectQuizzes = 0;
        for (Content content : contentManager.getCategoryChildren(category, EnumSet.of(ContentChildType.QUIZ))) {
            if (content instanceof Quiz) {
                List<ContentChild> questionChildren = ((Quiz) content).questionList();
                if (questionChildren != null) {
                    int numberOfCorrectInQuiz = 0;
                    for (ContentChild questionChild : questionChildren) {
                        if (questionChild != null && correctQuestionIds.contains(questionChild.id())) {
                            numberOfCorrectInQuiz++;
                        }
                    }
                    if (numberOfCorrectInQuiz == questionChildren.size()) {
                        numberOfFullyCorrectQuizzes++;
                    }
                }
            }
        }
        return CategoryContentProgression.create(category, numberOfCorrect, numberOfIncorrect, numberOfTotal, numberOfFullyCorrectQuizzes);
    }

    /**
     * The progression map is keyed by category id
     */
    private CategoryContentProgression getQuizChildrenContentProgression(Category category,
                                                                         Map<String, List<Progression>> progressionMap,
                                                                         @Nullable ContentType quizType) {
        // Reads the progressions stored under the category's id. Only question progressions whose
        // content is one of the selected questions are counted, with the same status rules as the
        // variant keyed by question id. A question with two such progressions counts twice. The
        // quiz type is recorded on the result.
        List<String> questionIds = getQuestionsIdsInSecondaryQuiz(category, quizType);
        int numberOfTotal = questionIds.size();
        List<String> correctQuestionIds = new ArrayList<>();
        int numberOfCorrect = 0;
        int numberOfIncorrect = 0;
        if (progressionMap.keySet().contains(category.id())) {
            for (Progression progression : progressionMap.get(category.id())) {
                if (progression instanceof QuestionProgression && progression.content() != null
                        && questionIds.contains(progression.content().id())) {
                    QuestionProgression questionProgression = (QuestionProgression) progression;
                    QuestionProgressionStatus status = questionProgression.status();
                    if (status != null && questionProgression.isAnswered()) {
                        switch (status) {
                            case CORRECT:
                                numberOfCorrect++;
                                correctQuestionIds.add(progression.content().id());
                                break;
                            case INCORRECT:
                                numberOfIncorrect++;
                                break;
                            default:
                                break;
                        }
                    } else if (status == null && questionProgression.isAnswered()) {
                        numberOfIncorrect++;
                    }
                }
            }
        }
        CategoryContentProgression categoryProgression = buildCategoryContentProgression(category, numberOfTotal, numberOfCorrect,
                numberOfIncorrect, correctQuestionIds);
        // Tags the result with the type it was filtered by; null means all types.
        categoryProgression.setQuizType(quizType);
        return categoryProgression;
    }

    @NonNull
    private CategoryContentProgression getCategoryQuizProgressionInternal(Category category, @Nullable ContentType quizType) {
        // Walks every child recursively; each question is looked up with its nearest enclosing
        // category as context. Subcategory totals add up, but their fully correct quiz counts do
        // not. Bare questions count whatever quizType is, while quizzes are filtered by it.
        List<Content> children = contentManager.getCategoryChildren(category, EnumSet.allOf(ContentChildType.class));
        ContentChild categoryChild = ContentChild.create(category);
        int numberOfCorrect = 0;
        int numberOfIncorrect = 0;
        int numberOfTotal = 0;
        int numberOfFullyCorrectQuizzes = 0;
        for (int i = 0, size = children.size(); i < size; i++) {
            Content content = children.get(i);
            if (content instanceof Category) {
                CategoryContentProgression subcategoryProgression = getCategoryQuizProgressionInternal((Category) content, quizType);
                numberOfCorrect += subcategoryProgression.numberOfContentCorrect();
                numberOfIncorrect += subcategoryProgression.numberOfContentIncorrect();
                numberOfTotal += subcategoryProgression.numberOfContentTotal();
            } else if (content instanceof Question) {
                numberOfTotal++;
                ContentChild contentChild = ContentChild.create(content);
                // The context is the category being walked, so a question answered under another
                // context does not count here.
                Progression progression = dynamicContentManager.getProgressionForContent(contentChild, categoryChild);
                if (progression instanceof QuestionProgression && ((QuestionProgression) progression).status() != null) {
                    // A null status is skipped, because switch on a null enum fails.
                    switch (((QuestionProgression) progression).status()) {
                        case CORRECT:
                            numberOfCorrect++;
                            break;
                        case INCORRECT:
                            numberOfIncorrect++;
                            break;
                        default:
                            break;
                    }
                }
            } else if (content instanceof Quiz && (quizType == null || ((Quiz) content).isOfContentType(quizType))) {
                List<Question> questions = createCompleteQuiz((Quiz) content).questionList();
                int questionsSize = questions.size();
                int numberOfCorrectInQuiz = 0;
                for (int j = 0; j < questionsSize; j++) {
                    numberOfTotal++;
                    ContentChild contentChild = ContentChild.create(questions.get(j));
                    Progression progression = dynamicContentManager.getProgressionForContent(contentChild, categoryChild);
                    if (progression instanceof QuestionProgression && ((QuestionProgression) progression).status() != null) {
                        switch (((QuestionProgression) progression).status()) {
                            case CORRECT:
                                numberOfCorrect++;
                                numberOfCorrectInQuiz++;
                                break;
                            case INCORRECT:
                                numberOfIncorrect++;
                                break;
                            default:
                                break;
                        }
                    }
                }
                // Unlike buildCategoryContentProgression, a quiz without questions does not count
                // as fully correct, because at least one correct answer is required.
                if (numberOfCorrectInQuiz > 0 && numberOfCorrectInQuiz == questionsSize) {
                    numberOfFullyCorrectQuizzes++;
                }
            }
        }
        return CategoryContentProgression.create(category, numberOfCorrect, numberOfIncorrect, numberOfTotal, numberOfFullyCorrectQuizzes);
    }

    /**
     * Returns one entry per question in quiz order; an entry is null when nothing is stored for
     * that question.
     */
    @Override
    public List<Progression> getQuizProgressionList(Category category, Quiz quiz) {
        List<Progression> progressions = new ArrayList<>();
        ContentChild categoryChild = ContentChild.create(category);
        List<Question> questions = createCompleteQuiz(quiz).questionList();
        for (int i = 0, size = questions.size(); i < size; i++) {
            ContentChild contentChild = ContentChild.create(questions.get(i));
            progressions.add(dynamicContentManager.getProgressionForContentAndContextOrParent(contentChild, categoryChild,
                    ContentChild.create(quiz)));
        }
        return progressions;
    }

    /**
     * Same counting as the per-category walk, limited to one quiz; no fully-correct count is set.
     */
    @Override
    public CategoryContentProgression getQuizProgression(Category category, Quiz quiz) {
        ContentChild categoryChild = ContentChild.create(category);
        List<Question> questions = createCompleteQuiz(quiz).questionList();
        int numberOfCorrect = 0;
        int numberOfIncorrect = 0;
        int numberOfTotal = 0;
        for (int i = 0, size = questions.size(); i < size; i++) {
            numberOfTotal++;
            ContentChild contentChild = ContentChild.create(questions.get(i));
            Progression progression = dynamicContentManager.getProgressionForContent(contentChild, categoryChild);
            if (progression instanceof QuestionProgression && ((QuestionProgression) progression).status() != null) {
                switch (((QuestionProgression) progression).status()) {
                    case CORRECT:
                        numberOfCorrect++;
                        break;
                    case INCORRECT:
                        numberOfIncorrect++;
                        break;
                    default:
                        break;
                }
            }
        }
        return CategoryContentProgression.create(category, numberOfCorrect, numberOfIncorrect, numberOfTotal);
    }

    /**
     * Flattens the category tree depth-first into quiz contents. Bare questions are always
     * included, and quizzes only when quizType is null or matches, each loaded as a CompleteQuiz
     * with sorted questions.
     */
    @Override
    @NonNull
    public List<QuizContent> getCategoryQuizChildren(Category category, ContentType quizType) {
        List<QuizContent> quizContents = new ArrayList<>();
        List<Content> children = contentManager.getCategoryChildren(category, EnumSet.allOf(ContentChildType.class));
        for (int i = 0, size = children.size(); i < size; i++) {
            Content content = children.get(i);
            if (content instanceof Category) {
                quizContents.addAll(getCategoryQuizChildren((Category) content, quizType));
            } else if (content instanceof Question) {
                quizContents.add((Question) content);
            } else if (content instanceof Quiz) {
                Quiz quiz = (Quiz) content;
                if (quizType == null || quiz.isOfContentType(quizType)) {
                    quizContents.add(createCompleteQuiz(quiz));
                }
            }
        }
        return quizContents;
    }

    /**
     * True only for a CHAPTER with at least one direct quiz that is not of EXERCISE type; other
     * categories give false.
     */
    @Override
    public boolean hasSecondaryQuiz(Category category) {
        if (category.contentType() == ContentType.CHAPTER) {
            List<Content> children = contentManager.getCategoryChildren(category, EnumSet.allOf(ContentChildType.class));
            for (int i = 0, size = children.size(); i < size; i++) {
                Content content = children.get(i);
                if (content instanceof Quiz && !((Quiz) content).isOfContentType(ContentType.EXERCISE)) {
                    return true;
                }
            }
        }
        return false;
    }

    @NonNull
    private List<Question> getQuestionsInSecondaryQuiz(Category category, ContentType quizType) {
        List<Question> questions = new ArrayList<>();
        for (QuizContent quizContent : getCategoryQuizChildren(category, quizType)) {
            if (quizContent instanceof CompleteQuiz) {
                CompleteQuiz completeQuiz = (CompleteQuiz) quizContent;
                // Re-checks the type, then takes every question of each matching quiz; bare
                // questions are kept whatever the type.
                if (quizType == null || completeQuiz.quiz().isOfContentType(quizType)) {
                    questions.addAll(completeQuiz.questionList());
                }
            } else if (quizContent instanceof Question) {
                questions.add((Question) quizContent);
            }
        }
        return questions;
    }

    @NonNull
    private List<String> getQuestionsIdsInSecondaryQuiz(Category category, ContentType quizType) {
        List<Question> questions = getQuestionsInSecondaryQuiz(category, quizType);
        List<String> questionIds = new ArrayList<>(questions.size());
        for (Question question : questions) {
            questionIds.add(question.id());
        }
        return questionIds;
    }

    /**
     * A category with direct questions, quizzes or posts returns their progressions under itself
     * as context, and its subcategories are not visited. Otherwise the subcategories' progressions
     * are gathered recursively. A null category gives an empty list, not null.
     */
    @Override
    @Nullable
    public List<Progression> getProgressionForCategory(Category category) {
        List<Progression> progressions = new ArrayList<>();
        if (category != null) {
            ContentChild categoryChild = ContentChild.create(category);
            List<Content> children = contentManager.getCategoryChildren(category,
                    EnumSet.of(ContentChildType.QUESTION, ContentChildType.QUIZ, ContentChildType.POST));
            if (children.size() > 0) {
                progressions.addAll(dynamicContentManager.getProgressionsForParentsOrContext(toIds(children), categoryChild));
            } else {
                List<Category> subcategories = getCategorySubcategoryListInternal(category);
                for (int i = 0; i < subcategories.size(); i++) {
                    progressions.addAll(getProgressionForCategory(subcategories.get(i)));
                }
            }
        }
        return progressions;
    }

    /**
     * Ids in list order, duplicates kept; a null list gives an empty list.
     */
    private List<String> toIds(List<? extends Content> contents) {
        List<String> ids = new ArrayList<>();
        if (contents != null) {
            for (Content content : contents) {
                ids.add(content.id());
            }
        }
        return ids;
    }

    /**
     * The category is both content and context, with the lookup typed CHAPTER; anything other than
     * a chapter-check progression gives null.
     */
    private ChapterCheckProgression getChapterCheckProgressionInternal(Category category) {
        Progression progression = dynamicContentManager.getProgressionForContentType(ContentChild.create(category),
                ContentChild.create(category), ContentType.CHAPTER);
        if (progression instanceof ChapterCheckProgression) {
            return (ChapterCheckProgression) progression;
        }
        return null;
    }

    /**
     * For each discipline under training's EXAM and TESTING children, lists it when some but not
     * all questions are done, and for exams only while the exam is not FINISHED. Each discipline
     * gets its own key made from the discipline and type code. It returns an empty map when no
     * question progression is stored.
     */
    private Map<StudyContentCategory, List<StudyContentInProgress>> getStudyContentInProgressListForTraining() {
        Map<StudyContentCategory, List<StudyContentInProgress>> result = new LinkedHashMap<>();
        Map<String, List<Progression>> questionProgressions = dynamicContentManager.getAllProgressionsForContentType(QuestionProgression.CONTENT_TYPE);
        if (questionProgressions.isEmpty()) {
            return result;
        }

        Map<String, List<Progression>> examProgressions = dynamicContentManager.getAllProgressionsForContentTypeWithKeyValue(ExamProgression.CONTENT_TYPE,
                "timeElapsed");
        Category trainingCategory = contentManager.getFirstCategoryForContentType(ContentType.TRAINING);
        if (trainingCategory == null) {
            return result;
        }

        for (Category typeCategory : getCategorySubcategoryListInternal(trainingCategory)) {
            if (ContentType.EXAM != typeCategory.contentType() && ContentType.TESTING != typeCategory.contentType()) {
                continue;
            }

            // Study content category type: 3 for testing, 4 for exam
            int studyContentType = 3;
            if (ContentType.EXAM == typeCategory.contentType()) {
                studyContentType = 4;
            }

            for (Category discipline : getCategorySubcategoryListInternal(typeCategory)) {
                CategoryContentProgression disciplineProgression = getQuizChildrenContentProgression(discipline,
                        questionProgressions, null);
                boolean isExamFinished = false;
                // Only the first exam progression stored under the discipline id decides whether
                // the exam is finished.
                if (4 == studyContentType && examProgressions.containsKey(discipline.id())) {
                    List<Progression> examProgressionList = examProgressions.get(discipline.id());
                    if (!examProgressionList.isEmpty() && examProgressionList.get(0) instanceof ExamProgression) {
                        ExamProgression examProgression = (ExamProgression) examProgressionList.get(0);
                        if (ExamProgressionStatus.FINISHED == examProgression.status()) {
                            isExamFinished = true;
                        }
                    }
                }

                // Example: 4 of 10 questions done is listed; 0 of 10 or 10 of 10 is not.
                if (!isExamFinished && disciplineProgression.numberOfContentCompleted() > 0
                        && disciplineProgression.numberOfContentCompleted() < disciplineProgression.numberOfContentTotal()) {
                    StudyContentInProgress contentInProgress = StudyContentInProgress.create(createCategoryWithIcon(discipline),
                            discipline, disciplineProgression);
                    StudyContentCategory studyContentCategory = StudyContentCategory.create(discipline, studyContentType);
                    if (!result.containsKey(studyContentCategory)) {
                        result.put(studyContentCategory, new ArrayList<StudyContentInProgress>());
                    }
                    result.get(studyContentCategory).add(contentInProgress);
                }
            }
        }
        return result;
    }

    /**
     * Looks only at chapters that have quizzes. It returns the first quiz content of the
     * unfinished chapter when exactly one such chapter is left among two or more. Example: three
     * quiz chapters with one unfinished gives that chapter's first content; two unfinished, or a
     * single quiz chapter, gives null.
     */
    @Override
    public QuizContent getMissingQuizContent(Category discipline) {
        Map<String, List<Progression>> questionProgressions = dynamicContentManager.getAllProgressionsForContentType(QuestionProgression.CONTENT_TYPE);
        // No stored question progression at all gives null before the tree is walked.
        if (questionProgressions.isEmpty()) {
            return null;
        }

        QuizContent missingQuizContent = null;
        List<Category> chapterList = getChapterChildren(discipline, false);
        List<Category> chaptersWithQuizzes = new ArrayList<>();
        List<Category> unfinishedChapters = new ArrayList<>();
        for (Category chapter : chapterList) {
            if (ContentType.CHAPTER == chapter.contentType()
                    && areCourseAndQuizAvailableInCategory(chapter).hasQuizzes()) {
                chaptersWithQuizzes.add(chapter);
                CategoryContentProgression chapterProgression = getQuizChildrenContentProgression(chapter,
                        questionProgressions, null);
                int numberOfContentCompleted = chapterProgression.numberOfContentCompleted();
                // Progress counts are not negative, so a chapter counts as unfinished whenever its
                // completed count is below its total, untouched chapters included.
                if (numberOfContentCompleted >= 0
                        && numberOfContentCompleted < chapterProgression.numberOfContentTotal()) {
                    unfinishedChapters.add(chapter);
                }
            }
        }

        // Only when a single chapter among several is left unfinished
        if (unfinishedChapters.size() == 1 && chaptersWithQuizzes.size() > 1) {
            List<QuizContent> quizContents = getCategoryQuizChildren(unfinishedChapters.get(0), null);
            if (!quizContents.isEmpty()) {
                missingQuizContent = quizContents.get(0);
            }
        }
        return missingQuizContent;
    }

    /**
     * Walks the direct subcategories of each course-and-quiz discipline. A chapter is scored once
     * per quiz type, five types in all, and an annals category once per quiz. Sub-disciplines and
     * super-disciplines are not descended into here.
     */
    private Map<StudyContentCategory, List<StudyContentInProgress>> getStudyContentInProgressListForCourseAndQuiz() {
        LinkedHashMap<StudyContentCategory, List<StudyContentInProgress>> result = new LinkedHashMap<>();
        Map<String, List<Progression>> questionProgressions = dynamicContentManager.getAllProgressionsForContentType(QuestionProgression.CONTENT_TYPE);
        Map<String, List<Progression>> chapterCheckProgressions = dynamicContentManager.getAllProgressionsForContentType(ChapterCheckProgression.CONTENT_TYPE);
        // An empty progression map gives an empty result before the tree is walked.
        if (questionProgressions.isEmpty()) {
            return result;
        }

        Category courseAndQuizCategory = contentManager.getFirstCategoryForContentType(ContentType.COURSE_AND_QUIZ);
        if (courseAndQuizCategory == null) {
            return result;
        }

        for (Category discipline : getCategorySubcategoryListInternal(courseAndQuizCategory)) {
            for (Category subcategory : getCategorySubcategories(discipline)) {
                if (ContentType.CHAPTER == subcategory.contentType()) {
                    getStudyContentInProgressForChapter(result, discipline, subcategory, questionProgressions,
                            chapterCheckProgressions, ContentType.EXERCISE);
                    getStudyContentInProgressForChapter(result, discipline, subcategory, questionProgressions,
                            chapterCheckProgressions, ContentType.SECONDARY_EXERCICE);
                    getStudyContentInProgressForChapter(result, discipline, subcategory, questionProgressions,
                            chapterCheckProgressions, ContentType.THIRD_EXERCICE);
                    getStudyContentInProgressForChapter(result, discipline, subcategory, questionProgressions,
                            chapterCheckProgressions, ContentType.FOURTH_EXERCICE);
                    getStudyContentInProgressForChapter(result, discipline, subcategory, questionProgressions,
                            chapterCheckProgressions, ContentType.FIFTH_EXERCICE);
                } else if (ContentType.ANNALS == subcategory.contentType()) {
                    getStudyContentInProgressForAnnals(result, discipline, subcategory, questionProgressions);
                }
            }
        }
        return result;
    }

    /**
     * Adds an entry keyed by the chapter, code 2 and quiz type only when the chapter has
     * progressions under its id and is partly done for that type. When the chapter has courses,
     * the entry also holds its chapter-check progression. If none is stored, an UNCHECKED one is
     * built in memory and not saved.
     */
    private void getStudyContentInProgressForChapter(Map<StudyContentCategory, List<StudyContentInProgress>> result,
                                                     Category discipline, Category chapter,
                                                     Map<String, List<Progression>> questionProgressions,
                                                     Map<String, List<Progression>> chapterCheckProgressions,
                                                     ContentType quizType) {
        List<StudyContentInProgress> contentsInProgress = new ArrayList<>();
        if (questionProgressions.keySet().contains(chapter.id())) {
            CategoryContentProgression chapterProgression = getQuizChildrenContentProgression(chapter,
                    questionProgressions, quizType);
            int numberOfContentCompleted = chapterProgression.numberOfContentCompleted();
            // Example: 3 of 8 EXERCISE questions done adds an entry; 0 or 8 done adds none for
            // this type.
            if (numberOfContentCompleted > 0
                    && numberOfContentCompleted < chapterProgression.numberOfContentTotal()) {
                contentsInProgress.add(StudyContentInProgress.create(createCategoryWithIcon(discipline), chapter,
                        chapterProgression));

                if (areCourseAndQuizAvailableInCategory(chapter).hasCourses() && chapterCheckProgressions != null) {
                    ChapterCheckProgression chapterCheckProgression = null;
                    if (chapterCheckProgressions.containsKey(chapter.id())) {
                        List<Progression> chapterProgressionList = chapterCheckProgressions.get(chapter.id());
                        if (chapterProgressionList != null && !chapterProgressionList.isEmpty()
                                && chapterProgressionList.get(0) instanceof ChapterCheckProgression) {
                            chapterCheckProgression = (ChapterCheckProgression) chapterProgressionList.get(0);
                        }
                    }
                    if (chapterCheckProgression == null) {
                        chapterCheckProgression = ChapterCheckProgression.create(getAppIdForContent(chapter, chapter),
                                ContentChild.create(chapter), ContentChild.create(chapter), null,
                                ChapterCheckProgressionStatus.UNCHECKED);
                    }
                    contentsInProgress.add(StudyContentInProgress.create(createCategoryWithIcon(discipline), chapter, chapterCheckProgression));
                }
            }

            if (!contentsInProgress.isEmpty()) {
                result.put(StudyContentCategory.create(chapter, 2, quizType), contentsInProgress);
            }
        }
    }

    /**
     * Adds one entry, code 5, per annals quiz that is partly done. Quizzes with no correct or
     * incorrect answer are skipped before any object is built. Each entry is keyed by a synthetic
     * ANNALS category made from the quiz id and title.
     */
    private void getStudyContentInProgressForAnnals(Map<StudyContentCategory, List<StudyContentInProgress>> result,
                                                    Category discipline, Category annalsCategory,
                                                    Map<String, List<Progression>> questionProgressions) {
        if (questionProgressions.keySet().contains(annalsCategory.id())) {
            for (Content content : contentManager.getCategoryChildren(annalsCategory, EnumSet.of(ContentChildType.QUIZ))) {
                if (content instanceof Quiz) {
                    CompleteQuiz completeQuiz = createCompleteQuiz((Quiz) content);
                    List<Question> questions = completeQuiz.questionList();
                    int numberOfCorrect = 0;
                    int numberOfTotal = 0;
                    int numberOfIncorrect = 0;
                    for (int i = 0, size = questions.size(); i < size; i++) {
                        numberOfTotal++;
                        // Answers are matched by question id, ignoring case, within the list
                        // stored under the annals category id.
                        List<Progression> progressions = questionProgressions.get(annalsCategory.id());
                        if (progressions != null) {
                            for (Progression progression : progressions) {
                                if (progression instanceof QuestionProgression && progression.content() != null
                                        && ((QuestionProgression) progression).status() != null
                                        && questions.get(i).id().equalsIgnoreCase(progression.content().id())) {
                                    switch (((QuestionProgression) progression).status()) {
                                        case CORRECT:
                                            numberOfCorrect++;
                                            break;
                                        case INCORRECT:
                                            numberOfIncorrect++;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        }
                    }

                    if (numberOfCorrect <= 0 && numberOfIncorrect <= 0) {
                        continue;
                    }

                    Category annalsQuizCategory = Category.create(completeQuiz.id(), completeQuiz.quiz().title(), ContentType.ANNALS, null,
                            false, null, null, Collections.emptyList(), Collections.emptyList(), null);
                    ContentProgression quizProgression = ContentProgression.create(content, annalsCategory, numberOfCorrect, numberOfIncorrect, numberOfTotal);
                    if (quizProgression.numberOfContentCompleted() > 0 && quizProgression.numberOfContentCompleted() < numberOfTotal) {
                        StudyContentInProgress contentInProgress = StudyContentInProgress.create(createCategoryWithIcon(discipline),
                                annalsCategory, quizProgression);
                        // singletonList makes each annals entry immutable.
                        result.put(StudyContentCategory.create(annalsQuizCategory, 5), Collections.singletonList(contentInProgress));
                    }
                }
            }
        }
    }

    /**
     * Walks the study categories. ANNALS and EXAM list leaves with an IN_PROGRESS exam
     * progression. TESTING lists leaves with partial EXERCISE progress. COURSE_AND_QUIZ lists
     * direct chapters of disciplines with partial EXERCISE progress under code 2. Categories with
     * nothing in progress add no key.
     */
    @NonNull
    private Map<StudyContentCategory, List<StudyContentInProgress>> getStudyContentInProgressListInternal() {
        List<Category> studyContentCategories = getStudyContentCategoryListInternal(contentManager.getMenuCategory());
        Map<StudyContentCategory, List<StudyContentInProgress>> result = new LinkedHashMap<>();
        for (int i = 0, size = studyContentCategories.size(); i < size; i++) {
            Category studyContentCategory = studyContentCategories.get(i);
            ContentType contentType = studyContentCategory.contentType();
            if (contentType != null) {
                switch (contentType) {
                    case ANNALS:
                    case EXAM: {
                        List<StudyContentInProgress> examsInProgress = new ArrayList<>();
                        List<Category> subcategories = getCategorySubcategoryListInternal(studyContentCategory);
                        for (int j = 0, subcategoriesSize = subcategories.size(); j < subcategoriesSize; j++) {
                            Category subcategory = subcategories.get(j);
                            List<Category> leaves = getCategoryLeavesSubcategoriesInternal(subcategory);
                            for (int k = 0, leavesSize = leaves.size(); k < leavesSize; k++) {
                                Category leaf = leaves.get(k);
                                ContentChild leafChild = ContentChild.create(leaf);
                                // Exam state is stored with the leaf as both content and context.
                                Progression progression = dynamicContentManager.getProgressionForContent(leafChild, leafChild);
                                if (progression instanceof ExamProgression
                                        && ExamProgressionStatus.IN_PROGRESS.equals(((ExamProgression) progression).status())) {
                                    examsInProgress.add(StudyContentInProgress.create(createCategoryWithIcon(subcategory),
                                            leaf, progression));
                                }
                            }
                        }
                        if (examsInProgress.size() > 0) {
                            result.put(StudyContentCategory.create(studyContentCategory, 0), examsInProgress);
                        }
                        break;
                    }
                    case TESTING: {
                        List<StudyContentInProgress> testingsInProgress = new ArrayList<>();
                        List<Category> subcategories = getCategorySubcategoryListInternal(studyContentCategory);
                        for (int j = 0, subcategoriesSize = subcategories.size(); j < subcategoriesSize; j++) {
                            Category subcategory = subcategories.get(j);
                            List<Category> leaves = getCategoryLeavesSubcategoriesInternal(subcategory);
                            for (int k = 0, leavesSize = leaves.size(); k < leavesSize; k++) {
                                Category leaf = leaves.get(k);
                                CategoryContentProgression leafProgression = getCategoryQuizProgressionInternal(leaf,
                                        ContentType.EXERCISE);
                                int numberOfContentCompleted = leafProgression.numberOfContentCompleted();
                                // Partial means at least one answer and fewer than the total;
                                // example: 0 of 6 and 6 of 6 are both left out.
                                if (numberOfContentCompleted > 0 && numberOfContentCompleted
                                        < leafProgression.numberOfContentTotal()) {
                                    testingsInProgress.add(StudyContentInProgress.create(createCategoryWithIcon(subcategory),
                                            leaf, leafProgression));
                                }
                            }
                        }
                        if (testingsInProgress.size() > 0) {
                            result.put(StudyContentCategory.create(studyContentCategory, 0), testingsInProgress);
                        }
                        break;
                    }
                    case COURSE_AND_QUIZ: {
                        List<StudyContentInProgress> coursesInProgress = new ArrayList<>();
                        List<StudyContentInProgress> quizzesInProgress = new ArrayList<>();
                        List<Category> disciplines = getCategorySubcategoryListInternal(studyContentCategory);
                        for (int j = 0, disciplinesSize = disciplines.size(); j < disciplinesSize; j++) {
                            Category discipline = disciplines.get(j);
                            List<Category> chapters = getCategorySubcategoryListInternal(discipline);
                            for (int k = 0; k < chapters.size(); k++) {
                                Category chapter = chapters.get(k);
                                CategoryContentProgression chapterProgression = getCategoryQuizProgressionInternal(chapter,
                                        ContentType.EXERCISE);
                                int numberOfContentCompleted = chapterProgression.numberOfContentCompleted();
                                if (numberOfContentCompleted > 0 && numberOfContentCompleted
                                        < chapterProgression.numberOfContentTotal()) {
                                    quizzesInProgress.add(StudyContentInProgress.create(createCategoryWithIcon(discipline),
                                            chapter, chapterProgression));
                                }
                            }
                        }
                        // coursesInProgress receives no entries in this method, so this key is not
                        // added here.
                        if (coursesInProgress.size() > 0) {
                            result.put(StudyContentCategory.create(studyContentCategory, 1), coursesInProgress);
                        }
                        if (quizzesInProgress.size() > 0) {
                            result.put(StudyContentCategory.create(studyContentCategory, 2), quizzesInProgress);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        return result;
    }

    /**
     * Resolves only QUESTION-typed children and skips ids the store does not know, so the quiz can
     * hold fewer questions than it lists. Questions are then sorted by their index in the quiz.
     */
    @Override
    public CompleteQuiz createCompleteQuiz(Quiz quiz) {
        List<ContentChild> questionChildren = quiz.questionList();
        int size = questionChildren.size();
        List<Question> questions = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ContentChild questionChild = questionChildren.get(i);
            if (ContentChildType.QUESTION.equals(questionChild.type())) {
                Question question = contentManager.getQuestion(questionChild.id());
                if (question != null) {
                    questions.add(question);
                }
            }
        }

        // Sort by index in quiz, questions without index at the end
        Collections.sort(questions, new Comparator<Question>() {
            @Override
            public int compare(Question question1, Question question2) {
                Integer index1 = question1.indexInQuiz();
                Integer index2 = question2.indexInQuiz();
                // Null indexes sort last. The sort is stable, so questions without an index keep
                // their listed order. Example: indexes [3, null, 1] become [1, 3, null].
                if (index1 == null) {
                    return index2 == null ? 0 : 1;
                }
                if (index2 == null) {
                    return -1;
                }
                return index1.intValue() - index2.intValue();
            }
        });
        return CompleteQuiz.create(quiz, questions);
    }

    private void getProgressionForContent(ContentChild progressionChild, ContentChild contextChild, ContentCallback<Progression> callback) {
        Progression progression = dynamicContentManager.getProgressionForContent(progressionChild, contextChild);
        callback.onContentRetrieved(progression);
    }

    private Progression getProgressionForContent(ContentChild progressionChild, ContentChild contextChild) {
        return dynamicContentManager.getProgressionForContent(progressionChild, contextChild);
    }

    /**
     * Null passes through. The icon part is null when the category has no icon or its media is
     * unknown.
     */
    private CategoryWithIcon createCategoryWithIcon(Category category) {
        if (category == null) {
            return null;
        }
        return CategoryWithIcon.create(category, getCategoryIconInternal(category));
    }

    @Override
    public CategoryWithIcon getCategoryWithIcon(String categoryId) {
        Category category = getCategory(categoryId);
        return createCategoryWithIcon(category);
    }

    @Override
    public CategoryWithIcon getParentCategoryWithIcon(String categoryId) {
        Content parentCategory = contentManager.getContentParent(categoryId, ContentChildType.CATEGORY);
        // instanceof is false for null, so a missing parent also returns null.
        if (parentCategory != null && parentCategory instanceof Category) {
            return createCategoryWithIcon((Category) parentCategory);
        } else {
            return null;
        }
    }

    /**
     * Returns the icon media with the store's file path for it, without an existence check. It
     * returns null when there is no icon child or its media is not stored.
     */
    @Nullable
    private MediaWithFile getCategoryIconInternal(Category category) {
        ContentChild iconContentChild = category.icon();
        File iconFile = null;
        Media icon = null;
        if (iconContentChild != null) {
            String iconId = iconContentChild.id();
            icon = contentManager.getMedium(iconId);
            if (icon != null) {
                iconFile = contentManager.getMediumFile(icon);
            }
        }

        if (icon != null) {
            return MediaWithFile.create(icon, iconFile);
        }
        return null;
    }

    @Override
    public Media getMediaInfo(String mediaId) {
        return contentManager.getMedium(mediaId);
    }

    @Override
    public @Nullable
    MediaWithFile getMedia(String mediaId) {
        Media media = contentManager.getMedium(mediaId);
        MediaWithFile mediaWithFile = null;
        // Null for unknown ids; otherwise the media paired with its file path, which may not exist
        // on disk yet.
        if (media != null) {
            mediaWithFile = MediaWithFile.create(media, contentManager.getMediumFile(media));
        }
        return mediaWithFile;
    }

    private PostWithLogo createPostWithLogo(Post post) {
        if (post == null) {
            return null;
        }

        MediaWithFile logo = getLogo(post);
        return PostWithLogo.create(post, logo);
    }

    private SponsorWithLogo createSponsorWithLogo(Sponsor sponsor) {
        if (sponsor == null) {
            return null;
        }

        return SponsorWithLogo.create(sponsor, getLogo(sponsor));
    }

    private SponsorWithMedias createSponsorWithMedias(Sponsor sponsor) {
        if (sponsor == null) {
            return null;
        }

        return SponsorWithMedias.create(sponsor, getMedias(sponsor));
    }

    private EventWithLogo createEventWithLogo(Event event) {
        if (event == null) {
            return null;
        }

        MediaWithFile logo = getLogo(event);
        return EventWithLogo.create(event, logo);
    }

    /**
     * Takes the first media of the content as its logo. It returns null when the first media is
     * unknown, even if later ones exist.
     */
    private MediaWithFile getLogo(ContentWithMedia contentWithMedia) {
        MediaWithFile logoWithFile = null;

        List<ContentChild> mediaList = contentWithMedia.mediaList();
        if (!mediaList.isEmpty()) {
            //We take the first media as the logo
            ContentChild contentChild = mediaList.get(0);
            Media logo = contentManager.getMedium(contentChild.id());
            if (logo != null) {
                File mediaFile = contentManager.getMediumFile(logo);
                logoWithFile = MediaWithFile.create(logo, mediaFile);
            }
        }
        return logoWithFile;
    }

    /**
     * Keeps the order of the media list and skips ids the store does not know.
     */
    @Override
    public List<MediaWithFile> getMedias(ContentWithMedia contentWithMedia) {
        List<MediaWithFile> list = new ArrayList<>();

        List<ContentChild> mediaList = contentWithMedia.mediaList();
        for (ContentChild contentChild : mediaList) {
            Media media = contentManager.getMedium(contentChild.id());
            if (media != null) {
                File mediaFile = contentManager.getMediumFile(media);
                MediaWithFile mediaWithFile = MediaWithFile.create(media, mediaFile);
                list.add(mediaWithFile);
            }
        }
        return list;
    }

    /**
     * Resolves every media into its slot, so the delivered list keeps the media-list order and
     * length. Stored medias are filled at once; unknown ones are fetched from the network with a
     * null file. A failed fetch fills its slot with a placeholder IMAGE media carrying the same
     * id. If every media is stored, the callback runs before this method returns.
     */
    @Override
    public void fetchMedias(final ContentWithMedia contentWithMedia, final ContentCallback<List<MediaWithFile>> callback) {

        List<ContentChild> mediaList = contentWithMedia.mediaList();
        if (mediaList != null && !mediaList.isEmpty()) {
            //Init for threads
            final int[] remainingCount = {mediaList.size()};
            // Pre-filled with nulls so that asynchronous results can set their own index in any
            // order.
            final List<MediaWithFile> medias = new ArrayList<>(remainingCount[0]);
            for (int i = 0; i < remainingCount[0]; i++) {
                medias.add(null);
            }

            int i = 0;
            for (final ContentChild contentChild : mediaList) {

                String mediaId = contentChild.id();
                final int index = i;

                Media media = contentManager.getMedium(mediaId);
                if (media != null) {
                    File mediaFile = contentManager.getMediumFile(media);
                    medias.set(index, MediaWithFile.create(media, mediaFile));
                    remainingCount[0]--;
                    // The counter is an int array because anonymous callbacks can only capture
                    // effectively final variables; the array lets them decrement a shared count.
                    // The callback fires once, when the count reaches 0.
                    if (remainingCount[0] == 0) {
                        callback.onContentRetrieved(medias);
                    }
                } else {
                    networkManager.getMedia(mediaId, new NetworkCallback<Media>() {
                        @Override
                        public void onSuccess(Media media) {

                            medias.set(index, MediaWithFile.create(media, null));

                            remainingCount[0]--;
                            if (remainingCount[0] == 0) {
                                callback.onContentRetrieved(medias);
                            }
                        }

                        @Override
                        public void onError(Error error) {

                            medias.set(index, MediaWithFile.create(Media.create(contentChild.id(), MediaType.IMAGE, "", "", "", "", false, false, null), null));

                            remainingCount[0]--;
                            if (remainingCount[0] == 0) {
                                callback.onContentRetrieved(medias);
                            }
                        }
                    });
                }
                i++;
            }
        } else {
            callback.onContentRetrieved(new ArrayList<MediaWithFile>());
        }
    }

    @Override
    public
    @Nullable
    List<Job> getJobList() {
        List<Job> jobList = contentManager.getJobList();
        // A copy, so callers can change the list without touching the store's; null passes
        // through.
        return jobList != null ? new ArrayList<>(jobList) : null;
    }

    @Override
    public
    @Nullable
    Job getJob(@NonNull String jobId) {
        return contentManager.getJob(jobId);
    }

    /**
     * Counts how many of the job's test questions are CORRECT under the job context; incorrect and
     * unanswered questions add nothing. Example: 10 questions, 4 correct and 3 incorrect give 4
     * out of 10.
     */
    @Override
    public
    @NonNull
    JobTestProgression getJobTestProgression(@NonNull Job job) {

        List<Question> questionList = contentManager.getJobTestQuestions(job);
        int totalQuestion = questionList.size();
        int answeredQuestion = 0;

        ContentChild jobChild = ContentChild.create(job);
        //Check the state of each questions
        for (Question question : questionList) {
            ContentChild contentChild = ContentChild.create(question);
            Progression progression = dynamicContentManager.getProgressionForContent(contentChild, jobChild);
            if (progression instanceof QuestionProgression) {

                QuestionProgressionStatus qStatus = ((QuestionProgression) progression).status();
                switch (qStatus) {
                    case CORRECT:
                        answeredQuestion++;
                        break;
                    case INCORRECT:
                    case UNANSWERED:
                    default:
                        break;
                }
            }
        }

        return JobTestProgression.create(job, jobChild, answeredQuestion, totalQuestion);
    }

    /**
     * Pairs each job test question with its stored progression, or null when nothing is stored,
     * and counts correct answers as in getJobTestProgression.
     */
    @Override
    public
    @Nullable
    JobTestQuizProgression getJobTestQuizProgression(@NonNull String jobId) {

        Job job = getJob(jobId);
        List<Question> questionList = contentManager.getJobTestQuestions(job);

        List<JobTestQuestionProgression> jobTestQuestionProgressionList = new ArrayList<>();
        int totalQuestion = questionList.size();
        int answeredQuestion = 0;

        ContentChild jobChild = ContentChild.create(job);

        //Check the state of each questions
        for (Question question : questionList) {
            ContentChild contentChild = ContentChild.create(question);

            QuestionProgression questionProgression = null;
            Progression progression = dynamicContentManager.getProgressionForContent(contentChild, jobChild);
            if (progression instanceof QuestionProgression) {
                questionProgression = (QuestionProgression) progression;

                QuestionProgressionStatus qStatus = ((QuestionProgression) progression).status();
                switch (qStatus) {
                    case CORRECT:
                        answeredQuestion++;
                        break;
                    case INCORRECT:
                    case UNANSWERED:
                    default:
                        break;
                }
            }
            jobTestQuestionProgressionList.add(JobTestQuestionProgression.create(question, questionProgression /* is null if not yet answered */));
        }

        return JobTestQuizProgression.create(JobTestProgression.create(job, jobChild, answeredQuestion, totalQuestion), jobTestQuestionProgressionList);
    }

    /**
     * For each skill, averages the weight of the first chosen answer across its answered questions
     * using integer division. A skill passes when that average reaches minScore. The job score is
     * the mean, over skills with answers, of each average as a percentage of the skill weight,
     * capped at 100. Example: chosen weights 2, 3 and 5 average 3; with skill weight 4 that is 75
     * percent.
     */
    @Override
    public
    @Nullable
    JobTestResult getJobTestQuizResult(@NonNull String jobId) {

        Job job = getJob(jobId);

        // An unknown job id returns null.
        if (job == null) {
            return null;
        }

        ContentChild jobChild = ContentChild.create(job);
        int weight = 0;
        int totalSkills = 0;

        List<Skill> skillList = job.skills();
        List<JobTestSkillResult> jobTestSkillResultList = new ArrayList<>();
        List<String> successTextList = new ArrayList<>();
        List<String> failedTextList = new ArrayList<>();

        //Check the state of each questions
        for (Skill skill : skillList) {
            int totalQuestionsPerSkill = 0;
            int skillWeight = 0;

            List<ContentChild> questionChildList = skill.questions();
            for (ContentChild questionChild : questionChildList) {
                // Questions the store does not know are skipped, so they neither add weight nor
                // count.
                Question question = contentManager.getQuestion(questionChild.id());
                if (question == null) {
                    continue;
                }
                Progression progression = dynamicContentManager.getProgressionForContent(questionChild, jobChild);

                if (progression instanceof QuestionProgression) {
                    QuestionProgression questionProgression = (QuestionProgression) progression;
                    List<Integer> anwsweredIndexList = questionProgression.questionsAnsweredIndexes();

                    if (anwsweredIndexList != null && !anwsweredIndexList.isEmpty()) {
                        //We always take only one answer per question
                        //And we consider the weight of the choice of the question
                        int indexOfChoice = anwsweredIndexList.get(0);
                        List<QuestionChoice> choiceList = question.choiceList();
                        // The first selected index counts only when it falls inside the choice
                        // list; other selections leave the question uncounted.
                        if (choiceList != null && !choiceList.isEmpty() && indexOfChoice >= 0 && indexOfChoice < choiceList.size()) {
                            skillWeight += choiceList.get(indexOfChoice).weight();
                            totalQuestionsPerSkill++;
                        }
                    }
                }
            } //for questions

            if (totalQuestionsPerSkill > 0) {
                JobTestSkillResult jobTestSkillResult = JobTestSkillResult.create(skill, skillWeight / totalQuestionsPerSkill);
                jobTestSkillResultList.add(jobTestSkillResult);
                if (jobTestSkillResult.weight() >= skill.minScore()) {
                    successTextList.add(skill.textSuccess());
                } else {
                    failedTextList.add(skill.textFailure());
                }
                totalSkills++;
                // Integer math: 3 * 100 / 4 gives 75, and a skill scoring above its weight is held
                // to 100. Example: skills at 75 and 100 give a job score of 175 / 2 = 87.
                weight += Math.min((jobTestSkillResult.weight() * 100 / skill.weight()), 100); // Avoid more than 100%
            }
        }

        return JobTestResult.create(job, failedTextList, successTextList, jobTestSkillResultList, totalSkills > 0 ? weight / totalSkills : 0);
    }

    /**
     * Rewrites every question progression stored under the job context to UNANSWERED with no
     * selection, saving each locally. It then creates UNANSWERED progressions for the job's
     * questions that had none, and posts them all together.
     */
    @Override
    public void resetQuestionsInJob(String jobId) {

        Job job = getJob(jobId);
        List<Question> questionList = contentManager.getJobTestQuestions(job);

        //Define all contentChild needed to clear their respective progression
        ContentChild jobContentChild = ContentChild.create(job);
        List<Progression> progressions = new ArrayList<>();

        List<Progression> progressionToClear = dynamicContentManager.getProgressionForContext(jobContentChild);

        // Update progressions with new values
        for (int i = 0, progressionToClearSize = progressionToClear.size(); i < progressionToClearSize; i++) {
            Progression progression = progressionToClear.get(i);
            //Clear all the selected indexes and set the status back to 'unanswered' for their respective progressions
            if (progression instanceof QuestionProgression) {

                Progression newProgression = QuestionProgression.create(progression.appId(),
                        progression.content(),
                        progression.context(),
                        progression.idsMap(),
                        QuestionProgressionStatus.UNANSWERED,
                        new ArrayList<Integer>(),
                        progression.parent());

                progressions.add(newProgression);

                dynamicContentManager.updateProgression(newProgression);
            }
        }

        // New progressions use the job as context and no parent, and get their app id from the
        // session, since no category is passed.
        for (int i = 0, size = questionList.size(); i < size; i++) {
            Question question = questionList.get(i);

            ContentChild contentChild = ContentChild.create(question);
            boolean progressionAlreadyInList = false;
            for (int j = 0; j < progressions.size() && !progressionAlreadyInList; j++) {
                if (contentChild.equals(progressions.get(j).content())) {
                    progressionAlreadyInList = true;
                }
            }

            if (!progressionAlreadyInList) {
                //Add a new progression if there was not one before
                progressions.add(QuestionProgression.create(getAppIdForContent(question, null),
                        contentChild,
                        jobContentChild,
                        new HashMap<String, String>(),
                        QuestionProgressionStatus.UNANSWERED,
                        new ArrayList<Integer>(),
                        null));
            }
        }

        postOrPutProgression(progressions);
    }

    @Override
    public void invalidate(DataCallType dataCallType) {
        networkManager.invalidate(dataCallType);
    }

    @Override
    public @Nullable
    AppConfigurations getAppConfigurations() {
        return contentManager.getAppConfigurations();
    }

    /**
     * An empty key is ignored, so the network manager keeps any token it already has; the same
     * holds for the parent key.
     */
    @Override
    public void setAdamApiKey(String apiKey) {
        if (!TextUtils.isEmpty(apiKey)) {
            networkManager.setAppBasicAuthentToken(apiKey);
        }
    }

    @Override
    public void setParentAdamApiKey(String parentApiKey) {
        if (!TextUtils.isEmpty(parentApiKey)) {
            networkManager.setParentAppBasicAuthentToken(parentApiKey);
        }
    }

    @Override
    public void setDegradedModeEnabled(boolean degradedModeEnabled) {
        this.isDegradedModeEnabled = degradedModeEnabled;
        networkManager.setDegradedModeEnabled(degradedModeEnabled);
    }

    /**
     * Stores the mode and URL, forwards them, then sends the current app configuration to the
     * network manager again.
     */
    @Override
    public void setBundleModeEnabled(boolean bundleModeEnabled, String bundleUrl) {
        this.isBundleModeEnabled = bundleModeEnabled;
        this.bundleModeUrl = bundleUrl;

        networkManager.setBundleMode(bundleModeEnabled, bundleUrl);
        refreshConfigurationForNetworkManager();
    }

    @Override
    public boolean isBundleModeEnabled() {
        return isBundleModeEnabled;
    }

    @Override
    public String getBundleModeUrl() {
        return bundleModeUrl;
    }

    /**
     * Deletes progressions locally only; nothing is posted. The caches are cleared so the next
     * read reflects the empty state.
     */
    @Override
    public void resetLocalProgressions() {
        dynamicContentManager.deleteAllProgressions();
        invalidateStudyContentInProgressCache();
    }

    /**
     * Returns the root's direct MyFutureBox children with their icons attached recursively; other
     * item kinds are dropped. Unless doNotShuffleChildren is true, the order is shuffled, so a
     * null flag also shuffles. A missing root or children list gives the immutable empty list.
     */
    @Override
    public List<MyFutureBox> getMyFutureTree() {
        List<MyFutureBox> resultList = Collections.emptyList();
        MyFutureBox result = contentManager.readMyFuture();

        if (result != null && result.getChildren() != null) {
            resultList = new ArrayList<>();

            for (MyFutureItem item : result.getChildren()) {
                if (item instanceof MyFutureBox) {
                    MyFutureBox myFutureBox = (MyFutureBox) item;
                    resultList.add(myFutureBox);
                    associateMediaToMyFutureBox(myFutureBox);
                }
            }

            //if doNotShuffleChildren not defined we shuffle the children
            boolean canUseRandom = (result.getDoNotShuffleChildren() == null || !result.getDoNotShuffleChildren());

            if (canUseRandom) {
                Collections.shuffle(resultList);
            }
        }
        return resultList;
    }

    /**
     * Sets the box's icon, then walks its child boxes. Each child box's icon is set here and again
     * in the recursive call, and items that are not boxes get no icon.
     */
    private void associateMediaToMyFutureBox(MyFutureBox myFutureBox) {

        MediaWithFile mediaWithFile = getMedia(myFutureBox.getIcon());
        myFutureBox.setIconMediaFile(mediaWithFile);

        if (myFutureBox.getChildren() != null) {
            for (MyFutureItem item2 : myFutureBox.getChildren()) {
                if (item2 instanceof MyFutureBox) {
                    MyFutureBox myFutureBox2 = (MyFutureBox) item2;

                    MediaWithFile mediaWithFile2 = getMedia(myFutureBox2.getIcon());
                    myFutureBox2.setIconMediaFile(mediaWithFile2);

                    associateMediaToMyFutureBox(myFutureBox2);
                }
            }
        }
    }

    /**
     * Keeps only the boxes directly under the library root and attaches icons through their whole
     * subtrees. A missing library gives the immutable empty list.
     */
    @Override
    public List<LibraryBox> getLibraryRootChildren() {
        List<LibraryBox> resultList = Collections.emptyList();
        LibraryBox library = contentManager.getLibrary();
        if (library != null && library.getSafeChildren() != null) {

            resultList = new ArrayList<>();
            for (LibraryItem item : library.getSafeChildren()) {

                if (item instanceof LibraryBox) {
                    LibraryBox box = (LibraryBox) item;
                    resultList.add(box);
                    associateMediaToLibraryBox(box);
                }
            }
        }
        return resultList;
    }

    /**
     * Attaches icons to the store's books in place and returns that same list.
     */
    @Override
    public List<LibraryBook> getLibraryBooksByScore() {
        List<LibraryBook> bookList = contentManager.getLibraryBooksByScores();
        for (LibraryBook book : bookList) {
            MediaWithFile mediaWithFile = getMedia(book.getIcon());
            book.setIconMediaFile(mediaWithFile);
        }
        return bookList;
    }

    /**
     * Unlike the MyFuture walk, every child here gets an icon, books included, and boxes are then
     * descended into.
     */
    private void associateMediaToLibraryBox(LibraryBox libraryBox) {

        MediaWithFile mediaWithFile = getMedia(libraryBox.getIcon());
        libraryBox.setIconMediaFile(mediaWithFile);

        if (libraryBox.getChildren() != null) {
            for (LibraryItem item : libraryBox.getChildren()) {

                MediaWithFile mediaWithFile2 = getMedia(item.getIcon());
                item.setIconMediaFile(mediaWithFile2);

                if (item instanceof LibraryBox) {
                    LibraryBox box2 = (LibraryBox) item;
                    associateMediaToLibraryBox(box2);
                }
            }
        }
    }

    /**
     * Attaches icons to the whole tree, then replaces the root's children with only its box
     * children, so items that are not boxes are removed from the root.
     */
    @Override
    public void completeFreeLibraryRootBox(LibraryBox rootBox) {
        associateMediaToLibraryBox(rootBox);
        List<LibraryItem> libraryItems = rootBox.getSafeChildren();
        if (libraryItems != null) {
            List<LibraryBox> childBoxes = new ArrayList<>();

            for (LibraryItem item : libraryItems) {
                if (item instanceof LibraryBox) {
                    LibraryBox box = (LibraryBox) item;
                    childBoxes.add(box);
                    associateMediaToLibraryBox(box);
                }
            }
            rootBox.setChildren(childBoxes);
        }
    }

    /**
     * Sends the stored configuration again when there is one; a missing configuration leaves the
     * network manager as it was.
     */
    private void refreshConfigurationForNetworkManager() {
        AppConfigurations configurations = contentManager.getAppConfigurations();
        if (configurations != null) {
            networkManager.onAppConfigurationChanged(configurations);
        }
    }

    @Override
    public Category getFirstCategoryOfContentTypeForLibraryBook(ContentType contentType, String bookId) {
        return contentManager.getFirstCategoryForContentTypeOfLibraryBook(contentType, bookId);
    }

    /**
     * Stores the retry mode per quiz id in the dynamic store; getSavedQuizRetryMode reads it back,
     * possibly null.
     */
    @Override
    public void saveQuizRetryMode(String quizId, QuizRetryMode retryMode) {
        dynamicContentManager.updateQuizRetryModeForQuiz(quizId, retryMode);
    }

    @Override
    public @Nullable
    QuizRetryMode getSavedQuizRetryMode(String quizId) {
        return dynamicContentManager.getQuizRetryMode(quizId);
    }

    @Override
    public boolean isDataExists(FileContentStorageModel fileStorageModel) {
        return contentManager.isFileDataExists(fileStorageModel);
    }
}
