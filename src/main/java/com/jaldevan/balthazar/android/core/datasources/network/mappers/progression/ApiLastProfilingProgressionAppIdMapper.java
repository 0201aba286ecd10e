/*
 * Finds the app id of a submitted profiling entry among network progressions, returning null when
 * the list is null or no entry matches.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.progression;

import com.jaldevan.balthazar.android.core.datasources.network.entities.progression.ApiProgression;
import com.jaldevan.balthazar.android.core.mappers.Mapper;

import java.util.List;

public class ApiLastProfilingProgressionAppIdMapper implements Mapper<List<ApiProgression>,
        String> {
    @Override
    public String map(List<ApiProgression> inputObject) {
        if (inputObject == null) {
            return null;
        }
        String outputAppId = null;
        int apiProgressionsCount = inputObject.size();
        for (int i = 0 ; i < apiProgressionsCount ; ++i) {
            ApiProgression apiProgression = inputObject.get(i);
            // Putting the constants first in equals keeps null fields from throwing, and matching
            // is exact and case-sensitive on all three fields. The break keeps the earliest match:
            // if entries A and B are both submitted, A's app id is returned.
            if ("profiling".equals(apiProgression.contentModel) &&
                    "state".equals(apiProgression.key) &&
                    "submitted".equals(apiProgression.value)) {
                outputAppId = apiProgression.appId;
                break;
            }
        }
        return outputAppId;
    }
}
