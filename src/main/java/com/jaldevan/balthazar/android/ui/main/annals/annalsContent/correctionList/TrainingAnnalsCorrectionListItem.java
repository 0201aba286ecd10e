/*
 * Wraps one correction post as a list row value, plus mutable progression and grade slots that
 * stay null until their setters are called.
 */
package com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionList;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.Post;
import com.jaldevan.balthazar.android.ui.core.UiProgressionStatus;

/**
 * AutoValue builds equals, hashCode and toString from correction() alone, so the two plain fields
 * take no part in them.
 */
@AutoValue
abstract class TrainingAnnalsCorrectionListItem implements ITrainingAnnalsCorrectionListItem {

    @NonNull
    abstract Post correction();

    private UiProgressionStatus progression;
    private Float grade;

    static TrainingAnnalsCorrectionListItem create(Post _correction) {
        return new AutoValue_TrainingAnnalsCorrectionListItem(_correction);
    }

    @Nullable
    UiProgressionStatus progression(){
        return progression;
    }

    @Nullable
    Float grade(){
        return grade;
    }

    void setProgression(UiProgressionStatus progression){
        this.progression = progression;
    }

    void setGrade(Float grade){
        this.grade = grade;
    }
}
