package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.ui.core.views.AudioMediaPlayerView;
import com.jaldevan.balthazar.android.ui.core.views.CircularProgressBar;
import com.jaldevan.balthazar.android.ui.core.webview.BalthazarWebView;
import com.wajahatkarim3.easyflipview.EasyFlipView;

public class QuestionFragment_ViewBinding implements Unbinder {
  private QuestionFragment target;

  private View viewBtnPause;

  private View viewImgNext;

  private View viewQuizValidateCurrentQuestionTextview;

  private View viewQuestionWordingExerciseButtonTextview;

  private View viewBtnExplanation;

  private View viewIconSound;

  @UiThread
  public QuestionFragment_ViewBinding(final QuestionFragment target, View source) {
    this.target = target;

    View view;
    target.bottomOverlay = Utils.findRequiredViewAsType(source, R.id.bottom_overlay, "field 'bottomOverlay'", View.class);
    target.groupBottom = Utils.findRequiredViewAsType(source, R.id.group_bottom, "field 'groupBottom'", ViewGroup.class);
    target.scrollContent = Utils.findRequiredViewAsType(source, R.id.scroll_content, "field 'scrollContent'", ViewGroup.class);
    target.btnCourse = Utils.findRequiredViewAsType(source, R.id.btn_related_course, "field 'btnCourse'", View.class);
    view = Utils.findRequiredView(source, R.id.btn_pause, "field 'btnPauseExam' and method 'onPauseExamClicked'");
    target.btnPauseExam = view;
    viewBtnPause = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPauseExamClicked();
      }
    });
    target.btnEndExam = Utils.findRequiredViewAsType(source, R.id.btn_stop_exam, "field 'btnEndExam'", View.class);
    target.questionProgressionProgressBar = Utils.findRequiredViewAsType(source, R.id.question_quiz_progression_progressbar, "field 'questionProgressionProgressBar'", CircularProgressBar.class);
    target.questionProgressionTotalTextView = Utils.findRequiredViewAsType(source, R.id.question_quiz_progression_total_textview, "field 'questionProgressionTotalTextView'", TextView.class);
    target.questionProgressionCurrentTextView = Utils.findRequiredViewAsType(source, R.id.question_quiz_progression_current_textview, "field 'questionProgressionCurrentTextView'", TextView.class);
    target.questionProgressionContainer = Utils.findRequiredViewAsType(source, R.id.question_quiz_progression_container, "field 'questionProgressionContainer'", View.class);
    target.cardFlipGroup = Utils.findRequiredViewAsType(source, R.id.card, "field 'cardFlipGroup'", EasyFlipView.class);
    view = Utils.findRequiredView(source, R.id.img_next, "field 'btnNext' and method 'onNextButtonClicked'");
    target.btnNext = view;
    viewImgNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNextButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.quiz_validate_current_question_textview, "field 'validateQuestionButton' and method 'onValidateButtonClicked'");
    target.validateQuestionButton = Utils.castView(view, R.id.quiz_validate_current_question_textview, "field 'validateQuestionButton'", TextView.class);
    viewQuizValidateCurrentQuestionTextview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onValidateButtonClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.question_wording_exercise_button_textview, "field 'wordingExerciseButton' and method 'onShowQuizWordingButtonClicked'");
    target.wordingExerciseButton = Utils.castView(view, R.id.question_wording_exercise_button_textview, "field 'wordingExerciseButton'", TextView.class);
    viewQuestionWordingExerciseButtonTextview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onShowQuizWordingButtonClicked();
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", ScrollView.class);
    target.examDurationTextView = Utils.findRequiredViewAsType(source, R.id.quiz_toolbar_duration_textview, "field 'examDurationTextView'", TextView.class);
    target.debugRightAnwsers = Utils.findRequiredViewAsType(source, R.id.debug_right_answers, "field 'debugRightAnwsers'", TextView.class);
    target.txtExerciceIndex = Utils.findRequiredViewAsType(source, R.id.txt_exercice_index, "field 'txtExerciceIndex'", TextView.class);
    target.audioMediaPlayerView = Utils.findRequiredViewAsType(source, R.id.group_audio, "field 'audioMediaPlayerView'", AudioMediaPlayerView.class);
    view = Utils.findRequiredView(source, R.id.btn_explanation, "field 'btnExplication' and method 'onButtonExplicationClicked'");
    target.btnExplication = Utils.castView(view, R.id.btn_explanation, "field 'btnExplication'", TextView.class);
    viewBtnExplanation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onButtonExplicationClicked();
      }
    });
    target.loaderView = Utils.findOptionalViewAsType(source, R.id.loader_view, "field 'loaderView'", View.class);
    target.questionWordingWebView = Utils.findRequiredViewAsType(source, R.id.question_wording_webview, "field 'questionWordingWebView'", BalthazarWebView.class);
    target.questionChoicesWebView = Utils.findRequiredViewAsType(source, R.id.question_choices_mathjaxwebview, "field 'questionChoicesWebView'", BalthazarWebView.class);
    target.questionExplanationWebivew = Utils.findRequiredViewAsType(source, R.id.question_explanation, "field 'questionExplanationWebivew'", BalthazarWebView.class);
    view = Utils.findRequiredView(source, R.id.icon_sound, "field 'iconSound' and method 'onToggleSound'");
    target.iconSound = Utils.castView(view, R.id.icon_sound, "field 'iconSound'", ImageView.class);
    viewIconSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleSound();
      }
    });
    target.imageViewAd = Utils.findRequiredViewAsType(source, R.id.item_list_ad_imageview, "field 'imageViewAd'", ImageView.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    target.questionGroupBottomPaddingBottom = res.getDimensionPixelSize(R.dimen.question_group_bottom_padding_bottom);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuestionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomOverlay = null;
    target.groupBottom = null;
    target.scrollContent = null;
    target.btnCourse = null;
    target.btnPauseExam = null;
    target.btnEndExam = null;
    target.questionProgressionProgressBar = null;
    target.questionProgressionTotalTextView = null;
    target.questionProgressionCurrentTextView = null;
    target.questionProgressionContainer = null;
    target.cardFlipGroup = null;
    target.btnNext = null;
    target.validateQuestionButton = null;
    target.wordingExerciseButton = null;
    target.scrollView = null;
    target.examDurationTextView = null;
    target.debugRightAnwsers = null;
    target.txtExerciceIndex = null;
    target.audioMediaPlayerView = null;
    target.btnExplication = null;
    target.loaderView = null;
    target.questionWordingWebView = null;
    target.questionChoicesWebView = null;
    target.questionExplanationWebivew = null;
    target.iconSound = null;
    target.imageViewAd = null;

    viewBtnPause.setOnClickListener(null);
    viewBtnPause = null;
    viewImgNext.setOnClickListener(null);
    viewImgNext = null;
    viewQuizValidateCurrentQuestionTextview.setOnClickListener(null);
    viewQuizValidateCurrentQuestionTextview = null;
    viewQuestionWordingExerciseButtonTextview.setOnClickListener(null);
    viewQuestionWordingExerciseButtonTextview = null;
    viewBtnExplanation.setOnClickListener(null);
    viewBtnExplanation = null;
    viewIconSound.setOnClickListener(null);
    viewIconSound = null;
  }
}
