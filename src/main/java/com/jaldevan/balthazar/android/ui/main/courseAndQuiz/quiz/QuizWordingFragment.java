/*
 * Shows a quiz's wording in a web view, with an optional audio player. The fragment works either
 * as a dialog with a close button or embedded as a question page. newInstance stores the quiz id
 * and the play-sound flag in the arguments, and onCreate reads them back and builds the presenter.
 * onViewCreated hides the web view behind a progress indicator, attaches the presenter and asks it
 * to load the quiz. The presenter then calls back to render the wording and audio. The web view
 * listener reveals the page once loading finishes. Teardown stops and releases the audio, unbinds
 * the views and detaches the presenter.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.core.datasources.DatasourceFactory;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.ui.core.views.AudioMediaPlayerView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewClient;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebViewTemplate;
import com.jaldevan.balthazar.android.ui.core.webview.SimpleMustacheData;
import com.jaldevan.balthazar.android.ui.main.webview.WebviewDialogActivity;
import com.jaldevan.balthazar.android.ui.photo.PhotoViewerActivity;

import java.io.File;

public class QuizWordingFragment extends DialogFragment implements QuizWordingMvp.IView, QuestionItemFragment {

  public static final String TAG = "QuizWordingFragment";

  /**
   * Both argument keys start with the full class name, which keeps them apart from other entries
   * in the same Bundle.
   */
  private static final String QUIZ_ID_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizWordingFragment.quizId";
  private static final String PLAY_SOUND_ON_START_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.QuizWordingFragment.playSoundOnStart";

  @BindView(R.id.quiz_wording_mathjaxwebview) BalthazarWebView wordingWebView;
  @BindView(R.id.quiz_wording_close_button) View closeButton;
  @BindView(R.id.group_audio) AudioMediaPlayerView audioMediaPlayerView;
  @BindView(R.id.quiz_validate_current_question_textview) TextView validateQuestionButton;
  @BindView(com.jaldevan.bonsplans.R.id.progress) View progressBar;

  private Unbinder unbinder;

  private QuizWordingMvp.IPresenter presenter;

  private String quizId;
  /**
   * This boxed flag is unboxed in onStart and onViewCreated. Both of those run after onCreate,
   * where the flag is always assigned.
   */
  private Boolean playSoundOnStart;

  /**
   * Callbacks can arrive after unbind has set the bound fields to null, so the methods below check
   * the views for null before using them.
   */
  private BalthazarWebViewClient.WebViewClientListener wordingWebviewListener = new BalthazarWebViewClient.WebViewClientListener() {
    @Override
    public void launchUrlIntent(@Nullable String url) {
      // Null or empty links are ignored. Any other link opens in the web view dialog activity.
      if (!TextUtils.isEmpty(url)) {
        WebviewDialogActivity.Companion.start(getContext(), url);
      }
    }

    @Override
    public void openImageUrl(@Nullable String url) {
      PhotoViewerActivity.start(getActivity(), url);
    }

    @Override
    public void onPageFinishedLoading() {
      if (progressBar != null) {
        progressBar.setVisibility(View.INVISIBLE);
      }

      if (wordingWebView != null) {
        wordingWebView.setVisibility(View.VISIBLE);
      }
    }
  };

  /**
   * Only the quiz id is stored, so the fragment can be rebuilt from its arguments alone.
   * playSoundOnStart must not be null: putBoolean takes a primitive, and unboxing null throws.
   */
  public static QuizWordingFragment newInstance(final @NonNull Quiz quiz, Boolean playSoundOnStart) {

    final Bundle args = new Bundle();
    args.putString(QUIZ_ID_BUNDLE_KEY, quiz.id());
    args.putBoolean(PLAY_SOUND_ON_START_BUNDLE_KEY, playSoundOnStart);

    QuizWordingFragment quizWordingFragment = new QuizWordingFragment();
    quizWordingFragment.setArguments(args);

    return quizWordingFragment;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final Bundle arguments = getArguments();
    // Fails fast when the fragment was built without newInstance and so has no quiz id.
    if (arguments == null || !arguments.containsKey(QUIZ_ID_BUNDLE_KEY)) {
      throw new IllegalArgumentException("Fragment must be created with a quiz id.");
    }
    this.quizId = arguments.getString(QUIZ_ID_BUNDLE_KEY, null);
    // If the flag is missing, it defaults to false, which shows the validate button and skips the
    // sound-start call.
    playSoundOnStart = arguments.getBoolean(PLAY_SOUND_ON_START_BUNDLE_KEY, false);

    this.presenter = createPresenter();

    // STYLE_NO_TITLE removes the title bar in dialog mode. Theme 0 keeps the default theme.
    setStyle(DialogFragment.STYLE_NO_TITLE, 0);
  }

  @Override
  public void onStart() {
    super.onStart();

    // Dialog fragment layout is not automatically set on MATCH_PARENT / MATCH_PARENT
    // So we do it programmatically when shown as a dialog
    Dialog fragmentDialog = getDialog();
    // getDialog returns a dialog only when the fragment is shown as one. The close button is
    // visible in that mode and removed when the fragment is embedded.
    if (fragmentDialog != null) {
      fragmentDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      closeButton.setVisibility(View.VISIBLE);
    } else {
      closeButton.setVisibility(View.GONE);
    }

    // In QuizWordingPresenter, questionAppeared does nothing, so this call has an effect only with
    // a presenter that overrides it.
    if (playSoundOnStart) {
      presenter.questionAppeared();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Audio is stopped and released before unbind, because unbind sets audioMediaPlayerView to
    // null and these calls would then be skipped.
    stopAudioMedia();
    if (audioMediaPlayerView != null) {
      audioMediaPlayerView.release();
    }
    unbinder.unbind();
    unbinder = null;
    presenter.detachView();
  }

  /**
   * onCreate calls this factory method. It is protected, so a subclass can supply another
   * presenter.
   */
  protected QuizWordingMvp.IPresenter createPresenter() {
    return new QuizWordingPresenter(DatasourceFactory.contentDatasource(getContext()));
  }

  @Nullable
  @Override
  public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_quiz_wording, container, false);
    // The Unbinder is kept so onDestroyView can clear the bindings.
    this.unbinder = ButterKnife.bind(this, v);

    return v;
  }

  @Override
  public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // onPageFinishedLoading in the listener reverses both of these visibility changes.
    wordingWebView.setVisibility(View.INVISIBLE); // Hide it until Mathjax is loaded
    progressBar.setVisibility(View.VISIBLE);

    // In play-sound mode, the validate button keeps the visibility set in the layout.
    if (!playSoundOnStart) {
      validateQuestionButton.setVisibility(View.VISIBLE);
    }

    validateQuestionButton.setOnClickListener(v -> QuizWordingFragment.this.onBottomButtonClicked());

    // This runs before attachView. At this point getView already returns the root, so
    // questionDisappeared reaches the presenter. Because hasAudio is still false, the presenter's
    // stop does nothing.
    disableInteraction();

    this.presenter.attachView(this);
    // The view is attached before the load starts, so the presenter's callbacks find a view to
    // update.
    this.presenter.loadQuiz(this.quizId);

    wordingWebView.setWebViewClient(new BalthazarWebViewClient(wordingWebviewListener));
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    this.presenter = null;
    if (audioMediaPlayerView != null) {
      audioMediaPlayerView.release();
    }
  }

  @Override
  public void displayQuizWording(final String quizWording, boolean displayContinueButton) {
    SimpleMustacheData mathJaxData = SimpleMustacheData.create(null, quizWording);
    wordingWebView.loadMustacheTemplate(BalthazarWebViewTemplate.QUIZ_WORDING, mathJaxData);
    // When the flag is false, the button keeps the text from its layout.
    if (displayContinueButton) {
      validateQuestionButton.setText(R.string.quizWordingScreen_startButton_title);
    }
  }

  @Override
  public void displayNextQuestion() {
    final FragmentActivity parentActivity = getActivity();
    // Only a host that implements QuestionFragmentActivity moves to the next question. With any
    // other host, the click has no effect.
    if (parentActivity instanceof QuestionFragmentActivity) {
      ((QuestionFragmentActivity) parentActivity).displayNextQuestion();
    }
  }

  @Override
  public void dismissDialog() {
    this.dismiss();
  }

  @Override
  public void setQuizSoundButtonVisible(boolean visible) {
    if (visible) {
      audioMediaPlayerView.setVisibility(View.VISIBLE);
    } else {
      audioMediaPlayerView.setVisibility(View.GONE);
    }
  }

  @Override
  public void stopAudioMedia() {
    if (audioMediaPlayerView != null) {
      audioMediaPlayerView.stopAudio();
    }
  }

  /**
   * The media file is turned into a file Uri for the player.
   */
  @Override
  public void setAudioMedia(MediaWithFile audioMedia) {
    final File audioFile = audioMedia.mediaFile();
    final Uri audioFileUri = Uri.fromFile(audioFile);

    audioMediaPlayerView.setAudioMediaUri(audioFileUri);
  }

  @Override
  public void refreshBottomButton() {
    // Do nothing
  }

  @Override
  public void onBottomButtonClicked() {
    presenter.onValidateButtonClicked();
  }

  /**
   * Enabling and disabling both toggle the root view and notify the presenter. If the fragment has
   * no view yet, neither step happens.
   */
  @Override
  public void enableInteraction() {
    View view = getView();
    if (view != null) {
      view.setEnabled(true);
      presenter.questionAppeared();
    }
  }

  @Override
  public void disableInteraction() {
    View view = getView();
    if (view != null) {
      view.setEnabled(false);
      presenter.questionDisappeared();
    }
  }

  @OnClick(R.id.quiz_wording_close_button)
  public void onCloseButtonClicked() {
    presenter.onCloseButtonClicked();
  }
}
