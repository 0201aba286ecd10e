/*
 * Renders the header row of the corrections list, showing a grade and an explanation line for an
 * exam. newInstance inflates the row, and update fills both text views from the item. The grade
 * text and its colour are both derived from whether the grade is complete and whether a total is
 * known.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.utils.FormatUtils;

class TrainingAnnalsCorrectionListHeaderViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.item_training_annals_correction_header_grade_textview) TextView gradeTextView;
    @BindView(R.id.item_training_annals_correction_header_nograde_explanation_textview) TextView noGradeExplanationTextView;

    /**
     * Inflates with attachToRoot false so the RecyclerView itself adds the row; the ButterKnife
     * binding happens in the constructor.
     */
    static TrainingAnnalsCorrectionListHeaderViewHolder newInstance(Context context, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_training_annals_correction_header, parent, false);
        return new TrainingAnnalsCorrectionListHeaderViewHolder(itemView);
    }

    private TrainingAnnalsCorrectionListHeaderViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    void update(TrainingAnnalsCorrectionListHeaderItem item){
        Context context = this.itemView.getContext();

        // Both branches below assign a colour, so this zero start value never reaches the text
        // view.
        int gradeColor = 0;
        Integer totalGrade = item.totalGrade();
        float grade = item.grade();

        if(item.isGradeComplete()){
            noGradeExplanationTextView.setText(R.string.training_annals_annalsContentScreen_correction_with_grade_explanation_text);

            // With no total to compare against, a complete grade still falls back to grey rather
            // than a score-based colour.
            if(totalGrade == null) {
                gradeColor = ContextCompat.getColor(context, R.color.colorGrey);

            } else {
                gradeColor = FormatUtils.getGradeColor(context, grade, totalGrade);
            }

        } else {
            noGradeExplanationTextView.setText(R.string.training_annals_annalsContentScreen_correction_no_grade_explanation_text);
            gradeColor = ContextCompat.getColor(context, R.color.colorGrey);
        }

        // A null total is passed on as null instead of being unboxed, which would throw; a total
        // of 30 is passed as 30.0f.
        gradeTextView.setText(FormatUtils.formatGrade(context, item.isGradeComplete(),
                grade, totalGrade == null ? null : totalGrade.floatValue()) );
        gradeTextView.setTextColor(gradeColor);
    }
}
