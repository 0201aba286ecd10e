/*
 * Rebuilds a domain Progression from a stored row. The content, context and parent ids are first
 * turned into ContentChild values, and then a ProgressionMapperUtils builder is chosen by content
 * type. The chapter-check case is tested before the switch, a question also gets the parent, and
 * sponsor ids split on the context's type. Any other or unknown type gives null.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.mappers;

import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmProgression;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;
import com.jaldevan.balthazar.android.core.utils.ProgressionMapperUtils;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

public class RealmProgressionMapper implements Mapper<RealmProgression, Progression> {
    @Override
    public Progression map(RealmProgression realmProgression) {
        if (realmProgression == null) {
            return null;
        }

        String contentModel = realmProgression.getContentModel();
        // The stored content model string decides the content's child type, and that type drives
        // every branch below.
        ContentChild content = ContentChild.create(realmProgression.getContentId(), ContentChildType.fromApiValue(contentModel));
        ContentChild context = null;
        ContentChild parent= null;
        String appId = realmProgression.getAppId();

        String contextId = realmProgression.getContextId();
        // The context and parent stay null unless their ids are non-empty, so the builders below
        // can receive null for either.
        if(!TextUtils.isEmpty(contextId)){
            context = ContentChild.create(contextId, ContentChildType.fromApiValue(realmProgression.getContextModel()));
        }

        String parentId = realmProgression.getParentId();
        if(!TextUtils.isEmpty(parentId)){
            parent = ContentChild.create(parentId, ContentChildType.fromApiValue(realmProgression.getParentModel()));
        }

        ContentChildType contentChildType = content.type();

        // This test has to come before the switch. A CATEGORY content whose stored content type
        // equals the chapter value, ignoring case, is a chapter check, and the CATEGORY case would
        // otherwise take it.
        if(ContentType.CHAPTER.apiValue().equalsIgnoreCase(realmProgression.getContentType()) &&
                ContentChildType.CATEGORY.equals(contentChildType) ){
            return ProgressionMapperUtils.mapChapterCheckProgression(realmProgression.getValues(),
                    realmProgression.getContentType(), content, context, appId);

        }else if(contentChildType != null) {
            switch (contentChildType){
                case QUESTION:
                    return ProgressionMapperUtils.mapQuestionProgression(realmProgression.getValues(), content, context, appId, parent);
                case SPONSORID:
                    // The appointment builder is chosen when the context's type has the same api
                    // value as SPONSOR_APPOINTMENTS, compared ignoring case.
                    if(ContentChildType.SPONSOR_APPOINTMENTS.apiValue().equalsIgnoreCase(context.type().apiValue())){
                        return ProgressionMapperUtils.mapSponsorLeadAppointmentProgression(realmProgression.getValues(), content, context, appId);
                    }else{
                        return ProgressionMapperUtils.mapSponsorLeadProgression(realmProgression.getValues(), content, context, appId);
                    }
                case CATEGORY:
                    return ProgressionMapperUtils.mapCategoryProgression(realmProgression.getValues(), content, context, appId);

                default:
                    break;
            }
        }

        // Reached for a null content type or a type with no case, so such rows give no
        // progression.
        return null;
    }
}
