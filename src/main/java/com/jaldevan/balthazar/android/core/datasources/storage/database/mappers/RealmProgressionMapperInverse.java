/*
 * Splits a domain Progression into a storage row plus a list of value rows, returned together as a
 * Pair. The row gets the app id and content id, and, when present, the content type and the model
 * names of the content, context and parent. The values come from
 * ProgressionMapperUtils.createSimpleProgressionValueList and are copied into
 * RealmProgressionValue objects.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.mappers;

import androidx.core.util.Pair;

import com.jaldevan.balthazar.android.core.datasources.model.SimpleProgressionValue;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmProgression;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmProgressionValue;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.model.content.progression.Progression;
import com.jaldevan.balthazar.android.core.utils.ProgressionMapperUtils;

import java.util.ArrayList;
import java.util.List;

public class RealmProgressionMapperInverse implements Mapper<Progression, Pair<RealmProgression, List<RealmProgressionValue>>> {
    @Override
    public Pair<RealmProgression, List<RealmProgressionValue>> map(Progression progression) {
        if (progression == null) {
            return null;
        }

        RealmProgression realmProgression = new RealmProgression();
        realmProgression.setAppId(progression.appId());
        ContentChild content = progression.content();
        realmProgression.setContentId(content.id());

        // Each model name is stored as the type's api value, which RealmProgressionMapper turns
        // back into a type with fromApiValue; a null type leaves the field at the record's
        // default.
        if (content.type() != null) {
            realmProgression.setContentModel(content.type().apiValue());
        }

        String contentTypeValue = null;
        ContentType contentType = progression.contentType();
        if (contentType != null) {
            contentTypeValue = contentType.apiValue();
        }
        // The content type is written only when known. RealmProgressionMapper compares it with the
        // chapter value, so a progression without one cannot read back as a chapter check.
        if(contentTypeValue != null) {
            realmProgression.setContentType(contentTypeValue);
        }

        ContentChild context = progression.context();
        // A missing context or parent leaves both its id and model unset, which matches the
        // reading side, where they are built only from a non-empty id.
        if (context != null) {
            realmProgression.setContextId(context.id());
            if (context.type() != null) {
                realmProgression.setContextModel(context.type().apiValue());
            }
        }

        ContentChild parent= progression.parent();

        if(parent != null){
            realmProgression.setParentId(parent.id());
            if (parent.type() != null) {
                realmProgression.setParentModel(parent.type().apiValue());
            }

        }

        // The list starts empty and stays empty when the helper returns null, so the Pair's second
        // element is never null.
        List<RealmProgressionValue> realmProgressionValues = new ArrayList<>();
        List<SimpleProgressionValue> simpleProgressionValueList = ProgressionMapperUtils.createSimpleProgressionValueList(progression);

        if (simpleProgressionValueList != null) {
            // The size is read once before the loop. Each value keeps its id, key and value, in
            // the same order as the helper's list.
            for (int i = 0, nbSize = simpleProgressionValueList.size(); i < nbSize; i++) {
                SimpleProgressionValue simpleProgressionValue = simpleProgressionValueList.get(i);
                RealmProgressionValue realmProgressionValue = new RealmProgressionValue();
                realmProgressionValue.setId(simpleProgressionValue.getId());
                realmProgressionValue.setKey(simpleProgressionValue.getKey());
                realmProgressionValue.setValue(simpleProgressionValue.getValue());
                realmProgressionValues.add(realmProgressionValue);
            }
        }

        return new Pair<>(realmProgression, realmProgressionValues);
    }
}
