/*
 * Loads a quiz by id through the content datasource. When the quiz arrives, it asks for the quiz's
 * media and at once shows the wording, without waiting for the media. From the media list, it
 * keeps the first audio item and shows or hides the sound button to match. Audio is stopped on
 * validate, on close and when the question disappears. The media callback holds only a weak
 * reference, so a pending request does not keep the presenter alive.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.datasources.ContentCallback;
import com.jaldevan.balthazar.android.core.datasources.IContentDatasource;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.Quiz;
import com.jaldevan.balthazar.android.core.model.content.media.MediaType;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.ui.core.contentCallback.QuizCallback;
import com.jaldevan.balthazar.android.ui.core.contentCallback.QuizCallbackCaller;
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter;

import java.lang.ref.WeakReference;
import java.util.List;

class QuizWordingPresenter extends BasePresenter<QuizWordingMvp.IView> implements QuizWordingMvp.IPresenter, QuizCallbackCaller {

  private final IContentDatasource contentDatasource;

  private MediaWithFile audioMedia;
  /**
   * Gates stopAudioMedia, so stop calls reach the view only after an audio item has been set.
   */
  private boolean hasAudio;
  private boolean isPlayingAudio;

  public QuizWordingPresenter(final @NonNull IContentDatasource contentDatasource) {
    this.contentDatasource = contentDatasource;
  }

  @Override
  public void loadQuiz(final String quizId) {
    this.contentDatasource.getQuiz(quizId, new QuizCallback(this));
  }

  @Override
  public void onValidateButtonClicked() {
    stopAudioMedia();
    view.displayNextQuestion();
  }

  @Override
  public void onCloseButtonClicked() {
    stopAudioMedia();
    view.dismissDialog();
  }

  @Override
  public void onGetQuizCompleted(@NonNull final Quiz quiz) {
    contentDatasource.getMedia(quiz, new MediaCallback(this));

    // The continue label is shown only for a DIMENSION_TEST_QUIZ content type.
    view.displayQuizWording(quiz.content(), ContentType.DIMENSION_TEST_QUIZ == quiz.contentType());
  }

  /**
   * Returns early when no view is attached. Otherwise it first clears any earlier audio, so a
   * stale track never stays. For example, given the list image, audio A, audio B, it keeps A and
   * stops looking. A null list leaves the sound button hidden.
   */
  public void onGetMediaCompleted(List<MediaWithFile> mediaList) {
    if (view == null) {
      return;
    }
    audioMedia = null;
    refreshQuizAudio();

    view.setQuizSoundButtonVisible(false);
    if (mediaList == null) {
      return;
    }
    // Keep the first audio media
    for (MediaWithFile media : mediaList) {
      if (media.media().typeName() == MediaType.AUDIO) {
        audioMedia = media;
        this.refreshQuizAudio();
        break;
      }
    }
  }

  @Override
  public void questionAppeared() {
  }

  @Override
  public void questionDisappeared() {
    stopAudioMedia();
  }

  /**
   * The view must be attached. The only caller shown, onGetMediaCompleted, checks for a null view
   * before calling this.
   */
  private void refreshQuizAudio() {
    if (audioMedia == null) {
      hasAudio = false;
    } else {
      hasAudio = true;
      view.setAudioMedia(audioMedia);
    }

    isPlayingAudio = false;
    view.setQuizSoundButtonVisible(hasAudio);
  }

  private void stopAudioMedia() {
    // Does nothing when the quiz has no audio or when no view is attached.
    if (hasAudio && view != null) {
      isPlayingAudio = false;
      view.stopAudioMedia();
    }
  }

  private static class MediaCallback implements ContentCallback<List<MediaWithFile>> {
    /**
     * If the presenter has been garbage-collected when the media arrives, the result is dropped.
     */
    private final WeakReference<QuizWordingPresenter> callerWeak;

    public MediaCallback(final QuizWordingPresenter caller) {
      this.callerWeak = new WeakReference<>(caller);
    }

    @Override
    public void onContentRetrieved(@Nullable List<MediaWithFile> content) {
      QuizWordingPresenter caller = callerWeak.get();
      if (caller != null) {
        caller.onGetMediaCompleted(content);
      }
    }
  }
}
