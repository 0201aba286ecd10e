/*
 * Delivers a fetched profiling Form together with its media files on success. On failure it
 * carries an Error, a null form and an empty list.
 */
package com.jaldevan.balthazar.android.core.datasources.events;

import com.jaldevan.balthazar.android.core.model.content.media.MediaWithFile;
import com.jaldevan.balthazar.android.core.model.error.Error;
import com.jaldevan.balthazar.android.core.model.form.Form;

import java.util.ArrayList;
import java.util.List;

public class GetProfilingFormCompletedEvent extends BaseEvent {

    private final Form form;
    private final List<MediaWithFile> mediaList;

    public GetProfilingFormCompletedEvent(Form form, List<MediaWithFile> mediaList) {
        super();
        this.form = form;
        this.mediaList = mediaList;
    }

    public GetProfilingFormCompletedEvent(Error error) {
        super(error);
        form = null;
        // An empty list rather than null lets callers iterate mediaList() after a failure; on
        // success the list is stored exactly as passed.
        mediaList = new ArrayList<>();
    }

    public Form form() {
        return form;
    }

    public List<MediaWithFile> mediaList() {
        return mediaList;
    }
}
