/*
 * Turns one group of network rows that describe the same content item into a single domain
 * progression. The first row supplies the app id, content, context and parent. The whole list then
 * goes to a ProgressionMapperUtils routine chosen by the content's child type and, for sponsor
 * ids, by the context model.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.progression;

import com.jaldevan.balthazar.android.core.datasources.network.entities.progression.ApiProgression;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;
import com.jaldevan.balthazar.android.core.utils.ProgressionMapperUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.List;

public class ApiProgressionMapper implements Mapper<List<ApiProgression>, Progression> {

    @Override
    public Progression map(List<ApiProgression> inputObject) {
        if (inputObject == null || inputObject.isEmpty()) {
            return null;
        }
        // Identifiers come only from the first row, so callers must pass rows that share them, as
        // ApiProgressionListMapper does when grouping.
        final ApiProgression apiProgression = inputObject.get(0);
        final String currentAppId = apiProgression.appId;
        final ContentChild contentObject = ContentChild.create(apiProgression.contentId, ContentChildType.fromApiValue(apiProgression.contentModel));
        ContentChild contextObject = null;
        String contextString = apiProgression.contextId;
        // A null or empty context id, like an empty parent id below, leaves that object null
        // rather than creating a child without an id.
        if (!TextUtils.isEmpty(contextString)) {
            contextObject = ContentChild.create(contextString, ContentChildType.fromApiValue(apiProgression.contextModel));
        }
        ContentChild parentObject = null;
        String parentString = apiProgression.parentId;
        if (!TextUtils.isEmpty(parentString)) {
            parentObject = ContentChild.create(parentString, ContentChildType.fromApiValue(apiProgression.parentModel));
        }
        final ContentChildType type = contentObject.type();
        // Tested before the switch, so a category content whose content type is chapter, compared
        // ignoring case, goes to the chapter check routine instead of the plain category one.
        if (ContentType.CHAPTER.apiValue().equalsIgnoreCase(apiProgression.contentType) && type != null && ContentChildType.CATEGORY.equals(type)) {
            return ProgressionMapperUtils.mapChapterCheckProgression(inputObject, apiProgression.contentType, contentObject, contextObject, currentAppId);
        }

        if (type != null) {
            switch (type) {
                case CATEGORY:
                    return ProgressionMapperUtils.mapCategoryProgression(inputObject, contentObject, contextObject, currentAppId);
                case QUESTION:
                    return ProgressionMapperUtils.mapQuestionProgression(inputObject, contentObject, contextObject, currentAppId, parentObject);
                // A sponsor appointments context model, matched ignoring case, selects the
                // appointment routine; any other model, including null, selects the lead routine.
                case SPONSORID: // Could be either lead or appointment
                    if (ContentChildType.SPONSOR_APPOINTMENTS.apiValue().equalsIgnoreCase(apiProgression.contextModel)) {
                        return ProgressionMapperUtils.mapSponsorLeadAppointmentProgression(inputObject, contentObject, contextObject, currentAppId);
                    } else {
                        return ProgressionMapperUtils.mapSponsorLeadProgression(inputObject, contentObject, contextObject, currentAppId);
                    }
            }
        }
        // Null is returned for an empty list, a null type or a child type with no routine, and
        // ApiProgressionListMapper skips such results.
        return null;
    }
}
