/*
 * Drives a course screen. When onCategoryLoaded receives a category, it fills the toolbar, share
 * button and empty view, and sends page and view analytics under the category's parent discipline.
 * It then requests the category's post children, which come back through CategoryPostCallback and
 * are shown as a course list. Podcast and favorite status are fetched asynchronously through
 * weakly held callbacks, which update flags that the view's option menu reads back. Start and exit
 * app events are tracked for each selected post, on foreground and background and on destroy; one
 * session id joins them and is replaced whenever a new post takes over from the current one.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course;

import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.counter.CounterManager;
import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsAction;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsConstants;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsPage;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.core.model.content.favorite.Favorite;
import com.jaldevan.balthazar.android.core.model.content.podcast.Podcast;
import com.jaldevan.balthazar.android.core.nomadplus.LibraryBookManager;
import com.jaldevan.balthazar.android.core.utils.UserProfileUtils;
import com.jaldevan.balthazar.android.ui.core.SharingType;
import com.jaldevan.balthazar.android.ui.core.contentCallback.CategoryPostCallback;
import com.jaldevan.balthazar.android.ui.core.contentCallback.CategoryPostCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.mvp.GetCategoryPresenter;
import com.jaldevan.balthazar.android.utils.AppEventsManager;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.UUID;

/**
 * Implementing CategoryPostCallbackCaller is what lets the CategoryPostCallback created in
 * onCategoryLoaded deliver onGetCategoryPostChildrenCompleted back to this presenter.
 */
class CoursePresenter extends GetCategoryPresenter<CourseMvp.IView> implements CourseMvp.IPresenter, CategoryPostCallbackCaller {

    /**
     * Joins the start and exit events of one post view. The constructor and setCurrentPostSelected
     * assign it only fresh UUID strings.
     */
    private String appEventSessionId;
    /**
     * Passed in by setFromQuestion and only sent in the quiz-start variant of the post start
     * event.
     */
    private String appEventQuestionSessionId;

    /**
     * Stays null until a loaded category has a parent discipline; while null, page analytics are
     * skipped and onReportContentClicked does nothing.
     */
    private Category disciplineCategory;
    private boolean canBePodcasted;
    /**
     * canBePodcasted mirrors the first value of the podcast status pair; isFavorite is a local
     * copy that the favorite button flips without waiting for a reply.
     */
    private boolean isPodcasted;
    private boolean isFavorite;

    private final IAnalyticsManager analyticsManager;
    private final ILoginDatasource loginDatasource;
    private final CounterManager counterManager;
    private final LibraryBookManager libraryBookManager;
    private final AppEventsManager appEventsManager;

    /**
     * Null until the first setCurrentPostSelected call, so no exit event can be sent before a post
     * has started.
     */
    private Post currentPost;

    /**
     * Chooses between the plain start event and the quiz-start event.
     */
    private boolean fromQuestion;

    CoursePresenter(IContentDatasource contentDatasource, ILoginDatasource loginDatasource, IAnalyticsManager analyticsManager,
                    CounterManager counterManager, LibraryBookManager libraryBookManager,
                    AppEventsManager appEventsManager) {
        super(contentDatasource);
        this.analyticsManager = analyticsManager;
        this.loginDatasource = loginDatasource;
        this.counterManager = counterManager;
        // Each presenter instance counts one course at construction, before any content is loaded.
        this.counterManager.addCourseFinished();
        this.libraryBookManager = libraryBookManager;
        this.appEventsManager = appEventsManager;
        // Gives the first selected post a session id, so setCurrentPostSelected only needs to
        // create one after an exit event.
        this.appEventSessionId = UUID.randomUUID().toString();
    }

