/*
 * Drives the results screen of a dimension test: it picks which result posts to show, whether to
 * offer a library book, and handles the reset, retry and book buttons. loadCategory feeds
 * onCategoryLoaded, which takes one of two paths. A GLOBAL_RESULT category leads to
 * proceedGlobalResultDimensionTests. Otherwise, quiz progression decides between result posts and
 * an empty view. Both paths tag each post's quiz ids with their parent test category before
 * handing the posts to the view. The two category fields filled here are read later by doReset and
 * openTestQuizPage, so those only act after onCategoryLoaded has run.
 */
package com.jaldevan.balthazar.android.ui.main.results.dimensionTest

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager
import com.jaldevan.balthazar.android.core.model.CategoryLibraryType
import com.jaldevan.balthazar.android.core.model.content.Category
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.model.content.Post
import com.jaldevan.balthazar.android.core.model.content.quiz.CompleteQuiz
import com.jaldevan.balthazar.android.core.model.library.LibraryBook
import com.jaldevan.balthazar.android.core.nomadplus.INomadPlusManager
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager
import com.jaldevan.balthazar.android.ui.core.mvp.BaseCoroutinePresenter
import com.jaldevan.balthazar.android.utils.ContentUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds no view itself; it uses the view from BaseCoroutinePresenter, which may be null, hence the
 * safe calls.
 */
