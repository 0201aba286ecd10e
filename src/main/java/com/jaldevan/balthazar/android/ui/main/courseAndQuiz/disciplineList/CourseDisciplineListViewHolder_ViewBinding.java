/*
 * Fills the holder's annotated fields from the inflated row. Each required lookup fails with an
 * exception naming the field when the id is absent or the view has another type. The colours are
 * resolved once, through ContextCompat.getColor, from the row's context. unbind clears the four
 * view references and the target so they are not retained. The int colour fields keep their
 * values. A second unbind throws.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.disciplineList;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.jaldevan.bonsplans.R;

@SuppressWarnings("ALL")
public class CourseDisciplineListViewHolder_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is how a repeated unbind is detected.
     */
    private CourseDisciplineListViewHolder target;

    @UiThread
    public CourseDisciplineListViewHolder_ViewBinding(CourseDisciplineListViewHolder target, View source) {
        this.target = target;

        target.iconImageView = Utils.findRequiredViewAsType(source, R.id.item_course_discipline_icon_imageview, "field 'iconImageView'", ImageView.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.item_course_discipline_title_textview, "field 'titleTextView'", TextView.class);
        target.txtActu = Utils.findRequiredViewAsType(source, com.jaldevan.balthazar.android.R.id.txt_actu, "field 'txtActu'", TextView.class);
        target.layout = Utils.findRequiredView(source, com.jaldevan.balthazar.android.R.id.item_course_discipline_layout, "field 'layout'");
        // The colours come from the same context that inflated the row, so they follow its
        // resources.
        Context context = source.getContext();
        target.colorHighlightTag = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.colorOrangeSelected);
        target.colorTextUnselected = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.colorGrey);
        target.colorSelected = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.colorWhite);
        target.colorImageUnselectedStart = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.colorIconGradientGreenStart);
        target.colorImageUnselectedEnd = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.colorIconGradientGreenEnd);
        target.colorImageNomadPlus = ContextCompat.getColor(context, com.jaldevan.balthazar.android.R.color.colorOrangeSelected);
    }

    @Override
    @CallSuper
    public void unbind() {
        CourseDisciplineListViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the views so that any later call fails the check above.
        this.target = null;

        target.iconImageView = null;
        target.titleTextView = null;
        target.txtActu = null;
        target.layout = null;
    }
}
