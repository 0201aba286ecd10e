/*
 * Shows the user's podcast playlist in a RecyclerView and drives a floating "play all" button that
 * reads posts aloud through TextToSpeechHelper. On each resume the presenter reloads the data and
 * calls back onDataRetrieved and one of displayContentList, displayProgressBar or
 * displayErrorView; those three cross-fade so that only one panel stays visible. Pressing the
 * button asks the presenter for all tracks, and it answers through playAllTracks, which turns
 * category/post pairs into TTSPlaylist objects. isTTSReady controls whether the button may appear,
 * and lastPlaylistId decides which TTS playback event resets the button label. EventBus
 * registration runs from onStart/onResume to onPause, so readiness and playback events arrive only
 * while the fragment is resumed.
 */
package com.jaldevan.balthazar.android.ui.main.selection.playlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.ui.core.tts.TTSPlaylist;
import com.jaldevan.balthazar.android.ui.core.tts.TTSTrack;
import com.jaldevan.balthazar.android.ui.core.tts.TextToSpeechHelper;
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSPlaybackEvent;
import com.jaldevan.balthazar.android.ui.core.tts.events.TTSReadyEvent;
import com.jaldevan.balthazar.android.ui.core.views.FloatingTextButton;
import com.jaldevan.balthazar.android.ui.core.views.errors.ErrorView;
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.DividerItemDecoration;
import com.jaldevan.balthazar.android.ui.core.views.recyclerview.ListPaddingDecoration;
import com.jaldevan.balthazar.android.ui.main.AbstractMainFragment;
import com.jaldevan.balthazar.android.ui.main.MainActivity;
import com.jaldevan.balthazar.android.utils.TabletUtils;
import com.jaldevan.balthazar.android.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyPlaylistFragment extends AbstractMainFragment<MyPlaylistMvp.IPresenter>
        implements MyPlaylistMvp.IView, ErrorView.ErrorButtonListener{

    /**
     * Tablet-only bottom margin for the play-all button, in dp; initForTablet converts it to
     * pixels.
     */
    private static final int TABLET_BUTTON_MARGIN_BOTTOM_DP = 35;
    private static final int TABLET_LIST_MARGIN_DP = 10;
    /**
     * Minimum vertical scroll per callback, in pixels, before the button toggles. A dy of 1 or 2
     * is ignored, so small jitter does not make the button flicker.
     */
    private static final int SCROLL_THRESHOLD = 2;

    @BindView(R.id.btn_tts_all)
    FloatingTextButton btnPlayAll;
    @BindView(com.jaldevan.bonsplans.R.id.list_recyclerview)
    RecyclerView recyclerView;
    @BindView(com.jaldevan.bonsplans.R.id.list_errorview)
    ErrorView errorView;
    @BindView(com.jaldevan.bonsplans.R.id.list_progressbar)
    View progressBar;

    private Unbinder unbinder;
    private MyPlaylistAdapter adapter;
    private GridLayoutManager layoutManager;
    private View rootView;

    /**
     * Set from the helper in initTextToSpeech and by TTSReadyEvent. Scrolling and
     * displayContentList only show the button while this is true.
     */
    private boolean isTTSReady;
    /**
     * Category id of the last playlist queued by playAllTracks. It is null after a single-track
     * play or after the matching playback event.
     */
    private String lastPlaylistId;
    private TextToSpeechHelper textToSpeechHelper;

    public static MyPlaylistFragment newInstance() {
        return new MyPlaylistFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_playlist, container, false);

        // Kept so that onDestroyView can release the bindings; until then the @BindView fields are
        // non-null.
        unbinder = ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initRecyclerView();
        initErrorView();
    }

    /**
     * Runs on every onStart. The ready state is read before initialize so the button appears at
     * once when the helper is already ready; otherwise onReadyEvent flips isTTSReady later.
     */
    private void initTextToSpeech() {
        textToSpeechHelper = TextToSpeechHelper.getInstance(getContext());
        isTTSReady = textToSpeechHelper.isReady();
        if (isTTSReady) {
            btnPlayAll.setVisibility(View.VISIBLE);
        }
        textToSpeechHelper.initialize(this);
    }

    /**
     * Uses a one-column grid on both form factors; tablets get a card background, a divider and
     * different padding. The scroll listener hides the button on downward scrolls and shows it on
     * upward ones. For example, dy=-5 shows it, dy=3 hides it and dy=2 changes nothing.
     */
    private void initRecyclerView() {
        boolean isTablet = TabletUtils.isTablet(getActivity());
        adapter = new MyPlaylistAdapter(presenter, isTablet);

        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        if (isTablet) {
            initForTablet();
            recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(),
                    R.drawable.divider_grey_light), false, false));
            recyclerView.setBackgroundResource(R.drawable.card_background_with_shadow_radius);
            recyclerView.addItemDecoration(new ListPaddingDecoration(getContext(), 5, 80));
        } else {
            recyclerView.addItemDecoration(new ListPaddingDecoration(getContext(), 3, 72, adapter.getSpanCount()));
        }
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls also require isTTSReady, so the button never appears before
                // speech is available.
                if (dy < 0 && Math.abs(dy) > SCROLL_THRESHOLD && isTTSReady) {
                    btnPlayAll.show();
                } else if (dy > 0 && dy > SCROLL_THRESHOLD) {
                    btnPlayAll.hide();
                }
                // At the end of the list the button is shown again even if a downward scroll hid
                // it in the same callback. The count check matters because an empty list gives
                // getItemCount()-1 = -1, which equals RecyclerView.NO_POSITION returned when
                // nothing is visible.
                if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1 && isTTSReady && adapter.getItemCount() > 0) {
                    btnPlayAll.show();
                }
            }
        });
    }

    /**
     * Casts both layout params to FrameLayout.LayoutParams, so the button and the list must be
     * direct children of a FrameLayout. The existing params objects are changed in place.
     */
    private void initForTablet() {
        rootView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.colorTabletBackground));

        FrameLayout.LayoutParams buttonLp = (FrameLayout.LayoutParams) btnPlayAll.getLayoutParams();
        buttonLp.bottomMargin = UIUtils.dpToPx(getContext(), TABLET_BUTTON_MARGIN_BOTTOM_DP);

        int marginTop = UIUtils.dpToPx(getContext(), TABLET_LIST_MARGIN_DP);
        FrameLayout.LayoutParams recyclerLp = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        recyclerLp.topMargin = marginTop;
        recyclerLp.bottomMargin = marginTop;
    }

    /**
     * Delivered on the main thread. The null check covers an event that arrives after the bindings
     * were cleared; the button is shown only when the list itself is visible.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadyEvent(TTSReadyEvent event) {
        isTTSReady = true;
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
            btnPlayAll.show();
        }
        refreshButtonTTSPlayAll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlaybackEvent(TTSPlaybackEvent event) {
        // Only playback type 2 can reset the label. With a queue of categories A, B, C,
        // lastPlaylistId is C: an event for A leaves "stop all" in place, while an event for C (or
        // any event when nothing is tracked) restores "play all".
        if (2 == event.playbackType) {
            if (TextUtils.equals(event.id, lastPlaylistId) || lastPlaylistId == null) {
                btnPlayAll.setText(R.string.podcastsScreen_playAll_button_text);
                lastPlaylistId = null;
            }
        }
    }

    /**
     * Makes the label follow the helper's speaking state. A null helper, before the first onStart,
     * counts as not speaking.
     */
    private void refreshButtonTTSPlayAll() {
        if (textToSpeechHelper != null && textToSpeechHelper.isSpeaking()) {
            btnPlayAll.setText(R.string.podcastsScreen_stopAll_button_text);
        } else {
            btnPlayAll.setText(R.string.podcastsScreen_playAll_button_text);
        }
    }

    @Override
    public void onPageVisible(int position, boolean isVisible) {
        super.onPageVisible(position, isVisible);
        // btnPlayAll is null once the view is unbound, so the label is refreshed only while
        // bindings exist.
        if (isVisible() && btnPlayAll != null) {
            refreshButtonTTSPlayAll();
        }
    }

    /**
     * Configures the error view as the empty-playlist state. Its button reports to
     * onErrorButtonClicked through this fragment.
     */
    private void initErrorView() {
        errorView.setErrorTitle(R.string.podcastsScreen_emptyView_title);
        errorView.setErrorTitleColorRes(R.color.colorGreyDark);
        errorView.setErrorText(R.string.podcastsScreen_emptyView_description);
        errorView.setErrorTextColorRes(R.color.colorGrey);
        errorView.setErrorIcon(R.drawable.img_podcast_empty);
        errorView.setErrorIconColorRes(R.color.colorGreen);
        errorView.setErrorButtonListener(this);
        errorView.setErrorButtonTextRes(R.string.podcastsScreen_emptyView_action_title);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The guard is needed because onResume registers too, and EventBus throws if the same
        // subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        initTextToSpeech();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registers again when resuming straight after onPause without passing through onStart.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        refresh();
    }

    /**
     * Reloads on every resume and resyncs the label, since TTS events sent while paused were not
     * received.
     */
    private void refresh() {
        presenter.loadData();
        refreshButtonTTSPlayAll();
    }

    @Override
    public void onPause() {
        super.onPause();

        // From here until the next resume, the fragment receives no TTS events.
        EventBus.getDefault().unregister(this);
        presenter.releaseSubscription();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Stops speech when the view is torn down. The helper is null if onStart never ran.
        if (textToSpeechHelper != null) {
            textToSpeechHelper.stop();
        }

        // Unbinding sets the view fields to null, which is why the animation callbacks and event
        // handlers check for null.
        unbinder.unbind();
        unbinder = null;
    }

    @Override
    protected MyPlaylistMvp.IPresenter createPresenter() {
        return new MyPlaylistPresenter(DatasourceFactory.contentDatasource(getContext()),
                DatasourceFactory.analyticsManager(getContext()));
    }

    @Override
    public void onDataRetrieved(List<MyPlaylistItem> podcastList) {
        adapter.setItemList(podcastList);
    }

    @Override
    public void onRemoveDataItem(int position) {
        adapter.removeItemAt(position);
        // Removing the last row switches to the empty state and hides the button.
        if (adapter.getItemCount() == 0) {
            displayErrorView();
            btnPlayAll.hide();
        }
    }

    @Override
    public void playAllTracks(List<Pair<Category, List<Post>>> playlist) {
        if (playlist == null || playlist.isEmpty()) {
            textToSpeechHelper.stop();
            refreshButtonTTSPlayAll();
            return;
        }
        List<TTSPlaylist> mTTSPlaylist = new ArrayList<>();

        // Each pair becomes one TTSPlaylist keyed by its category id, even when none of its posts
        // qualify and the playlist is empty.
        for (Pair<Category, List<Post>> coursePostsPair : playlist) {
            List<Post> postList = coursePostsPair.second;

            TTSPlaylist.Builder playListBuilder = TTSPlaylist.newBuilder();
            playListBuilder.id(coursePostsPair.first.id());

            for (int j = 0; j < postList.size(); j++) {
                Post post = postList.get(j);

                if (post != null && post.textToSpeech()) {
                    TTSTrack.Builder trackBuilder = TTSTrack.newBuilder();
                    // The category title is spoken before the first track only when the post at
                    // index 0 qualifies; otherwise the title is skipped.
                    if (j == 0) {
                        trackBuilder.addText(coursePostsPair.first.title());
                    }
                    // The chapter number comes from the post's original position, so skipped posts
                    // leave gaps. With posts [tts, not tts, tts], chapters 1 and 3 are spoken.
                    trackBuilder.addText(getString(R.string.courseAndQuiz_courseScreen_chapter_tab_text, j + 1));
                    trackBuilder.addPost(post);
                    playListBuilder.addTrack(trackBuilder.build());
                }
            }
            mTTSPlaylist.add(playListBuilder.build());
        }
        // The last category's id lets onPlaybackEvent know when the whole queue has finished.
        lastPlaylistId = playlist.get(playlist.size() - 1).first.id();

        textToSpeechHelper.speak(mTTSPlaylist);

        refreshButtonTTSPlayAll();
    }

    @Override
    public void playTrack(String courseId, @Nullable List<Post> postList) {
        // An empty list only stops speech and leaves the label unchanged.
        if (postList == null || postList.isEmpty()) {
            textToSpeechHelper.stop();
            return;
        }
        textToSpeechHelper.stop();
        btnPlayAll.setText(R.string.podcastsScreen_playAll_button_text);
        lastPlaylistId = null;

        TTSPlaylist.Builder playListBuilder = TTSPlaylist.newBuilder();
        playListBuilder.id(courseId);

        for (int i = 0; i < postList.size(); i++) {
            Post post = postList.get(i);
            if (post != null && post.textToSpeech()) {
                TTSTrack.Builder trackBuilder = TTSTrack.newBuilder();
                trackBuilder.addText(getString(R.string.courseAndQuiz_courseScreen_chapter_tab_text, i + 1));
                trackBuilder.addPost(post);
                playListBuilder.addTrack(trackBuilder.build());
            }
        }
        // The presenter is told about the play before speaking starts.
        presenter.onPlayTrackClicked(courseId);
        textToSpeechHelper.speak(playListBuilder.build());
    }

    @Override
    public void stopTrack() {
        textToSpeechHelper.stop();
        btnPlayAll.setText(R.string.podcastsScreen_playAll_button_text);
    }

    /**
     * Toggles playback. "Stop all" is set right away, before the presenter answers through
     * playAllTracks, which puts the label back if nothing can be played.
     */
    @OnClick(R.id.btn_tts_all)
    public void onPlayAllPlaylistClicked() {
        if (textToSpeechHelper.isSpeaking()) {
            textToSpeechHelper.stop();
            btnPlayAll.setText(R.string.podcastsScreen_playAll_button_text);
        } else {
            presenter.loadAllTracks();
            btnPlayAll.setText(R.string.podcastsScreen_stopAll_button_text);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the result first; super is called only when the helper returns false.
        if (!textToSpeechHelper.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void displayContentList() {
        recyclerView.animate().setListener(null).cancel();
        if (recyclerView.getVisibility() != View.VISIBLE || recyclerView.getAlpha() < 1f) {
            recyclerView.setAlpha(0f);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.animate().alpha(1f).setListener(null);
        }

        if (isTTSReady) {
            btnPlayAll.show();
        }

        hideProgressBar();
        hideErrorView();
    }

    @Override
    public void displayProgressBar() {
        progressBar.animate().setListener(null).cancel();
        if (progressBar.getVisibility() != View.VISIBLE || progressBar.getAlpha() < 1f) {
            progressBar.setAlpha(0f);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.animate().alpha(1f).setListener(null);
        }

        hideContentList();
        hideErrorView();
    }

    @Override
    public void displayErrorView() {
        errorView.animate().setListener(null).cancel();
        if (errorView.getVisibility() != View.VISIBLE || errorView.getAlpha() < 1f) {
            errorView.setAlpha(0f);
            errorView.setVisibility(View.VISIBLE);
            errorView.animate().alpha(1f).setListener(null);
        }

        hideContentList();
        hideProgressBar();
        btnPlayAll.hide();
    }

    /**
     * Fades the list out, then makes it INVISIBLE rather than GONE so that its layout space is
     * kept. The button is hidden even when the list was already hidden.
     */
    private void hideContentList() {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.animate().setListener(null).cancel();
            recyclerView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The field may already be null if the view was unbound before the fade
                    // finished.
                    if (recyclerView != null) {
                        recyclerView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
        btnPlayAll.hide();
    }

    /**
     * Same fade-out pattern for the progress bar, with the same null guard in the end callback.
     */
    private void hideProgressBar() {
        if (progressBar.getVisibility() == View.VISIBLE) {
            progressBar.animate().setListener(null).cancel();
            progressBar.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Same fade-out pattern for the error view.
     */
    private void hideErrorView() {
        if (errorView.getVisibility() == View.VISIBLE) {
            errorView.animate().setListener(null).cancel();
            errorView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (errorView != null) {
                        errorView.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    @Override
    public void onErrorButtonClicked() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).selectMainBottomTab(ContentType.COURSE_AND_QUIZ);
        }
    }
}
