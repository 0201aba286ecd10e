/*
 * Fills the holder's view fields from its inflated row, loads its two status colors, and clears
 * the view references on unbind. The icon, title and progression views are required lookups, while
 * the background image is looked up optionally and may stay null. unbind may run only once: a
 * second call throws because target has already been cleared.
 */
package com.jaldevan.balthazar.android.ui.main.training.testing.disciplineList;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.balthazar.android.R;

public class TrainingTestingDisciplineListViewHolder_ViewBinding implements Unbinder {

    private TrainingTestingDisciplineListViewHolder target;

    @UiThread
    public TrainingTestingDisciplineListViewHolder_ViewBinding(TrainingTestingDisciplineListViewHolder target, View source) {
        this.target = target;

        target.iconImageView = Utils.findRequiredViewAsType(source, R.id.item_training_testing_discipline_icon_imageview, "field 'iconImageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.item_training_testing_discipline_title_textview, "field 'titleTextView'", TextView.class);
        target.progressionTextView = Utils.findRequiredViewAsType(source, R.id.item_training_testing_discipline_progression_textview, "field 'progressionTextView'", TextView.class);

        target.bgLeftView = source.findViewById(com.jaldevan.bonsplans.R.id.backgound_image);

        Context context = source.getContext();
        // These resource colors are set during binding; the holder's constructor then replaces
        // colorStatusInProgress with the theme color.
        target.colorStatusInProgress = ContextCompat.getColor(context, R.color.colorChapterChecked);
        target.colorStatusFinished = ContextCompat.getColor(context, R.color.colorChapterQuizStatus);
    }

    @Override
    @CallSuper
    public void unbind() {
        TrainingTestingDisciplineListViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Only view references are cleared; the color ints stay on the holder.
        target.iconImageView = null;
        target.titleTextView = null;
        target.progressionTextView = null;
        target.bgLeftView = null;
    }
}
