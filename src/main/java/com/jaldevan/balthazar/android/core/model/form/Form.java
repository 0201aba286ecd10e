/*
 * Immutable form definition that create builds from an id, an optional name and title, ordered
 * steps, media and hidden fields. Alongside the generated properties it carries a mutable
 * mediaWithFileList that callers fill in afterwards.
 */
package com.jaldevan.balthazar.android.core.model.form;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.media.Media;
import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;

import java.util.ArrayList;
import java.util.List;

@AutoValue
public abstract class Form implements Parcelable {

    /**
     * A plain public field, not a generated property, so equals and hashCode ignore it; it starts
     * empty on every instance.
     */
    public List<MediaWithFile> mediaWithFileList = new ArrayList<>();

    public abstract String id();
    @Nullable public abstract String name();
    @Nullable public abstract String title();
    public abstract List<FormStep> stepList();
    public abstract List<Media> mediaList();
    public abstract List<FormHiddenField> hiddenFieldList();

    public static Form create(    String id,
                                           String title,
                                           String name,
                                           List<FormStep> stepList,
                                           List<Media> mediaList,
                                           List<FormHiddenField> hiddenFieldList) {
        return new AutoValue_Form(id, title, name, stepList, mediaList, hiddenFieldList);
    }

    /**
     * Returns the loader of the generated subclass, for code that needs a loader able to resolve
     * it, such as reading a parcelled Form back.
     */
    public static ClassLoader getFormClassLoader() {
        return AutoValue_Form.class.getClassLoader();
    }

}