class DimensionTestResultsPresenter(val contentDatasource: IContentDatasource,
                                    private val analyticsManager: IAnalyticsManager,
                                    private val libraryBookManager: LibraryBookManager,
                                    private val nomadPlusManager: INomadPlusManager) : BaseCoroutinePresenter<DimensionTestResultsMvp.IView>(), DimensionTestResultsMvp.IPresenter {
    /**
     * Set on every onCategoryLoaded call, before the branch on the results category's type.
     */
    private var dimensionTestCategorySingle: Category? = null
    /**
     * Filled only by the global-results path and used to reset or close after reset.
     */
    private var dimensionTestCategoryList: MutableList<Category>? = null

    init {
        // Sent once per presenter instance, at construction, not per category load.
        analyticsManager.sendPage(AnalyticsPage.RESULTS)
    }

    /**
     * Nothing reaches the view if the test category is not found; a missing results category is
     * passed on as null.
     */
    override fun loadCategory(categoryId: String?, categoryDimensionResultsId: String?) {
        val dimensionTestCategory = contentDatasource.getCategory(categoryId)
        if (dimensionTestCategory != null) {
            val dimensionTestResultCategory = contentDatasource.getCategory(categoryDimensionResultsId)
            onCategoryLoaded(dimensionTestCategory, dimensionTestResultCategory)
        }
    }

    fun onCategoryLoaded(categoryDimensionTest: Category, categoryResults: Category?) {
        // The title must be non-null here or the non-null assertion throws before anything else
        // runs.
        view?.setupToolbar(categoryDimensionTest.title()!!, false)
        checkMoreFromLibraryBookButton(categoryDimensionTest)

        dimensionTestCategorySingle = categoryDimensionTest
        // A null results category is not GLOBAL_RESULT, so it falls through to the progression
        // check.
        if (ContentType.GLOBAL_RESULT == categoryResults?.contentType()) {
                view?.hideResetButton()
                proceedGlobalResultDimensionTests(categoryResults)
        } else if (dimensionTestCategorySingle != null) {
            // Check progression to display empty view or content
            var displayEmptyView = false
            var isPartialContentComplete = false
            if (dimensionTestCategorySingle != null) {
                val progression = contentDatasource.getQuizChildrenContentProgression(dimensionTestCategorySingle)
                if (progression != null) {
                    // Example: 3 of 3 completed shows posts; 1 of 3 gives an empty view with the
                    // partial flag true; 0 of 3 gives an empty view with it false. A null
                    // progression also leads to a non-partial empty view.
                    displayEmptyView = progression.numberOfContentCompleted() == progression.numberOfContentTotal()
                    isPartialContentComplete = (progression.numberOfContentCompleted() > 0
                            && progression.numberOfContentCompleted() < progression.numberOfContentTotal())
                }
            }
            if (displayEmptyView && dimensionTestCategorySingle != null) {
                var posts = ArrayList<Post>()
                val quizzes = contentDatasource.getCategoryQuizChildren(dimensionTestCategorySingle, ContentType.DIMENSION_TEST_QUIZ)
                // Only the first child quiz is read, and only when it is a CompleteQuiz; a null
                // quiz list makes the assertion throw.
                if (!quizzes!!.isEmpty() && quizzes[0] is CompleteQuiz) {
                    val quiz = (quizzes[0] as CompleteQuiz).quiz()
                    if (quiz != null && quiz.dimensionTestResultsPostsIds()?.isEmpty() == false) {
                        quiz.dimensionTestResultsPostsIds()?.forEach { postId ->
                            contentDatasource.getPost(postId)?.apply {
                                // Links each result post to this test category under the quiz id,
                                // so the view can tell which test a post came from.
                                quizzesWithDimensionTestParentCategory[quiz.id()] = dimensionTestCategorySingle
                                // The quiz id is added only when the post's list is empty, so
                                // posts already linked to quizzes keep their own list.
                                if (quizzesWithDimensions()?.isEmpty() == true) {
                                    quizzesWithDimensions()?.add(quiz.id())
                                }
                                posts.add(this)
                            }
                        }
                    }
                }
                if (!posts.isEmpty()) {
                    view?.setupPosts(posts)
                } else {
                    // With no quiz-specific posts, the results category's own posts are shown
                    // instead.
                    displayResultsPostFromParentCategory(categoryResults)
                }
            } else {
                view?.displayAsEmpty(isPartialContentComplete)
            }
        }
    }

    /**
     * Tags every listed quiz id of each post with the single test category; a null category leaves
     * the view untouched.
     */
    private fun displayResultsPostFromParentCategory(category: Category?) {
        if (category != null) {
            val posts = contentDatasource.getCategoryPostChildren(category)

            posts?.forEach { post ->
                val quizzesWithDimensionsIds = post.quizzesWithDimensions()
                quizzesWithDimensionsIds?.forEach {
                    post.quizzesWithDimensionTestParentCategory[it] = dimensionTestCategorySingle
                }
            }

            view?.setupPosts(posts)
        }
    }

    fun proceedGlobalResultDimensionTests(categoryGlobalResults: Category) {
        // findLast picks the last child that is a RESULTS category, if several exist.
        val part1Category= contentDatasource.getCategoryChildren(categoryGlobalResults)?.findLast { it is Category && it.contentType() == ContentType.RESULTS }
        if (part1Category != null) {
            val posts = contentDatasource.getCategoryPostChildren(part1Category as Category)
            posts?.forEach { post ->
                val quizzesWithDimensionsIds = post.quizzesWithDimensions()
                // The list is recreated for each post, so after the loop it holds only the
                // categories found for the last post.
                dimensionTestCategoryList = mutableListOf()
                quizzesWithDimensionsIds?.forEach { quizId ->
                    val dimensionTestCategory = ContentUtils.findDimensionTestParentCategoryForQuiz(contentDatasource, quizId, categoryGlobalResults.appId())
                    if (dimensionTestCategory != null) {
                        post.quizzesWithDimensionTestParentCategory[quizId] = dimensionTestCategory
                        dimensionTestCategoryList!!.add(dimensionTestCategory)
                    }
                }
            }
            view?.setupPosts(posts)
        }
    }

    /**
     * The button appears only for an ORAL or ORIENTATION discipline that is outside the
     * force-synced library, while Nomad Plus is purchasable and a matching book exists.
     */
    fun checkMoreFromLibraryBookButton(category: Category) {
        val disciplineCategory = contentDatasource.getParentDiscipline(category)
        if (disciplineCategory?.libraryType() != null) {
            // No more button for a book already in the force-synced library
            if (libraryBookManager.isInForceSyncedLibraryBook(disciplineCategory)) {
                return
            }
            if (nomadPlusManager.isNomadPlusPurchasable()) {
                if (CategoryLibraryType.ORAL == disciplineCategory.libraryType() || CategoryLibraryType.ORIENTATION == disciplineCategory.libraryType()) {
                    val libraryBook = libraryBookManager.getLibraryBookForType(disciplineCategory.libraryType()!!)
                    if (libraryBook is LibraryBook) {
                        view!!.displayMoreFromLibraryBookButton(libraryBook, disciplineCategory.libraryType()!!)
                    }
                }
            }
        }
    }

    override fun onOpenLibraryBookButtonClicked(libraryBookAssociated: LibraryBook) {
        view?.openLibraryBookPage(libraryBookAssociated)
    }

    override fun onEmptyViewActionButtonClicked() {
        if (dimensionTestCategorySingle != null) {
            openTestQuizPage()
        }
    }

    override fun onResetButtonClicked() {
        // The reset runs on the IO dispatcher and the page opens only after it finishes; a null
        // uiScope does neither.
        uiScope?.launch {
            withContext(Dispatchers.IO) {
                doReset()
            }
            openTestQuizPage()
        }
    }

    internal fun doReset() {
        // The single category takes precedence; the list is reset only when no single category is
        // set.
        if (dimensionTestCategorySingle != null) {
            contentDatasource.resetQuestionsInDimensionTest(dimensionTestCategorySingle)
        } else if (dimensionTestCategoryList != null && dimensionTestCategoryList != null) {
            dimensionTestCategoryList!!.forEach { category -> contentDatasource.resetQuestionsInDimensionTest(category) }
        }
    }

    internal fun openTestQuizPage() {
        if (dimensionTestCategorySingle != null) {
            // A VIDEO_RECORDER test opens the video review page instead of the quiz page.
            if (ContentType.VIDEO_RECORDER == dimensionTestCategorySingle?.contentType()) {
                view?.openVideoReviewPage()
            } else {
                view?.openTestQuizPage(dimensionTestCategorySingle!!)
            }
        }
        // After a global-results reset, the screen closes rather than opening one specific test.
        if (dimensionTestCategoryList != null) {
            view?.closePage()
        }
    }

    /**
     * Pages need no handling here.
     */
    override fun onPageSelected(position: Int) {
        // nothing to do here
    }
}
