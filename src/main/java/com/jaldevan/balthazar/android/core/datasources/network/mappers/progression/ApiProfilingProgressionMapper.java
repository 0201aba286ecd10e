/*
 * Reports whether profiling was submitted, judging only the first profiling entry that has the
 * state key.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.progression;

import com.jaldevan.balthazar.android.core.datasources.network.entities.progression.ApiProgression;
import com.jaldevan.balthazar.android.core.mappers.Mapper;

import java.util.List;

public class ApiProfilingProgressionMapper implements Mapper<List<ApiProgression>, Boolean> {
    @Override
    public Boolean map(List<ApiProgression> inputObject) {
        if (inputObject == null) {
            return false;
        }
        int apiProgressionsCount = inputObject.size();
        for (int i = 0 ; i < apiProgressionsCount ; ++i) {
            ApiProgression apiProgression = inputObject.get(i);
            // The loop ends at the first profiling state entry whatever its value, so a submitted
            // entry that follows one with another value still gives false. A null list, or one
            // with no such entry, also gives false.
            if ("profiling".equals(apiProgression.contentModel) &&
                    "state".equals(apiProgression.key)) {
                return "submitted".equals(apiProgression.value);
            }
        }
        return false;
    }
}
