/*
 * Shows the course-and-quiz categories of a library book and sends taps on a category to the right
 * page. Data is loaded off the main thread and then shown as a list or as an empty state. Tap
 * handling is a chain of checks, each returning true once it has opened a page, with a discipline
 * page as the last fallback. Whether video-recorder and global-result items are enabled, and which
 * warning they show, depends on a saved last oral video and on whether all dimension-test
 * questions are completed.
 */
package com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome

import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.CategoryDisplayType
import com.jaldevan.balthazar.android.core.model.content.Content
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.CourseAndQuizAvailabilityCategoryWrapper
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList.CourseDisciplineListItem
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.DisciplineListNavigationUtils
import com.jaldevan.balthazar.android.utils.ContentUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LibraryBookHomePresenter(private val contentDatasource: IContentDatasource,
                               private val sharedPreferences: SharedPreferencesUtils)
    : BaseCoroutinePresenter<LibraryBookHomeMvp.IView>(), LibraryBookHomeMvp.IPresenter {

    /**
     * Written on the IO dispatcher by loadLibraryBookDisciplines and read afterwards for the
     * list's display type. It stays null when the book has no course-and-quiz category.
     */
    private var parentCourseAndQuizCategory: Category? = null


    override fun loadLibraryBookDisciplines(bookId: String) {
        // uiScope is nullable, so nothing loads when it is null; the view is also null-checked at
        // every step.
        uiScope?.launch {
            view?.toggleProgress(true)
            // Both datasource calls run on IO in sequence, because the subcategory lookup needs
            // the parent category found first.
            val result = withContext(Dispatchers.IO) {
                parentCourseAndQuizCategory = contentDatasource.getFirstCategoryOfContentTypeForLibraryBook(ContentType.COURSE_AND_QUIZ, bookId)
                contentDatasource.getCategorySubcategoriesWithIcon(parentCourseAndQuizCategory)
            }
            view?.toggleProgress(false)

            if (result.isEmpty()) {
                view?.showEmpty()
            } else {
                // The display type passed here is null if no parent category was found.
                view?.displayChildrenList(result, parentCourseAndQuizCategory?.displayType())
            }
        }
    }

    /**
     * Same load-then-show flow as loadLibraryBookDisciplines, but for a category the caller
     * supplies; it leaves parentCourseAndQuizCategory unchanged.
     */
    override fun loadCategoryChildren(category: Category) {
        uiScope?.launch {
            view?.toggleProgress(true)

            val childrenList = withContext(Dispatchers.IO) {
                contentDatasource.getCategorySubcategoriesWithIcon(category)
            }
            view?.toggleProgress(false)

            if (childrenList.isEmpty()) {
                view?.showEmpty()
            } else {
                view?.displayChildrenList(childrenList, category.displayType())
            }
        }
    }


    override fun onItemClicked(category: Category) {
        // The || short-circuits, so the first handler that returns true opens its page and the
        // later handlers are not called.
        var handledClick = processDimesionTestGlobalResultContentType(category)
                || DisciplineListNavigationUtils.processDimensionTestAndResultDisplayType(view, contentDatasource, category)
                || processDisciplineCircleListDisplayType(category)

        // Video-recorder and video-recorder-result categories are only tried after the
        // global-result, dimension-test and center-circle checks have all declined.
        if (!handledClick) {
            handledClick = (processVideoRecorderContentType(category)
                    || processVideoRecorderResultContentType(category)
                    || processDimesionTestGlobalResultContentType(category))
        }

        if (!handledClick) {
            //Vérification si il s'agit d'une catégorie parente affichée sur une page (cas des catégories de type Anatomie / Physiologie par exemple)
            if (hasOnlyDisciplineOrSuperDiscipline(category)) {
                view?.openCategoryChildrenListPage(category)
            } else {
                // This availability query and the child lookups below run on the calling thread,
                // not on IO.
                val availability = contentDatasource.areCourseAndQuizAvailableInCategory(category)
                var item = CourseDisciplineListItem.create(category, availability.hasQuizzes(), availability.hasCourses(), availability.hasAnnals(), null, hasOnlyEssentialsOrAnnals(category))
                item = completeCourseDisciplineItem(item, availability)
                // completeCourseDisciplineItem sets this field only for a quiz-only discipline
                // with exactly one chapter, which then opens directly instead of the discipline
                // page.
                if (item.singleQuizChapterToOpenDirectly == null) {
                    view?.openDisciplinePage(item)
                } else {
                    view?.openSingleQuizOfDiscipline(item)
                }
            }
        }
    }

    /**
     * Returns true only when there is at least one child and every child is a DISCIPLINE or
     * SUPER_DISCIPLINE category. For example, 3 children with 2 disciplines gives false, and no
     * children also gives false.
     */
    private fun hasOnlyDisciplineOrSuperDiscipline(category: Category): Boolean {
        val children: List<Content> = contentDatasource.getCategoryChildren(category)
        val childrenCount = children.size
        val childrenDisciplinesOrSuperdisciplinesCount = children.count { baseContent ->
            baseContent is Category
                    && (baseContent.contentType() == ContentType.DISCIPLINE || baseContent.contentType() == ContentType.SUPER_DISCIPLINE)
        }
        return (childrenCount > 0 && childrenDisciplinesOrSuperdisciplinesCount == childrenCount)
    }

    /**
     * Uses the same counting rule as hasOnlyDisciplineOrSuperDiscipline, but with annals or
     * essentials subdisciplines; an empty child list gives false.
     */
    private fun hasOnlyEssentialsOrAnnals(category: Category): Boolean {
        val children: List<Content> = contentDatasource.getCategoryChildren(category)
        val childrenCount = children.size
        val childrenEssentialsOrAnnalsCount = children.count { baseContent ->
            baseContent is Category && (baseContent.isSubDisciplineAnnals || baseContent.isSubDisciplineEssentials)
        }
        return (childrenCount > 0 && childrenEssentialsOrAnnalsCount == childrenCount)
    }

    /**
     * Changes the item passed in and returns that same item. Only categories with quizzes but no
     * courses and no annals are examined.
     */
    private fun completeCourseDisciplineItem(item: CourseDisciplineListItem, availability: CourseAndQuizAvailabilityCategoryWrapper): CourseDisciplineListItem {

        if (availability.hasQuizzes() && !availability.hasCourses() && !availability.hasAnnals()) {
            val chapters = contentDatasource.getChapterChildren(item.category(), true)
            // A single chapter is stored only if it really is a CHAPTER category; two or more
            // chapters leave the field null.
            if (chapters != null && chapters.size == 1) {
                val chapter = chapters.firstOrNull()
                if (chapter is Category && ContentType.CHAPTER == chapter.contentType()) {
                    item.singleQuizChapterToOpenDirectly = chapter
                }
            }
        }
        return item
    }

    /**
     * Center-circle disciplines open their children list rather than a discipline page.
     */
    private fun processDisciplineCircleListDisplayType(categoryDiscipline: Category): Boolean {
        if (CategoryDisplayType.CENTER_CIRCLE == categoryDiscipline.displayType()) {
            view?.openCategoryChildrenListPage(categoryDiscipline)
            return true
        }
        return false
    }

    private fun processVideoRecorderContentType(category: Category): Boolean {
        if (ContentType.VIDEO_RECORDER == category.contentType()) {
            val chapterPostChildren: List<Post>? = contentDatasource.getCategoryPostChildren(category)
            // The first post child is passed if there is one; otherwise null is passed.
            view?.openVideoRecorderPage(category, chapterPostChildren?.getOrNull(0))
            return true
        }
        return false
    }

    private fun processVideoRecorderResultContentType(category: Category): Boolean {
        if (ContentType.VIDEO_RECORDER_RESULT == category.contentType()) {
            view?.let {
                // The category's appId() is passed as the book id to find the book's
                // VIDEO_RECORDER category. When the view is null, no lookup happens, yet the
                // method still reports the click as handled.
                val videoRecorderCategory = contentDatasource.getFirstCategoryOfContentTypeForLibraryBook(ContentType.VIDEO_RECORDER, category.appId())
                it.openVideoRecorderResultsPage(category, videoRecorderCategory)
            }
            return true
        }
        return false
    }

    private fun processDimesionTestGlobalResultContentType(category: Category): Boolean {
        if (ContentType.GLOBAL_RESULT == category.contentType()) {
            // The same category is passed for both arguments.
            view?.openDimensionTestResults(category, category)
            return true
        }
        return false
    }


    override fun isCategoryItemEnabled(category: Category): Boolean {
        return when (category.contentType()) {
            // The results item is enabled only once lastOralVideoSaved is non-empty, meaning a
            // video has been recorded or imported.
            ContentType.VIDEO_RECORDER_RESULT -> !TextUtils.isEmpty(sharedPreferences.lastOralVideoSaved)
            ContentType.GLOBAL_RESULT -> isGlobalResultDimensionsTestFinished(category)
            else -> true
        }
    }

    /**
     * Returns a string resource id, or 0 when no warning should be shown.
     */
    override fun getCategoryWarningMessage(category: Category): Int {
        return when (category.contentType()) {
            ContentType.VIDEO_RECORDER -> {
                //Le test oral s'affiche grisé si une vidéo a déjà été enregistrée/importée
                if (!TextUtils.isEmpty(sharedPreferences.lastOralVideoSaved)) {
                    R.string.nomadplus_oralTraining_videoRecorder_alert_alreadyDone_text
                } else {
                    0
                }
            }
            ContentType.GLOBAL_RESULT -> {
                //On affiche les résultats du test des dimensions grisés si ce dernier n'est pas totalement terminé
                if (!isGlobalResultDimensionsTestFinished(category)) {
                    R.string.courseAndQuizDisciplineListScreen_globalResult_testsNoFinished_text
                } else {
                    0
                }
            }
            else -> 0
        }
    }

    /**
     * Adds up total and completed question counts across every dimension-test quiz listed in the
     * first post of the category's last RESULTS child.
     */
    private fun isGlobalResultDimensionsTestFinished(category: Category): Boolean {
        var totalQuestionsDimensionTest = 0
        var totalQuestionsCompletedDimensionTest = 0

        //Dernière catégorie enfant de type résultats
        val resultsCategory = contentDatasource.getCategoryChildren(category)?.findLast {
            // findLast keeps the last matching child, so if several RESULTS categories exist, the
            // later one wins.
            if (it is Category) {
                it.contentType() == ContentType.RESULTS
            } else {
                false
            }
        } as? Category

        if (resultsCategory != null) {
            val resultPosts = contentDatasource.getCategoryPostChildren(resultsCategory)
            val postWrapper = resultPosts.getOrNull(0)
            if (postWrapper != null) {
                val quizzesIds = postWrapper.quizzesWithDimensions()
                // A null quiz list adds nothing to the totals. The same happens for a quiz with no
                // parent category or no progression.
                quizzesIds?.forEach { quizId ->
                    val parentCategory = ContentUtils.findDimensionTestParentCategoryForQuiz(contentDatasource, quizId, category.appId())
                    if (parentCategory != null) {
                        val quizProgression = contentDatasource.getQuizChildrenContentProgression(parentCategory)
                        if (quizProgression != null) {
                            totalQuestionsDimensionTest += quizProgression.numberOfContentTotal()
                            totalQuestionsCompletedDimensionTest += quizProgression.numberOfContentCompleted()
                        }
                    }
                }
            }
        }

        // A test counts as finished only when the total is above zero and equals the completed
        // count. For example, quizzes with 10/10 and 5/4 give 15 total and 14 completed, so the
        // result is false; with no quizzes the total is 0, so the result is also false.
        return totalQuestionsDimensionTest > 0 && totalQuestionsCompletedDimensionTest == totalQuestionsDimensionTest
    }
}
