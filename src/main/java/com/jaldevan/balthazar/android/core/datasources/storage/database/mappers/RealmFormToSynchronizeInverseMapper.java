/*
 * Prepares a form submission for storage until it is synchronized. The form id and type are
 * copied, the form values are serialized to one JSON string with Gson, and the record is stamped
 * with the time of mapping.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.mappers;

import com.google.gson.Gson;
import com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel.RealmFormToSynchronize;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.form.FormToSynchronize;

import java.util.Date;

public class RealmFormToSynchronizeInverseMapper implements Mapper<FormToSynchronize, RealmFormToSynchronize> {
    @Override
    public RealmFormToSynchronize map(FormToSynchronize formToSynchronize) {
        if (formToSynchronize == null) return null;

        RealmFormToSynchronize realmFormToSynchronize = new RealmFormToSynchronize();
        // The creation time is the moment of mapping, not a value from the form, and
        // RealmFormToSynchronizeMapper hands it back as the form's creation date.
        realmFormToSynchronize.setCreatedAt(new Date());
        realmFormToSynchronize.setFormId(formToSynchronize.formId());
        realmFormToSynchronize.setFormType(formToSynchronize.formType());
        realmFormToSynchronize.setFormBody(new Gson().toJson(formToSynchronize.formValues()));

        return realmFormToSynchronize;
    }
}
