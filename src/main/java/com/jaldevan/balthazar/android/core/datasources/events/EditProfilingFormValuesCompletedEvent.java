/*
 * Reports whether editing profiling form values succeeded; on failure it carries an Error.
 */
package com.jaldevan.balthazar.android.core.datasources.events;

import com.jaldevan.balthazar.android.core.model.error.Error;

public class EditProfilingFormValuesCompletedEvent extends BaseEvent {
    /**
     * String keys exposed for callers to tag profiling update or fetch failures; this class never
     * reads them itself.
     */
    public static final String UPDATE_PROFILING_ERROR = "UPDATE_PROFILING_ERROR";
    public static final String GET_PROFILING_ERROR = "GET_PROFILING_ERROR";

    public EditProfilingFormValuesCompletedEvent() {
        super();
    }

    public EditProfilingFormValuesCompletedEvent(Error error) {
        super(error);
    }

}
