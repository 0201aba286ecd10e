/*
 * Binding helper that fills the finished chapter holder's view fields by id and clears them again.
 * The constructor looks up each required view in source and assigns it to the target, and unbind
 * nulls the fields exactly once.
 */
package com.jaldevan.balthazar.android.ui.main.results.details;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.bonsplans.R;

public class QuizChapterFinishedResultViewHolder_ViewBinding implements Unbinder {
	/**
	 * Null after unbind, which is how a second unbind is detected.
	 */
	private QuizChapterFinishedResultViewHolder target;

	@UiThread
	public QuizChapterFinishedResultViewHolder_ViewBinding(QuizChapterFinishedResultViewHolder target, View source) {
		this.target = target;

		// Each lookup is required, so a missing view or one of the wrong type fails here instead
		// of leaving a null field.
		target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
		target.txtSubtitle = Utils.findRequiredViewAsType(source, R.id.txt_subtitle, "field 'txtSubtitle'", TextView.class);
		target.txtScore = Utils.findRequiredViewAsType(source, R.id.txt_score, "field 'txtScore'", TextView.class);
		target.txtDescription = Utils.findRequiredViewAsType(source, R.id.txt_description, "field 'txtDescription'", TextView.class);
		target.progressScore = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressScore'", ProgressBar.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		QuizChapterFinishedResultViewHolder target = this.target;
		// A second call throws rather than silently doing nothing.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The target is dropped before its fields are cleared, so the binding no longer holds the
		// holder.
		this.target = null;

		target.txtTitle = null;
		target.txtSubtitle = null;
		target.txtScore = null;
		target.txtDescription = null;
		target.progressScore = null;
	}
}