    @Override
    protected void onCategoryLoaded(Category category) {

        // Null category: clear the title, hide share and content, and show the empty view. Podcast
        // and favorite status are still requested below.
        if(category == null) {

            view.setToolbarTitle(null);
            view.hideShareButton();
            view.hideContentView();
            view.displayEmptyView();

        }else{

            view.setToolbarTitle(category.title());
            view.displayShareButton();
            view.hideEmptyView();

            // Without a discipline no page or view event is sent, though the children are still
            // loaded.
            this.disciplineCategory = contentDatasource.getParentDiscipline(category);
            if(disciplineCategory != null) {
                analyticsManager.sendPage(AnalyticsPage.COURSE, disciplineCategory.title(), category.title());
                // Exactly one view event is sent: the Nomad Plus event for a category in a
                // force-synced library book, otherwise the regular course view event.
                if (libraryBookManager.isInForceSyncedLibraryBook(category)) {
                    AnalyticsUtils.trackNomadPlusContent(analyticsManager, AnalyticsAction.NOMAD_PLUS_VIEW_COURSE, category);
                } else {
                    AnalyticsUtils.trackViewCourseEvent(analyticsManager, disciplineCategory, category);
                }
            }

            contentDatasource.getCategoryPostChildren(category, new CategoryPostCallback(this));
        }

        // Runs for both branches; each method returns early while parentCategory is null.
        getPodcastStatus();
        getFavoriteStatus();

    }

    private void getPodcastStatus() {

        if(parentCategory == null) {
            return;
        }

        contentDatasource.getCategoryPodcastStatus(parentCategory.id(), new PodcastStatusCallback(this));

    }

    private void getFavoriteStatus() {

        if(parentCategory == null) {
            return;
        }

        // The "chapter" type here matches categoryToFavorite, so the status lookup and add/remove
        // refer to the same favorite.
        contentDatasource.getCategoryFavoriteStatus(parentCategory.id(), "chapter", new FavoriteStatusCallback(this));

    }

    @Override
    public void onGetCategoryPostChildrenCompleted(List<Post> postChildren) {
        view.displayCourseList(parentCategory, postChildren);
    }

    @Override
    public void onShareButtonClicked() {
        // Assumes parentCategory is set, because the share button is shown only after a category
        // loads.
        view.displayShareDialog(SharingType.COURSE, parentCategory.id(), parentCategory.title());
        AnalyticsUtils.trackShareContentEvent(analyticsManager, contentDatasource, loginDatasource, parentCategory, AnalyticsConstants.STUDY_CONTENT_TYPE.COURSE);
    }

    private Podcast categoryToPodcast(Category category) {
        // The first argument is null; only the category id and the API value of its content type
        // identify the podcast.
        return Podcast.create(null, category.id(), category.contentType().apiValue());
    }

    private Favorite categoryToFavorite(Category category) {
        return Favorite.create(null, category.id(), "chapter");
    }

    @Override
    public void onCloseToolbarButtonClicked() {
        view.finishScreen();
    }

    @Override
    public boolean canBePodcasted() {
        return canBePodcasted;
    }

    @Override
    public void onFavoriteButtonClicked() {

        if(parentCategory == null) {
            return;
        }

        // The action is chosen from the local flag, and the flag is flipped once the request has
        // been issued. Analytics are sent only when a favorite is added.
        if(isFavorite) {
            contentDatasource.removeFavorite(categoryToFavorite(parentCategory));
        }else{
            contentDatasource.addFavorite(categoryToFavorite(parentCategory));
            AnalyticsUtils.trackFavoritesAddedEvent(analyticsManager, contentDatasource, parentCategory, AnalyticsConstants.STUDY_CONTENT_TYPE.COURSE);
        }

        isFavorite = !isFavorite;
        view.refreshOptionMenu();

    }

    @Override
    public boolean isFavorite() {
        return isFavorite;
    }

    @Override
    public void onReportContentClicked() {

        // The report email needs the discipline, chapter and post titles, so any missing one
        // cancels it.
        if(disciplineCategory == null || parentCategory == null || currentPost == null) {
            return;
        }

        view.openEmailToReportContent(disciplineCategory.title(), parentCategory.title(), currentPost.title(), UserProfileUtils.extractUserInfoForReportingContent(loginDatasource));
    }

