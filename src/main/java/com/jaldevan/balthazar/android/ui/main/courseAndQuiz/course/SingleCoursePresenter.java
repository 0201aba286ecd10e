/*
 * Drives a single course screen: it resolves the parent category, fetches the post, shows its
 * title and content, and controls text-to-speech for that post. setParentCategory should run
 * before loadCourse and startTextToSpeech, because the border colour and the podcast analytics
 * event read parentCategory and skip their work while it is null. The fetched post comes back
 * through a PostCallback into onGetCourseCompleted, which stores it and then registers the
 * presenter on the default EventBus. From then on, TTS ready, stop and playback events, delivered
 * on the main thread, are checked against the stored post's id and its textToSpeech flag before
 * the view's play controls change.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course;

import android.text.TextUtils;

import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.datasources.analytics.AnalyticsUtils;
import com.jaldevan.balthazar.android.core.datasources.analytics.IAnalyticsManager;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.ui.core.contentCallback.PostCallback;
import com.jaldevan.balthazar.android.ui.core.contentCallback.PostCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;
import com.jaldevan.balthazar.android.ui.core.tts.TTSTrack;
import com.jaldevan.balthazar.android.ui.core.tts.TextToSpeechHelper;
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSPlaybackEvent;
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSReadyEvent;
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSStopEvent;
import com.jaldevan.balthazar.android.utils.AppEventsManager;
import com.jaldevan.balthazar.android.utils.SponsorUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

class SingleCoursePresenter extends BasePresenter<SingleCourseMvp.IView> implements SingleCourseMvp.IPresenter, PostCallbackCaller {

    private final IContentDatasource contentDatasource;
    private final IAnalyticsManager analyticsManager;
    private final TextToSpeechHelper ttsHelper;
    private final AppEventsManager appEventsManager;

    /**
     * Set by setParentCategory; parentCategory stays null when the datasource has no category for
     * the id, which turns off the quiz check, the border colour lookup and the podcast analytics
     * event.
     */
    private String parentCategoryId;
    private Category parentCategory;
    /**
     * Null until onGetCourseCompleted runs; startTextToSpeech and every TTS handler check it
     * first, so events that arrive before a post is loaded are ignored.
     */
    private Post post;

    SingleCoursePresenter(IContentDatasource contentDatasource, IAnalyticsManager analyticsManager,
                          TextToSpeechHelper ttsHelper, AppEventsManager appEventsManager) {
        this.contentDatasource = contentDatasource;
        this.analyticsManager = analyticsManager;
        this.ttsHelper = ttsHelper;
        this.appEventsManager = appEventsManager;
    }

    @Override
    public void setParentCategory(String parentCategoryId) {
        this.parentCategoryId = parentCategoryId;
        parentCategory = contentDatasource.getCategory(this.parentCategoryId);
        // Only a non-empty child list is scanned, and setQuizButtonAvailable is called once for
        // each QUIZ child found, so two quiz children call it twice.
        if (parentCategory != null
                && parentCategory.childList() != null
                && !parentCategory.childList().isEmpty()) {

            for (ContentChild child : parentCategory.childList()) {
                if (ContentChildType.QUIZ == child.type()) {
                    view.setQuizButtonAvailable(parentCategory);
                }
            }
        }
    }

    @Override
    public void loadCourse(String postId, boolean setBristolBorderColor) {

        // The colour comes from the parent discipline of the parent category; if either is
        // missing, setBristolBorderColor is still called, with null.
        if (setBristolBorderColor) {

            String borderColor = null;
            if (parentCategory != null) {
                Category parentDiscipline = contentDatasource.getParentDiscipline(parentCategory);
                borderColor = parentDiscipline != null ? parentDiscipline.getAssociatedColorCode() : null;
            }
            view.setBristolBorderColor(borderColor);
        }

        // PostCallback wraps this presenter as its PostCallbackCaller; the loaded post is handed
        // to onGetCourseCompleted.
        contentDatasource.getPost(postId, new PostCallback(this));
    }

    @Override
    public void startTextToSpeech() {
        // Nothing is spoken or tracked when no post is loaded or its content is null or empty; the
        // analytics event is also skipped without a parent category.
        if (post != null && !TextUtils.isEmpty(post.content())) {

            if (parentCategory != null) {
                AnalyticsUtils.trackPodcastPlayedEvent(analyticsManager, contentDatasource, parentCategory);
            }

            // The track id is the post id, which the stop and playback handlers compare with
            // event.id to ignore events for other tracks.
            ttsHelper.speak(TTSTrack.newBuilder()
                    .id(post.id())
                    .addPost(post)
                    .build());
        }
    }

    @Override
    public void stopTextToSpeech() {
        ttsHelper.stop();
    }

    /**
     * Covers the case where the engine becomes ready after the post has loaded;
     * onGetCourseCompleted only shows the button if the engine is ready at that moment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadyEvent(TTSReadyEvent event) {
        if (post != null && isTTSEnabled()) {
            view.displayTextToSpeechButton();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopEvent(TTSStopEvent event) {
        // Stop events carrying another id are ignored, as are all stop events for a post with
        // text-to-speech turned off.
        if (isTTSEnabled() && (post != null && TextUtils.equals(event.id, post.id()))) {
            view.setPlayButtonMode();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaybackEvent(TTSPlaybackEvent event) {

        if (post != null && TextUtils.equals(post.id(), event.id)) {

            // Type 1 puts the view into its speaking state, types 2 and 3 both restore the play
            // button, and any other value changes nothing.
            switch (event.playbackType) {
                case 1:
                    view.textToSpeechStarted();
                    break;
                case 2:
                    view.setPlayButtonMode();
                    break;
                case 3:
                    view.setPlayButtonMode();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void registerEvents() {
        // The isRegistered guard lets this run repeatedly, since onGetCourseCompleted registers
        // after every successful load and EventBus rejects a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void unregisterEvents() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onQuizButtonClicked() {
        view.openQuiz();
    }

    @Override
    public void onOxfordBannerClicked() {

        // Without app configurations there is no sponsor id to redirect to, so only the view's
        // ad-click progress indicator is hidden.
        if (contentDatasource.getAppConfigurations() != null) {
            String oxfordBannerInfoId = contentDatasource.getAppConfigurations().oxfordSponsorinfoId();
            SponsorUtils.onSponsorRedirect(oxfordBannerInfoId, contentDatasource, view);

            // The click event records the current post id, or null when no post has loaded yet.
            appEventsManager.trackAppEvent(appEventsManager.createSponsorInfoOxfordClickedFromPostAppEvent(oxfordBannerInfoId, post != null ? post.id() : null));
        } else {
            view.hideAdClickedProgress();
        }
    }

    private boolean isTTSEnabled() {
        return post != null && post.textToSpeech();
    }

    @Override
    public void onGetCourseCompleted(Post post) {

        // The post is stored even when null, which disables later TTS handling; the view is
        // updated only when both the post and the view exist.
        this.post = post;

        if (post != null && view != null) {
            view.displayCourseContent(post.title(), post.content());
            boolean isTtsEnabled = isTTSEnabled();
            if (ttsHelper.isReady() && isTtsEnabled) {
                view.displayTextToSpeechButton();
            }
            if (isTtsEnabled) {
                view.setHasFloatingButton();
            }
            // Registering only here means TTS events reach this presenter only after a post has
            // loaded.
            registerEvents();
        }
    }
}
