/*
 * Dialog that lets the user pick a grade from 0 up to a maximum in half-point steps with a seek
 * bar, showing the value as formatted, colored text. newInstance packs the optional current grade
 * and the maximum into the arguments, and onCreate reads them back, turning an absent grade into
 * null. onCreateDialog inflates and binds the view and configures the seek bar from those values,
 * so it relies on onCreate having run. On OK the picked grade goes to the target fragment if it is
 * a TrainingAnnalsCorrectionDetailsFragment, and the dialog closes in every case.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldevan.balthazar.android.R;
import com.jaldevan.balthazar.android.utils.FormatUtils;

public class TrainingAnnalsCorrectionGradeDialogFragment extends DialogFragment {

    public static final String TAG = "TrainingAnnalsCorrectionGradeDialogFragment";

    private static final String GRADE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails.TrainingAnnalsCorrectionGradeDialogFragment.grade";
    private static final String MAX_GRADE_BUNDLE_KEY = "com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails.TrainingAnnalsCorrectionGradeDialogFragment.maxGrade";

    /**
     * Null when no grade was given, in which case inflateView starts the seek bar at its midpoint.
     */
    private Float initialGrade;
    private int maxGrade;

    @BindView(R.id.annals_correction_grade_dialog_grade_textview)
    TextView gradeTextView;

    @BindView(R.id.annals_correction_grade_dialog_grade_seekbar)
    SeekBar gradeSeekBar;

    public static TrainingAnnalsCorrectionGradeDialogFragment newInstance(Float grade, int maxGrade) {

        Bundle args = new Bundle();
        // A null grade is left out of the bundle because putFloat takes a primitive and unboxing
        // null would throw; onCreate reads the missing key back as null.
        if(grade != null){
            args.putFloat(GRADE_BUNDLE_KEY, grade);
        }
        args.putInt(MAX_GRADE_BUNDLE_KEY, maxGrade);

        TrainingAnnalsCorrectionGradeDialogFragment fragment = new TrainingAnnalsCorrectionGradeDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without a maximum the dialog cannot be configured, so it is dismissed instead.
        if (args == null || !args.containsKey(MAX_GRADE_BUNDLE_KEY)) {
            dismiss();
        } else {
            if(args.containsKey(GRADE_BUNDLE_KEY)){
                initialGrade = args.getFloat(GRADE_BUNDLE_KEY);
            } else {
                initialGrade = null;
            }
            maxGrade = args.getInt(MAX_GRADE_BUNDLE_KEY);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(R.string.training_annals_annalsContentScreen_correction_grade_change_dialog_title);
        builder.setMessage(R.string.training_annals_annalsContentScreen_correction_grade_change_dialog_message);
        View view = inflateView(builder);
        builder.setView(view);

        builder.setPositiveButton(R.string.common_alert_OkButton_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                onPositiveButtonClicked();
            }
        });
        builder.setNegativeButton(R.string.common_alert_cancelButton_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onNegativeButtonClicked();
            }
        });

        return builder.create();
    }

    private View inflateView(AlertDialog.Builder builder) {
        LayoutInflater inflater = LayoutInflater.from(builder.getContext());
        @SuppressLint("InflateParams")
        View view = inflater.inflate(R.layout.dialog_annals_correction_grade, null);
        ButterKnife.bind(this, view);

        // The seekbar works in half-point steps
        gradeSeekBar.setMax(maxGrade * 2);
        gradeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                // Updates the text for user drags and for programmatic changes made through
                // setProgress alike.
                refreshGradeText(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Progress is twice the grade. With no grade, progress maxGrade is the midpoint: maxGrade
        // 20 gives progress 20 of 40, shown as 10. A given grade is first clamped to 0..maxGrade,
        // so 25 becomes 20 and then progress 40. A grade of 7.3 gives 14.6, which rounds to 15 and
        // is shown as 7.5.
        int initialGradeProgress;
        if(initialGrade == null) {
            initialGradeProgress = maxGrade;
        } else {
            if(initialGrade > maxGrade){
                initialGrade = (float) maxGrade;
            } else if(initialGrade < 0){
                initialGrade = 0f;
            }
            initialGradeProgress = Math.round(initialGrade*2);
        }
        gradeSeekBar.setProgress(initialGradeProgress);

        return view;
    }

    private void refreshGradeText(int progress) {
        float actualProgress = getActualProgress(progress);
        gradeTextView.setText(FormatUtils.formatGrade(actualProgress));
        // The color depends on the grade relative to maxGrade, as computed by FormatUtils.
        @ColorInt int color = FormatUtils.getGradeColor(getContext(), actualProgress, maxGrade);
        gradeTextView.setTextColor(color);
    }

    /**
     * Converts seek bar progress into grade points, for example 15 becomes 7.5.
     */
    private float getActualProgress(int progress) {
        return progress / 2f;
    }

    private void onPositiveButtonClicked() {
        Fragment targetFragment = getTargetFragment();
        // Any other target, or no target, receives no result, but the dialog still closes below.
        if (targetFragment instanceof TrainingAnnalsCorrectionDetailsFragment) {
            ((TrainingAnnalsCorrectionDetailsFragment) targetFragment).onGradeChosen(getActualProgress(gradeSeekBar.getProgress()));
        }
        dismiss();
    }

    private void onNegativeButtonClicked() {
        dismiss();
    }
}
