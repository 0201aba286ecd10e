/*
 * Keeps a form awaiting synchronization, keyed by its id. The form type is stored as the enum
 * constant's name and the body as a plain string, with a creation date for ordering or filtering.
 */
package com.jaldevan.balthazar.android.core.datasources.storage.database.databaseModel;

import com.jaldevan.balthazar.android.core.model.form.FormType;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

import timber.log.Timber;

public class RealmFormToSynchronize extends RealmObject {

    public static final String FORM_ID_FIELD_NAME = "formId";
    public static final String FORM_TYPE_FIELD_NAME = "formType";
    public static final String FORM_BODY_FIELD_NAME = "formBody";
    public static final String CREATED_AT_FIELD_NAME = "createdAt";

    /**
     * As the primary key, formId allows at most one row per form id.
     */
    @PrimaryKey
    private String formId;
    private String formType;
    private String formBody;
    private Date createdAt;


    public RealmFormToSynchronize() {
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    /**
     * Converts the stored name back with FormType.valueOf. A null column returns null. A name that
     * matches no current FormType constant is logged as an error and also returns null, so callers
     * must handle null.
     */
    public FormType getFormType() {
        if (formType != null) {
            try {
                return FormType.valueOf(formType);
            } catch (Exception e) {
                Timber.e("Unknown type");
            }
        }
        return null;
    }

    /**
     * Stores formType.name(), so passing null throws a NullPointerException.
     */
    public void setFormType(FormType formType) {
        this.formType = formType.name();
    }

    public String getFormBody() {
        return formBody;
    }

    public void setFormBody(String formBody) {
        this.formBody = formBody;
    }

    public void setCreatedAt(Date date) {
        this.createdAt = date;
    }

    public Date getCreatedAt() {
        return createdAt;
    }
}
