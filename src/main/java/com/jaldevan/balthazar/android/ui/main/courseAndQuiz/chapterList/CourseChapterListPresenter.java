/*
 * Builds and drives a screen that lists a discipline's chapters as course, quiz or annals rows,
 * grouped under section headers. When the category's children arrive,
 * onGetCategoryChildrenCompleted groups them on an IO thread into a LinkedHashMap from header item
 * to chapter items (main chapters first, then extra, sub-discipline and annals/essentials
 * sections) and hands that map to the view on the main thread. The grouping step also sets flags
 * (inside a training or exam ancestor, subscribed to the book's product) that the item builders
 * and later click handlers read. Clicks are routed to view screens by lock state, chapterListType
 * and subscription. Toggling a chapter's check state schedules or removes a local notification
 * when exactly one main chapter is left unchecked.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapterList;

import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsConstants;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.localNotifications.LocalNotificationsService;
import com.jaldevan.balthazar.android.core.model.CategoryLibraryType;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryHighlighTag;
import com.jaldevan.balthazar.android.core.model.content.Content;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.CourseAndQuizAvailabilityCategoryWrapper;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.content.podcast.Podcast;
import com.jaldevan.balthazar.android.core.model.content.progression.CategoryContentProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ChapterCheckProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ChapterCheckProgressionStatus;
import com.jaldevan.balthazar.android.core.model.content.progression.ExamProgression;
import com.jaldevan.balthazar.android.core.model.content.progression.ExamProgressionStatus;
import com.jaldevan.balthazar.android.core.model.library.LibraryItem;
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager;
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;
import com.jaldevan.balthazar.android.ui.core.UiProgressionStatus;
import com.jaldevan.balthazar.android.ui.core.contentCallback.CourseAndQuizAvailabilityCallback;
import com.jaldevan.balthazar.android.ui.core.contentCallback.CourseAndQuizAvailabilityCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.contentCallback.SubcategoriesCallback;
import com.jaldevan.balthazar.android.ui.core.contentCallback.SubcategoriesCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;
import com.jaldevan.balthazar.android.utils.FlavorUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Uses parentCategory, view and contentDatasource from GetCategoryPresenter, and passes itself to
 * SubcategoriesCallback as the caller for refreshed subcategories.
 */
