package com.jaldevan.balthazar.android.core.model.content;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class CourseAndQuizAvailabilityCategoryWrapper {

    /**
     * Argument order must follow the generated constructor's order, since all six flags are
     * same-typed booleans and a swap would compile silently.
     */
    public static CourseAndQuizAvailabilityCategoryWrapper create(Category category, boolean hasCourses, boolean hasQuizzes, boolean hasAnnals, boolean canBePodcasted, boolean isPodcasted, boolean isFavorite) {
        return new AutoValue_CourseAndQuizAvailabilityCategoryWrapper(category, hasCourses, hasQuizzes, hasAnnals, canBePodcasted, isPodcasted,isFavorite);
    }

    public abstract Category category();

    public abstract boolean canBePodcasted();

    public abstract boolean hasAnnals();

    public abstract boolean hasCourses();

    public abstract boolean hasQuizzes();

    public abstract boolean isFavorite();

    public abstract boolean isPodcasted();
}
