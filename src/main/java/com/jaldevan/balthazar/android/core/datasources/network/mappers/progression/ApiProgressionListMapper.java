/*
 * Rebuilds domain progressions from flat network rows, each row holding one key and value of some
 * item. Each row is keyed by its content child, built from the content id and the child type
 * parsed from contentModel, paired with the raw contentType string. Every group of rows is handed
 * to a single ApiProgressionMapper. The output follows HashMap iteration order, not input order.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.progression;

import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.datasources.network.entities.progression.ApiProgression;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ApiProgressionListMapper implements Mapper<List<ApiProgression>, List<Progression>> {

    /**
     * Groups the api progressions by content and content type coming from the api,
     * so that a chapter and a category sharing the same id are kept apart.
     * Sponsor id progressions are mapped one by one.
     */
    @Override
    public List<Progression> map(List<ApiProgression> inputObject) {
        List<Progression> progressionList = new ArrayList<>();
        // Null or empty input returns an empty list, never null.
        if (inputObject == null || inputObject.size() <= 0) {
            return progressionList;
        }
        Map<Pair<ContentChild, String>, List<ApiProgression>> mapApiProgressionList = new HashMap<>();
        int progressionSize = inputObject.size();
        for (int i = 0; i < progressionSize; i++) {
            ApiProgression apiProgression = inputObject.get(i);
            ContentChild contentChild = ContentChild.create(apiProgression.contentId, ContentChildType.fromApiValue(apiProgression.contentModel));
            // Rows merge only when both halves of the pair are equal, which depends on
            // ContentChild's equals and hashCode. Rows with the same content but different
            // contentType strings stay in separate groups, and a null contentType is a key value
            // of its own.
            Pair<ContentChild, String> pair = new Pair<>(contentChild, apiProgression.contentType);
            List<ApiProgression> apiProgressions = mapApiProgressionList.get(pair);
            if (apiProgressions == null) {
                apiProgressions = new ArrayList<>();
                mapApiProgressionList.put(pair, apiProgressions);
            }
            apiProgressions.add(apiProgression);
        }
        Collection<List<ApiProgression>> mapValues = mapApiProgressionList.values();
        ApiProgressionMapper apiProgressionMapper = new ApiProgressionMapper();
        for (List<ApiProgression> mapValue : mapValues) {
            // Only the first row's model is tested, ignoring case. Each sponsor row is wrapped in
            // a one-element list, so the mapper yields one progression per row.
            if (mapValue != null && !mapValue.isEmpty() && ContentChildType.SPONSORID.apiValue().equalsIgnoreCase(mapValue.get(0).contentModel)) {
                for (ApiProgression apiProgression : mapValue) {
                    // Failures are caught and logged as warnings per row here and per group below,
                    // so a bad entry drops only itself rather than the whole list; null results
                    // are skipped as well.
                    try {
                        Progression outputObject = apiProgressionMapper.map(Collections.singletonList(apiProgression));
                        if (outputObject != null) {
                            progressionList.add(outputObject);
                        }
                    }
                    catch (Exception e) {
                        Timber.w(e, "Error mapping object");
                    }
                }
            }
            else {
                try {
                    Progression outputObject = apiProgressionMapper.map(mapValue);
                    if (outputObject != null) {
                        progressionList.add(outputObject);
                    }
                }
                catch (Exception e) {
                    Timber.w(e, "Error mapping object");
                }
            }
        }
        return progressionList;
    }
}