class CourseChapterListPresenter extends GetCategoryPresenter<CourseChapterListMvp.IView>
    implements CourseChapterListMvp.IPresenter, SubcategoriesCallbackCaller {

    /**
     * COURSE, QUIZ or ANNALS; decides which children count as chapters and whether rows are built
     * as course or quiz items, so it should be set before the children arrive.
     */
    private ChapterListType chapterListType;
    /**
     * Children of parentCategory as last delivered; read by getGroupedChapters on the IO thread.
     */
    private List<Category> categoryList;
    /**
     * Set by getCourseItems from the datasource; while false, course lists show the check-course
     * header.
     */
    private boolean isCourseCheckedExists;
    /**
     * Header item to its chapter items; insertion order is display order, with the main course
     * header always first.
     */
    private LinkedHashMap<CourseChapterListItem, List<CourseChapterListItem>> mapItemsList;
    /**
     * Chapters counted for the last-unchecked-chapter notification: the main chapters plus those
     * of every non-extra section.
     */
    private List<CourseChapterListItem> mainChaptersOfDisciplineItemsList;
    /**
     * Holds the one in-flight subscription; both the grouping and the retry reset store theirs
     * here, and releaseSubscription disposes whichever is current.
     */
    private Disposable disposable;
    /**
     * Set in onCategoryLoaded and read when deciding whether to show the check-course header.
     */
    private boolean isInForceSyncedBook;
    /**
     * Both exam flags are recomputed at the start of each grouping from the ancestors of
     * parentCategory.
     */
    private boolean isInExamOrTesting;
    private boolean isInExam;
    /**
     * Set during grouping from the product vendor id of parentCategory's library book; false until
     * then, so isChapterLocked treats chapters as locked before the first grouping.
     */
    private boolean isUserSubcribedToProductForLibraryBook;
    private final IAnalyticsManager analyticsManager;
    private final LocalNotificationsService localNoticationService;
    /**
     * When true, favoriting a chapter also records it as a podcast.
     */
    private final boolean screenshotMode;
    private final SharedPreferencesUtils sharedPreferenceUtils;
    private final INomadPlusManager nomadPlusManager;
    private final LibraryBookManager libraryBookManager;

    CourseChapterListPresenter(IContentDatasource contentDatasource, IAnalyticsManager analyticsManager,
                               LocalNotificationsService localNoticationService, SharedPreferencesUtils sharedPreferencesUtils,
                               INomadPlusManager nomadPlusManager, LibraryBookManager libraryBookManager, boolean screenshotMode) {
        super(contentDatasource);
        this.analyticsManager = analyticsManager;
        this.localNoticationService = localNoticationService;
        this.screenshotMode = screenshotMode;
        this.sharedPreferenceUtils = sharedPreferencesUtils;
        this.nomadPlusManager = nomadPlusManager;
        this.libraryBookManager = libraryBookManager;
    }

    @Override
    public void setChapterListType(ChapterListType chapterListType) {
        this.chapterListType = chapterListType;
    }

    @Override
    public void onAnnalsOrEssentialClicked(CourseChapterListItem annalsOrEssentialsItem, CourseChapterListItem disciplineItem) {
        // Only ANNALS or ESSENTIAL categories react; subscribers open the content screen directly,
        // others go to the matching library book page through the discipline header, and nothing
        // happens when that header is null.
        if (annalsOrEssentialsItem.category().contentType() == ContentType.ANNALS
            || annalsOrEssentialsItem.category().contentType() == ContentType.ESSENTIAL) {
            if (nomadPlusManager.isUserSubscribed()) {
                view.launchAnnalOrEssentialScreen(annalsOrEssentialsItem.category());
            } else {
                if (disciplineItem != null) {
                    onFooterMoreClicked(disciplineItem.category());
                }
            }
        }
    }

    @Override
    public void onChapterClicked(CourseChapterListItem chapterListItem) {
        // Branch order matters: the score-based quiz lock is checked first, then the product lock,
        // then the chapter opens according to the list type.
        if (chapterListItem.isLocked()
            && ChapterListType.QUIZ.equals(chapterListType)
            && chapterListItem.getLockedByCategory() != null) {
            // getMinScoreToUnlockSecondaryQuiz is applied as a percentage of the chapter's total
            // questions and truncated: 7 questions at 60 gives 4.2, shown as 4.
            int minScoreToUnlock = (int) ((chapterListItem.numberOfContentTotal() * FlavorUtils.getMinScoreToUnlockSecondaryQuiz()) / 100f);
            view.displayLockedQuizDialog(chapterListItem.getLockedByCategory(), minScoreToUnlock);
        } else if (chapterListItem.isLocked() && isChapterLocked(chapterListItem.category())) {
            String productVendorId = libraryBookManager.getProductVendorIdForChapterLocked(chapterListItem.category());
            if (productVendorId != null) {
                view.launchSubscriptionPage(productVendorId);
            }
        } else if (ChapterListType.COURSE.equals(chapterListType)) {
            view.launchCourseScreen(chapterListItem.category());
        } else if (ChapterListType.QUIZ.equals(chapterListType)) {
            UiProgressionStatus progressionStatus = chapterListItem.progressionStatus();
            // A quiz whose primary content is finished opens its results instead of restarting,
            // just like a fully finished one.
            if (UiProgressionStatus.FINISHED.equals(progressionStatus) || chapterListItem.isOnlyPrimaryContentFinished()) {
                view.launchQuizResultsScreen(chapterListItem.category());
            } else {
                view.launchQuizScreen(chapterListItem.category());
            }
        }
    }

    private boolean isChapterLocked(Category category) {
        // Chapters the library book manager marks as always available are never locked; every
        // other chapter is locked unless the product subscription flag is set.
        if (libraryBookManager.isChapterAlwaysAvailable(category)) {
            return false;
        } else {
            return !isUserSubcribedToProductForLibraryBook;
        }
    }

    @Override
    public void onFavoriteButtonClicked(CourseChapterListItem chapterListItem) {
        // The item's favorite flag is taken as the desired new state: true adds the favorite and
        // tracks it, false removes it.
        if (chapterListItem.isFavorite()) {
            contentDatasource.addFavorite(categoryToFavorite(chapterListItem.category()));
            AnalyticsUtils.trackFavoritesAddedEvent(analyticsManager,
                contentDatasource,
                chapterListItem.category(),
                (ChapterListType.COURSE == chapterListType) ? AnalyticsConstants.STUDY_CONTENT_TYPE.COURSE : AnalyticsConstants.STUDY_CONTENT_TYPE.QUIZ);
            if (screenshotMode) {
                // Any exception while adding the podcast is swallowed so the favorite, already
                // saved, is kept.
                try {
                    contentDatasource.addPodcast(categoryToPodcast(chapterListItem.category()));
                } catch (Exception ignored) {
                }
            }
        } else {
            contentDatasource.removeFavorite(categoryToFavorite(chapterListItem.category()));
        }
    }

    @Override
    public void onStatusButtonClicked(CourseChapterListItem chapterListItem) {
        // Same convention as favorites: a checked item stores CHECKED and, when a parent
        // discipline is found, sends the analytics event; otherwise it stores UNCHECKED.
        ChapterCheckProgressionStatus status = ChapterCheckProgressionStatus.UNCHECKED;
        if (chapterListItem.isChecked()) {
            status = ChapterCheckProgressionStatus.CHECKED;

            Category discipline = contentDatasource.getParentDiscipline(chapterListItem.category());
            if (discipline != null) {
                AnalyticsUtils.trackCheckCourseEvent(analyticsManager, discipline, chapterListItem.category());
            }
        }
        // The chapter category is passed as both category arguments.
        contentDatasource.setNewChapterCheckState(chapterListItem.category(), chapterListItem.category(), status);

        view.removeHeaderTutorial();
        // Runs after the new state is saved and reads the items' current checked flags.
        checkMissingOneChapterInDisciplineCheck();
    }

    private void checkMissingOneChapterInDisciplineCheck() {
        // Does nothing until grouping has built the main chapter list, or when parentCategory is
        // null.
        if (this.parentCategory != null && this.mainChaptersOfDisciplineItemsList != null) {
            //Check if there is still one chapter unchecked, if so we program notification
            List<Category> chaptersNotCheckedList = new ArrayList<>();
            for (CourseChapterListItem itemChapter : this.mainChaptersOfDisciplineItemsList) {
                if (!itemChapter.isChecked()) {
                    chaptersNotCheckedList.add(itemChapter.category());
                }
            }
            // Schedules only when exactly one chapter is unchecked out of at least two: 5 chapters
            // with 4 checked schedules, while a single-chapter discipline always falls to the
            // removal branch.
            if (chaptersNotCheckedList.size() == 1 && chaptersNotCheckedList.size() < this.mainChaptersOfDisciplineItemsList.size()) {
                //Fetch the course to propose to the user
                contentDatasource.getCategoryPostChildren(chaptersNotCheckedList.get(0), posts -> {
                    if (posts != null && !posts.isEmpty()) {
                        final Post postNotFinished = posts.get(0);
                        if (postNotFinished != null) {
                            localNoticationService.scheduleLastCourseInFieldNotification(postNotFinished.id(), this.parentCategory.title());
                        }
                    }
                });
            } else {
                //Remove previous unread course notification
                localNoticationService.removeLastCourseInDisciplineNotFinishedNotification(this.parentCategory.title());
            }
        }
    }

    private Favorite categoryToFavorite(Category category) {
        // Favorites are built with a null id, the category id and the type "chapter", the same
        // shape for adding and removing.
        return Favorite.create(null, category.id(), "chapter");
    }

    private Podcast categoryToPodcast(Category category) {
        // The podcast type comes from the API value of the category's content type.
        return Podcast.create(null, category.id(), category.contentType().apiValue());
    }

    @Override
    public void refreshProgression() {
        // Re-requests the subcategories of parentCategory; the SubcategoriesCallback result is
        // handed back to this presenter as the caller.
        contentDatasource.getCategorySubcategories(parentCategory, new SubcategoriesCallback(this));
    }

    @Override
    protected void onCategoryLoaded(Category category) {
        // Sets the toolbar title and the force-synced flag, which onGroupedDataRetrieved later
        // reads to hide the check-course header.
        if (category != null) {
            view.setupToolbar(category.title(), false);
            this.isInForceSyncedBook = libraryBookManager.isInForceSyncedLibraryBook(category);

            // Only the cahier flavor shows the discipline icon file next to the title.
            if (FlavorUtils.isAppCahier()) {
                File categoryIcon = contentDatasource.getCategoryIcon(category);
                this.view.displayDisciplineIcon(category.title(), categoryIcon);
            }
        }
    }

    @Override
    public boolean isInForceSyncedBook() {
        return this.isInForceSyncedBook;
    }

    @Override
    public boolean isInExamOrTesting() {
        return this.isInExamOrTesting;
    }

    @Override
    public void onGetCategoryChildrenCompleted(List<Category> list) {
        // Stores the new children and resets the map before regrouping them under parentCategory.
        categoryList = list;
        mapItemsList = new LinkedHashMap<>();
        onDisciplineCategoryChildrenCompleted(this.parentCategory, list);
    }

    private void onDisciplineCategoryChildrenCompleted(final Category disciplineCategory, final List<Category> list) {
        // Disposes whatever subscription is in flight, including a pending retry reset, before
        // starting the new grouping.
        releaseSubscription();
        Observable.<LinkedHashMap<CourseChapterListItem, List<CourseChapterListItem>>>create(emitter -> {
            // Grouping runs on the IO thread and fills the presenter's fields; the emitted map is
            // the mapItemsList field rather than the return value.
            CourseChapterListPresenter.this.getGroupedChapters();
            emitter.onNext(mapItemsList);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<LinkedHashMap<CourseChapterListItem, List<CourseChapterListItem>>>() {

                @Override
                public void onSubscribe(Disposable d) {
                    CourseChapterListPresenter.this.disposable = d;
                }

                @Override
                public void onNext(LinkedHashMap<CourseChapterListItem, List<CourseChapterListItem>> value) {
                    // Uses the field, which holds the same map that was emitted.
                    CourseChapterListPresenter.this.onGroupedDataRetrieved(mapItemsList);
                }

                @Override
                public void onError(Throwable e) {
                    releaseSubscription();
                    CourseChapterListPresenter.this.onGroupedDataRetrieved(mapItemsList);
                }

                @Override
                public void onComplete() {
                    releaseSubscription();
                }
            });
    }

    private boolean hasProgramme(final LinkedHashMap<CourseChapterListItem, List<CourseChapterListItem>> mapItemsListToCheck) {
        // Returns false for a parent tagged EXTRA; otherwise true as soon as one non-extra header
        // has at least one item, and any exception is logged and read as false.
        try {
            if (parentCategory != null) {
                if (CategoryHighlighTag.EXTRA == parentCategory.getHighlighTag()) {
                    return false;
                }
            }
            for (Map.Entry<CourseChapterListItem, List<CourseChapterListItem>> entry : mapItemsListToCheck.entrySet()) {
                if (!entry.getValue().isEmpty() && !entry.getKey().isExtra()) {
                    return true;
                }
            }
        } catch (Exception e) {
            Timber.e("Could not check is there is 'Le Programme' Section");
        }
        return false;
    }

    private void onGroupedDataRetrieved(final LinkedHashMap<CourseChapterListItem, List<CourseChapterListItem>> mapItemsListToCheck) {
        // The check-course header appears only for course lists with no stored check progression,
        // in flavors that have courses, and outside force-synced books.
        boolean showCheckCourseHeader = ChapterListType.COURSE == chapterListType && !isCourseCheckedExists && FlavorUtils.hasCourses() && !isInForceSyncedBook();
        if (view != null) {

            // The list counts as cahier pro when the main content book id matches parentCategory's
            // app id, ignoring case.
            boolean isCahierPro = libraryBookManager.getMainContentBookId() != null && parentCategory != null
                && libraryBookManager.getMainContentBookId().equalsIgnoreCase(parentCategory.appId());
            view.setChapterList(parentCategory, mapItemsListToCheck, showCheckCourseHeader,
                hasProgramme(mapItemsListToCheck),
                isCahierPro
            );
            view.setLoading(false);
        }
    }

    private LinkedHashMap<CourseChapterListItem, List<CourseChapterListItem>> getGroupedChapters() {
        // Each flag is true when parentCategory has an ancestor of the given content type.
        if (parentCategory != null) {
            Category trainingParentCategory = this.contentDatasource.getAncestorCategoryOfContentType(this.parentCategory, ContentType.TRAINING);
            this.isInExamOrTesting = (trainingParentCategory != null);

            Category examParentCategory = this.contentDatasource.getAncestorCategoryOfContentType(this.parentCategory, ContentType.EXAM);
            this.isInExam = (examParentCategory != null);
        }

        // When parentCategory or its app id is null the subscription flag keeps its previous
        // value.
        if (parentCategory != null && parentCategory.appId() != null) {
            this.isUserSubcribedToProductForLibraryBook = nomadPlusManager.isUserSubscribedToProduct(libraryBookManager.getProductVendorIdForLibraryBook(parentCategory.appId()));
        }

        mapItemsList = new LinkedHashMap<>();
        mainChaptersOfDisciplineItemsList = new ArrayList<>();
        List<Category> subCategories = new ArrayList<>();
        List<Category> chapters = new ArrayList<>();
        // Because && binds tighter than ||, ANNALS lists take only ANNALS children as chapters and
        // other lists take only CHAPTER children; EXTRA and SUB_DISCIPLINE children become
        // sections, annals or essentials sub-disciplines become sections only when purchasable,
        // and every other child is dropped.
        for (Category category : categoryList) {
            if (ChapterListType.ANNALS != chapterListType && ContentType.CHAPTER == category.contentType()
                || ChapterListType.ANNALS == chapterListType && ContentType.ANNALS == category.contentType()) {
                chapters.add(category);
            } else if (ContentType.EXTRA == category.contentType()) {
                subCategories.add(category);
            } else if (ContentType.SUB_DISCIPLINE == category.contentType()) {
                subCategories.add(category);
            } else if (nomadPlusManager.isNomadPlusPurchasable() && (category.isSubDisciplineAnnals() || category.isSubDisciplineEssentials())) {
                // annals or essentials type
                subCategories.add(category);
            }
        }

        // main course
        List<CourseChapterListItem> chaptersItemList = buildListItems(chapters, parentCategory);
        // The main header is added even when it has no chapters, and its items always count toward
        // the notification list.
        mapItemsList.put(CourseChapterListItem.create(parentCategory, false, false), chaptersItemList);
        mainChaptersOfDisciplineItemsList.addAll(chaptersItemList);

        for (Category subCategory : subCategories) {
            // Each section's children are loaded synchronously, and sections that end up with no
            // items get no header.
            List<CourseChapterListItem> itemsList = buildListItems(contentDatasource.getCategorySubcategories(subCategory), subCategory);
            if (!itemsList.isEmpty()) {
                CourseChapterListItem headerItem = CourseChapterListItem.create(subCategory, false, false);
                // Marking extra headers keeps their chapters out of the notification list and out
                // of the hasProgramme check.
                headerItem.setExtra(ContentType.EXTRA == subCategory.contentType());
                mapItemsList.put(headerItem, itemsList);
                if (!headerItem.isExtra()) {
                    mainChaptersOfDisciplineItemsList.addAll(itemsList);
                }
            }
        }
        return mapItemsList;
    }

    private List<CourseChapterListItem> buildListItems(List<Category> chapters, Category parentCategory) {
        List<CourseChapterListItem> itemsList;
        // Annals or essentials parents always yield subject rows whatever the list type; otherwise
        // COURSE builds course rows and both QUIZ and ANNALS build quiz rows.
        if (parentCategory.isSubDisciplineAnnals() || parentCategory.isSubDisciplineEssentials()) {
            itemsList = getAnnalsOrEssentialsItems(chapters);
        } else {
            if (ChapterListType.COURSE == chapterListType) {
                itemsList = getCourseItems(chapters);
            } else {
                itemsList = getQuizItems(chapters);
            }
        }
        return itemsList;
    }

    private List<CourseChapterListItem> getCourseItems(List<Category> list) {
        List<CourseChapterListItem> courseItemsList = new ArrayList<>();
        Iterator<Category> iterator = list.iterator();
        // Categories without courses are removed from the passed list itself, so [A, B, C] with no
        // courses in B leaves [A, C] both for the check-progression lookup below and for the
        // caller.
        while (iterator.hasNext()) {
            Category category = iterator.next();
            CourseAndQuizAvailabilityCategoryWrapper wrapper = contentDatasource.areCourseAndQuizAvailableInCategory(category, "chapter");
            if (wrapper.hasCourses()) {
                if (category != null) {

                    CourseChapterListItem item = CourseChapterListItem.create(category, isChapterLocked(category), wrapper.canBePodcasted());
                    item.setFavorite(wrapper.isFavorite());
                    courseItemsList.add(item);
                }
            } else {
                iterator.remove();
            }
        }

        // Checked flags are set inside the callback, keyed by category id; chapters with no stored
        // progression keep the item's default.
        contentDatasource.getChapterCheckProgression(list, progressionIndexedByCategoryId -> {
            for (CourseChapterListItem item : courseItemsList) {
                ChapterCheckProgression chapterCheck = progressionIndexedByCategoryId.get(item.category().id());
                if (chapterCheck != null) {
                    item.setChecked(ChapterCheckProgressionStatus.CHECKED == chapterCheck.status());
                }
            }
        });
        // Overwritten on every call, so with several sections the value from the last section
        // built is the one kept.
        isCourseCheckedExists = contentDatasource.isChapterCheckProgressionExists();

        return courseItemsList;
    }

    private List<CourseChapterListItem> getAnnalsOrEssentialsItems(List<Category> categoryList) {
        List<CourseChapterListItem> childCategories = new ArrayList<>();

        // When not purchasable no subject rows are built at all.
        if (!nomadPlusManager.isNomadPlusPurchasable()) {
            return childCategories;
        }

        for (Category category : categoryList) {
            if (category.contentType() == ContentType.ANNALS || category.contentType() == ContentType.ESSENTIAL) {
                boolean shouldAdd = false;
                List<Content> children = contentDatasource.getCategoryChildren(category);
                if (children != null && !children.isEmpty()) {
                    // A subject qualifies on its first direct Quiz or Post child, or on its first
                    // Category child whose own child list is non-empty; the scan stops at that
                    // match.
                    for (Content content : children) {
                        // the subject should have at least one quiz or a post directly attached to the subdiscline
                        if (content instanceof Quiz || content instanceof Post) {
                            shouldAdd = true;
                            break;
                        } else if (content instanceof Category) {
                            // is there at least one sub level category with children ?
                            Category subCategory = (Category) content;
                            if (subCategory.childList() != null && !subCategory.childList().isEmpty()) {
                                shouldAdd = true;
                                break;
                            }
                        }
                    }
                }
                if (shouldAdd) {
                    CourseChapterListItem headerItem = CourseChapterListItem.create(category, false, false);
                    // The PDF media may be null when the subject has no post or its first post has
                    // no media.
                    MediaWithFile pdfMedia = getChildPostSubjectPDFFile(category);
                    headerItem.setMediaFile(pdfMedia);
                    childCategories.add(headerItem);
                }
            }
        }
        return childCategories;
    }

    private List<CourseChapterListItem> getQuizItems(final List<Category> list) {
        final int categoryListSize = list.size();

        // Two progression maps: one over all quiz content (null type) and one over EXERCISE
        // content only, used as the primary content.
        final Map<String, CategoryContentProgression> quizProgressionsIndexedByCategoryId = contentDatasource.getQuizChildrenContentProgression(list, null);
        final Map<String, CategoryContentProgression> primaryContentProgressionIndexedByCategoryId = contentDatasource.getQuizChildrenContentProgression(list, ContentType.EXERCISE);
        final List<CourseChapterListItem> chaptersItemList = new ArrayList<>(categoryListSize);
        for (int categoryIndex = 0; categoryIndex < categoryListSize; categoryIndex++) {
            Category chapter = list.get(categoryIndex);
            // The previous chapter is the preceding entry of the input list, even if that entry
            // gets no row because it has no quizzes.
            Category previousChapter = (categoryIndex > 0) ? list.get(categoryIndex - 1) : null;
            contentDatasource.areCourseAndQuizAvailableInCategory(chapter, "chapter",
                new CourseAndQuizAvailabilityCallback(
                    new CourseAndQuizAvailabilityCallbackCaller() {
                        @Override
                        public void onGetCourseAndQuizAvailabilityCompleted(CourseAndQuizAvailabilityCategoryWrapper wrapper) {
                            CourseChapterListItem chapterItem = createQuizChapterItem(
                                wrapper,
                                quizProgressionsIndexedByCategoryId,
                                primaryContentProgressionIndexedByCategoryId,
                                previousChapter);
                            // Rows are appended in the order the callbacks run, and chapters
                            // without quizzes are skipped.
                            if (chapterItem != null) {
                                chaptersItemList.add(chapterItem);
                            }
                        }
                    }
                )
            );
        }
        return chaptersItemList;
    }

    private CourseChapterListItem createQuizChapterItem(CourseAndQuizAvailabilityCategoryWrapper wrapper,
                                                        final Map<String, CategoryContentProgression> quizProgressionsIndexedByCategoryId,
                                                        final Map<String, CategoryContentProgression> primaryContentProgressionIndexedByCategoryId,
                                                        Category previousCategory) {
        // Returns null when the chapter has no quizzes.
        if (wrapper.hasQuizzes()) {
            Category chapter = wrapper.category();
            CategoryContentProgression quizGlobalProgression = quizProgressionsIndexedByCategoryId.get(chapter.id());
            CategoryContentProgression primaryContentProgression = primaryContentProgressionIndexedByCategoryId.get(chapter.id());

            Category lockedByCategory = null;
            // In the concours avenir flavor, a chapter whose previous chapter has quiz progression
            // is linked to it as lockedByCategory, whatever the previous score is.
            if (FlavorUtils.isAppConcoursAvenir()) {
                if (previousCategory != null) {
                    CategoryContentProgression previousQuizProgressionCompletion = quizProgressionsIndexedByCategoryId.get(previousCategory.id());
                    if (previousQuizProgressionCompletion != null) {
                        lockedByCategory = previousCategory;
                        float score = FlavorUtils.getScore(previousQuizProgressionCompletion);
                        if (score < FlavorUtils.getMinScoreToUnlockSecondaryQuiz()) {
                            if (quizGlobalProgression != null) {
                                quizGlobalProgression.numberOfContentCompleted();
                            }
                        }
                    }
                }
            }
            // The lock flag comes from the product subscription, and podcast availability from the
            // wrapper.
            CourseChapterListItem item = CourseChapterListItem.create(chapter, isChapterLocked(chapter), wrapper.canBePodcasted());
            item.setLockedByCategory(lockedByCategory);
            item.setPodcasted(wrapper.isPodcasted());
            item.setFavorite(wrapper.isFavorite());

            // Copies completed, total and correct counts from the overall quiz progression when
            // there is one.
            updateQuizItemWithProgression(item, quizGlobalProgression);

            if (primaryContentProgression != null) {
                // Once all primary content is done, the flag is set only when nothing beyond it
                // was completed: primary 10/10 with overall 10 completed gives true, while overall
                // 12 gives false.
                if (primaryContentProgression.numberOfContentCompleted() == primaryContentProgression.numberOfContentTotal()) {
                    boolean mainQuizContentsStarted = !(quizGlobalProgression.numberOfContentCompleted() > primaryContentProgression.numberOfContentCompleted());
                    item.setOnlyPrimaryContentFinished(mainQuizContentsStarted);
                }
            }
            // Inside an exam, a FINISHED exam progression forces completed to equal total, so the
            // chapter shows as fully done.
            if (isInExam) {

                ExamProgression examProgression = contentDatasource.getExamProgression(item.category());
                if (examProgression != null) {
                    if (ExamProgressionStatus.FINISHED == examProgression.status()) {
                        item.setNumberOfContentCompleted(item.numberOfContentTotal());
                    }
                }
            }
            return item;
        } else {
            return null;
        }
    }

    private void updateQuizItemWithProgression(CourseChapterListItem item, CategoryContentProgression quizProgression) {
        // Items without progression keep their default counts.
        if (item != null && quizProgression != null) {
            item.setNumberOfContentCompleted(quizProgression.numberOfContentCompleted());
            item.setNumberOfContentTotal(quizProgression.numberOfContentTotal());
            item.setNumberOfContentCorrect(quizProgression.numberOfContentCorrect());
            item.setContentProgression(quizProgression);
        }
    }

    @Override
    public void releaseSubscription() {
        // Safe to call repeatedly; the field is cleared so the next subscription can take its
        // place.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    @Override
    public void onButtonRandomQuizClicked() {
        view.openRandomQuizFoDiscipline(parentCategory);
    }

    @Override
    public void onRetryButtonClicked(final Category lockedQuizChapter) {
        view.setLoading(true);
        Observable.<Boolean>create(emitter -> {
            // The emitted value carries no data; completion is the signal the rest of the chain
            // waits for.
            contentDatasource.resetQuestionsInContext(lockedQuizChapter, null, null, Collections.emptyList());
            emitter.onNext(true);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Observer<Boolean>() {

                @Override
                public void onSubscribe(Disposable d) {
                    CourseChapterListPresenter.this.disposable = d;
                }

                @Override
                public void onNext(Boolean value) {
                }

                @Override
                public void onError(Throwable e) {
                    releaseSubscription();
                }

                @Override
                public void onComplete() {
                    // Clears the loading state, then opens the quiz screen for the same chapter.
                    releaseSubscription();
                    view.setLoading(false);
                    CourseChapterListPresenter.this.onResetQuestionsCompleted(lockedQuizChapter);
                }
            });
    }

    private void onResetQuestionsCompleted(Category category) {
        view.launchQuizScreen(category);
    }

    @Override
    public void onDownloadPDFClicked(int position, CourseChapterListItem item) {
        // Items without a category are ignored; subscribers download only ANNALS or ESSENTIAL
        // subjects, and everyone else is sent to the annal or essential screen.
        if (item.category() == null) {
            return;
        }
        if (nomadPlusManager.isUserSubscribed()) {
            if (item.category().contentType() == ContentType.ANNALS
                || item.category().contentType() == ContentType.ESSENTIAL) {
                downloadAnnalPDF(position, item, item.getMediaFile());
            }
        } else {
            view.launchAnnalOrEssentialScreen(item.category());
        }
    }

    private void downloadAnnalPDF(int position, CourseChapterListItem item, MediaWithFile media) {
        // The fetched file is stored on the item even when null; the view then shows an error, or
        // is told which position now has its file.
        contentDatasource.getMediaFile(media, mediaFile -> {
            item.setMediaFile(mediaFile);
            if (CourseChapterListPresenter.this.view != null) {
                if (mediaFile == null) {
                    CourseChapterListPresenter.this.view.displayMediaDownloadError();
                } else {
                    CourseChapterListPresenter.this.view.onDownloadedMedialFile(position, item);
                }
            }
        });
    }

    private MediaWithFile getChildPostSubjectPDFFile(Category category) {
        // Takes the first media of the category's first post and looks it up by id; any missing
        // level returns null.
        List<Post> posts = contentDatasource.getCategoryPostChildren(category);
        if (posts != null && !posts.isEmpty()) {
            Post subjectPost = posts.get(0);
            if (subjectPost.mediaList() != null && !subjectPost.mediaList().isEmpty()) {
                ContentChild media = subjectPost.mediaList().get(0);
                return contentDatasource.getMedia(media.id());
            }
        }
        return null;
    }

    @NonNull
    private String getCompleteFileName(Post post, String mimeType) {
        // The extension comes from the MIME type, so a post titled Sujet with application/pdf
        // gives Sujet.pdf.
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String fileExtension = mimeTypeMap.getExtensionFromMimeType(mimeType);
        return post.title() + "." + fileExtension;
    }

    @Override
    public void onFooterMoreClicked(Category disciplineCategory) {
        // Opens the ANNALS or ESSENTIALS library book page matching the sub-discipline, passing
        // the subscription state; other categories, or a missing book, do nothing.
        if (disciplineCategory == null)
            return;
        if (disciplineCategory.isSubDisciplineAnnals()) {
            LibraryItem book = libraryBookManager.getLibraryBookForType(CategoryLibraryType.ANNALS);
            if (book != null) {
                view.openLibraryBookPage(book, nomadPlusManager.isUserSubscribed());
            }
        } else if (disciplineCategory.isSubDisciplineEssentials()) {
            LibraryItem book = libraryBookManager.getLibraryBookForType(CategoryLibraryType.ESSENTIALS);
            if (book != null) {
                view.openLibraryBookPage(book, nomadPlusManager.isUserSubscribed());
            }
        }
    }

    @Override
    public boolean isNomadPlusSubcribed() {
        return nomadPlusManager.isUserSubscribed();
    }
}