    @Override
    public void setCurrentPostSelected(Post post) {

        // Closes the previous post's view under its own id, then makes a new id. Example: select A
        // sends start A with s1; select B sends exit A with s1, then start B with s2.
        if(currentPost != null) {
            // Track End Post
            appEventsManager.trackAppEvent(
                    appEventsManager.createPostViewExitAppEvent(currentPost.id(), parentCategory, appEventSessionId)
            );

            appEventSessionId = UUID.randomUUID().toString();
        }

        // The post must be non-null, since its id is read right after.
        currentPost = post;
        // Track Start Post
        if(fromQuestion) {
            appEventsManager.trackAppEvent(
                    appEventsManager.createPostViewFromQuizStartAppEvent(currentPost.id(), parentCategory, appEventSessionId, appEventQuestionSessionId)
            );
        }else{
            appEventsManager.trackAppEvent(
                    appEventsManager.createPostViewStartAppEvent(currentPost.id(), parentCategory, appEventSessionId)
            );
        }
    }

    @Override
    public void onDestroy() {
        // Sends the final exit for the post still open when the screen goes away.
        if(currentPost != null) {
            appEventsManager.trackAppEvent(
                    appEventsManager.createPostViewExitAppEvent(currentPost.id(), parentCategory, appEventSessionId)
            );
        }
    }

    @Override
    public void onActivityBecameForeground() {

        // Reuses the current session id, so a background/foreground cycle sends a further exit and
        // start pair under the same id.
        if(appEventSessionId != null && currentPost != null) {
            // Track Start Post
            if(fromQuestion) {
                appEventsManager.trackAppEvent(
                        appEventsManager.createPostViewFromQuizStartAppEvent(currentPost.id(), parentCategory, appEventSessionId, appEventQuestionSessionId)
                );
            }else{
                appEventsManager.trackAppEvent(
                        appEventsManager.createPostViewStartAppEvent(currentPost.id(), parentCategory, appEventSessionId)
                );
            }
        }

    }

    @Override
    public void onActivityBecameBackground() {

        // Ends the current post's view while the app is hidden; the matching start is sent again
        // on foreground.
        if(appEventSessionId != null && currentPost != null) {
            appEventsManager.trackAppEvent(
                    appEventsManager.createPostViewExitAppEvent(currentPost.id(), parentCategory, appEventSessionId)
            );
        }

    }

    @Override
    public void setFromQuestion(boolean fromQuestion, String appEventQuestionSessionId) {
        // Must be called before the first setCurrentPostSelected for that post's start event to
        // use the quiz variant.
        this.fromQuestion = fromQuestion;
        this.appEventQuestionSessionId = appEventQuestionSessionId;
    }

    private void onPodcastStatusReceived(Pair<Boolean, Boolean> podcastStatus) {

        // Only the first element of the pair is used.
        canBePodcasted = podcastStatus.first;
    }

    private void onFavoriteStatusReceived(boolean isInFavorites) {

        isFavorite = isInFavorites;
        // Redraws the menu so the favorite icon follows the server state.
        view.refreshOptionMenu();
    }

    /**
     * Holds the presenter weakly so a pending datasource request does not keep it alive; if it has
     * been collected, the result is dropped.
     */
    private static class PodcastStatusCallback implements ContentCallback<Pair<Boolean, Boolean>> {

        private WeakReference<CoursePresenter> callerWeak;

        private PodcastStatusCallback(CoursePresenter caller) {
            this.callerWeak = new WeakReference<>(caller);
        }

        @Override
        public void onContentRetrieved(Pair<Boolean, Boolean> podcastStatus) {

            CoursePresenter caller = callerWeak.get();

            if(caller != null) {
                caller.onPodcastStatusReceived(podcastStatus);
            }

        }
    }

    /**
     * Same weak-reference pattern as PodcastStatusCallback; the Boolean result is unboxed when
     * passed to onFavoriteStatusReceived.
     */
    private static class FavoriteStatusCallback implements ContentCallback<Boolean> {

        private WeakReference<CoursePresenter> callerWeak;

        private FavoriteStatusCallback(CoursePresenter caller) {
            this.callerWeak = new WeakReference<>(caller);
        }

        @Override
        public void onContentRetrieved(Boolean favoriteStatus) {

            CoursePresenter caller = callerWeak.get();

            if(caller != null) {
                caller.onFavoriteStatusReceived(favoriteStatus);
            }

        }
    }

}
