/*
 * Abstract job that is also a Content, carrying text fields, a required list of Skills, and
 * optional parent links and domains. create is the only factory, and it delegates to
 * AutoValue_Job. The real null enforcement happens in AutoValue_Job, not in these annotations.
 */
package com.jaldevan.balthazar.android.core.model.content.job;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.Content;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.sponsors.Domain;

import java.util.List;

public abstract class Job implements Content {

    @Override
    public abstract String id();

    public abstract String name();

    public abstract String title();

    @Nullable
    public abstract String content();

    public abstract List<Skill> skills();

    @Nullable
    public abstract List<ContentChild> parents();

    @Nullable
    public abstract List<Domain> domains();

    public static Job create(@NonNull String id,
                             @NonNull String name,
                             @NonNull String title,
                             @Nullable String content,
                             @NonNull List<Skill> skills,
                             @Nullable List<ContentChild> parents,
                             List<Domain> domains) {
        return new AutoValue_Job(id, name, title, content, skills, parents, domains);
    }
}
