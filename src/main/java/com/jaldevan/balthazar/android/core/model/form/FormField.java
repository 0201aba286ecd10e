/*
 * Immutable description of one input in a form step: its type, label, validation rules, layout
 * template, display condition and options. Options come either from the static options() list or
 * from a list supplied later through setFetchedOptions. isFetchApiCall reports whether a fetch URI
 * is present, and getPossibleOptions chooses between the two lists. The fetched list lives in a
 * mutable field outside the generated properties.
 */
package com.jaldevan.balthazar.android.core.model.form;

import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;

import java.util.List;

@AutoValue
public abstract class FormField implements Parcelable {

    /**
     * Not a generated property, so it is left out of equals and hashCode; it stays null until
     * setFetchedOptions is called.
     */
    private List<FormFieldOption> fetchedOptions;

    public abstract FormFieldType type();
    public abstract String name();
    public abstract String label();
    public abstract boolean required();
    @Nullable public abstract String fetchOptionsURI();
    public abstract boolean autocomplete();
    @Nullable public abstract List<FormFieldOption> options();
    @Nullable public abstract FormDisplayCondition displayCondition();
    @Nullable public abstract List<FormFieldValidation> validationList();
    public abstract FormFieldTemplate template();
    public abstract boolean multiple();
    public abstract boolean randomOrder();
    public abstract List<ContentChild> labelLinks();
    @Nullable public abstract String placeholder();
    @Nullable public abstract FormFieldValue memberValue();
    public abstract FormFieldIconTemplate iconTemplate();
    public abstract int autocompleteMinCharacters();
    @Nullable public abstract String requiredErrorMessage();
    public abstract int nbDisplayMax();
    @Nullable public abstract String stringValue();


    /**
     * Alias for label(), so callers that expect a title() accessor get the same text.
     */
    public String title() {
        return label();
    }

    /**
     * The boxed Boolean flags may be null; each is converted with "x != null && x", so null and
     * false both become false and only true stays true.
     */
    public static FormField create(FormFieldType type,
                                   String label,
                                   String name,
                                   Boolean required,
                                   String requiredErrorMessage,
                                   Boolean multiple,
                                   List<FormFieldValidation> validationList,
                                   List<FormFieldOption> options,
                                   FormDisplayCondition displayCondition,
                                   FormFieldTemplate template,
                                   Boolean autocomplete,
                                   Boolean randomOrder,
                                   List<ContentChild> labelLinks,
                                   String stringValue,
                                   FormFieldValue memberValue,
                                   FormFieldIconTemplate iconTemplate,
                                   int nbDisplayMax,
                                   String fetchOptionsURI,
                                   int autocompleteMinCharacters,
                                   String placeholder)
    {
        return new AutoValue_FormField(
                type,
                label,
                name,
                required != null && required,
                requiredErrorMessage,
                (multiple != null && multiple),
                options,
                displayCondition,
                validationList,
                template,
                (autocomplete != null && autocomplete),
                randomOrder != null && randomOrder,
                labelLinks,
                stringValue,
                memberValue,
                iconTemplate,
                nbDisplayMax,
                fetchOptionsURI,
                autocompleteMinCharacters,
                placeholder
                );
    }

    /**
     * Android's TextUtils.isEmpty treats null and a zero-length string the same way, so this
     * returns true only when a non-empty URI is set.
     */
    public boolean isFetchApiCall() {
        return !TextUtils.isEmpty(fetchOptionsURI());
    }

    public void setFetchedOptions(List<FormFieldOption> fetchedOptions) {
        this.fetchedOptions = fetchedOptions;
    }

    /**
     * Static options take priority whenever that list is non-null and non-empty. Otherwise the
     * fetched list is returned, and it is null if setFetchedOptions was never called. For example,
     * an empty options() with a fetched list of three items returns those three items.
     */
    public List<FormFieldOption> getPossibleOptions() {
        if (options() != null && !options().isEmpty()) {
            return options();
        }

        return fetchedOptions;
    }
}
