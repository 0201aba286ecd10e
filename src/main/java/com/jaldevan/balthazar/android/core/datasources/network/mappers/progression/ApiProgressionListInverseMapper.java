/*
 * Converts a list of domain progressions into one flat list of network rows by running
 * ApiProgressionInverseMapper on each and joining the results in input order.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.progression;

import com.jaldevan.balthazar.android.core.datasources.network.entities.progression.ApiProgression;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;

import java.util.ArrayList;
import java.util.List;

public class ApiProgressionListInverseMapper implements Mapper<List<Progression>, List<ApiProgression>> {
    @Override
    public List<ApiProgression> map(List<Progression> inputObject) {
        List<ApiProgression> apiProgressions = new ArrayList<>();
        if (inputObject != null && inputObject.size() > 0) {
            // One inner mapper serves every element, which works because it has no fields and
            // keeps nothing between calls.
            ApiProgressionInverseMapper apiProgressionInverseMapper = new ApiProgressionInverseMapper();
            int progressionsCount = inputObject.size();
            for (int i = 0; i < progressionsCount; i++) {
                List<ApiProgression> perAppProgressions = apiProgressionInverseMapper.map(inputObject.get(i));
                // Elements that map to null, such as null progressions, are skipped, and a null or
                // empty input list gives an empty list.
                if (perAppProgressions != null) {
                    apiProgressions.addAll(perAppProgressions);
                }
            }
        }
        return apiProgressions;
    }
}
