/*
 * Rebuilds a pending form submission from storage by parsing the stored JSON body back into a map.
 * The map, form id, type and stored creation time then go to FormToSynchronize.create.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.mappers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmFormToSynchronize;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.form.FormToSynchronize;

import java.lang.reflect.Type;
import java.util.Map;

public class RealmFormToSynchronizeMapper implements Mapper<RealmFormToSynchronize, FormToSynchronize> {
    @Override
    public FormToSynchronize map(RealmFormToSynchronize realmFormToSynchronize) {
        if (realmFormToSynchronize == null) return null;

        Gson gson = new Gson();
        // The TypeToken subclass keeps the Map<String, Object> type that erasure would lose. With
        // Object values, Gson reads numbers as Double, so a stored 3 comes back as 3.0.
        Type type = new TypeToken<Map<String, Object>>(){}.getType();
        Map<String, Object> formMap =  gson.fromJson(realmFormToSynchronize.getFormBody(), type);
        return FormToSynchronize.create(realmFormToSynchronize.getFormId(), realmFormToSynchronize.getFormType(), formMap, realmFormToSynchronize.getCreatedAt());
    }
}
