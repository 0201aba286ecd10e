/*
 * Abstract skill with a name, an int weight and minimum score, optional success and failure texts,
 * and its question list. create is the only factory. The runtime null checks live in
 * AutoValue_Skill.
 */
package com.jaldevan.balthazar.android.core.model.content.job;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.ContentChild;

import java.util.List;

public abstract class Skill {
    public abstract String name();
    public abstract int weight();
    public abstract int minScore();
    @Nullable
    public abstract String textSuccess();
    @Nullable
    public abstract String textFailure();

    public abstract List<ContentChild> questions();

    public static Skill create(@NonNull String name,
                               int weight,
                               int minScore,
                               @Nullable String textSuccess,
                               @Nullable String textFailure,
                               @NonNull List<ContentChild> questions) {
        return new AutoValue_Skill(name, weight, minScore, textSuccess, textFailure, questions);
    }
}
