/*
 * Lets a form field, with its twenty properties, travel inside an Android Parcel. writeToParcel
 * writes every property in one fixed order, and CREATOR rebuilds the field through the private
 * Parcel constructor, which reads them back in that order and passes them on to the public
 * constructor. Nested values such as options, the display condition and validation rules are
 * written with writeValue, so each one is written through its own Parcel support.
 */
package com.jaldevan.balthazar.android.core.model.form;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.form.values.FormFieldValue;

import java.util.List;

final class AutoValue_FormField extends $AutoValue_FormField {

  public AutoValue_FormField(
      FormFieldType type,
      String label,
      String name,
      boolean required,
      String requiredErrorMessage,
      boolean multiple,
      @Nullable List<FormFieldOption> options,
      FormDisplayCondition displayCondition,
      @Nullable List<FormFieldValidation> validationList,
      @Nullable FormFieldTemplate template,
      boolean autocomplete,
      boolean randomOrder,
      List<ContentChild> labelLinks,
      @Nullable String stringValue,
      @Nullable FormFieldValue memberValue,
      @Nullable FormFieldIconTemplate iconTemplate,
      int nbDisplayMax,
      String fetchOptionsURI,
      int autocompleteMinCharacters,
      String placeholder) {
    // Arguments are passed in declaration order; a new property has to be added here, in
    // writeToParcel and in the Parcel constructor at the same position.
    super(type, label, name, required, requiredErrorMessage, multiple, options, displayCondition, validationList, template, autocomplete, randomOrder, labelLinks, stringValue, memberValue, iconTemplate, nbDisplayMax, fetchOptionsURI, autocompleteMinCharacters, placeholder);
  }

  public static final Parcelable.Creator<AutoValue_FormField> CREATOR
      = new Parcelable.Creator<AutoValue_FormField>() {
    @Override
    public AutoValue_FormField createFromParcel(Parcel in) {
      return new AutoValue_FormField(in);
    }

    @Override
    public AutoValue_FormField[] newArray(int size) {
      return new AutoValue_FormField[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeValue(this.type());
    dest.writeValue(this.label());
    dest.writeValue(this.name());
    // Boolean and int properties are boxed by writeValue, so each of these slots holds a non-null
    // wrapper when the Parcel is written here.
    dest.writeValue(this.required());
    dest.writeValue(this.requiredErrorMessage());
    dest.writeValue(this.multiple());
    dest.writeValue(this.options());
    dest.writeValue(this.displayCondition());
    dest.writeValue(this.validationList());
    dest.writeValue(this.template());
    dest.writeValue(this.autocomplete());
    dest.writeValue(this.randomOrder());
    dest.writeValue(this.labelLinks());
    dest.writeValue(this.stringValue());
    dest.writeValue(this.memberValue());
    dest.writeValue(this.iconTemplate());
    // nbDisplayMax and autocompleteMinCharacters go in as boxed Integers and come back through the
    // (int) casts below, which unbox them.
    dest.writeValue(this.nbDisplayMax());
    dest.writeValue(this.fetchOptionsURI());
    dest.writeValue(this.autocompleteMinCharacters());
    dest.writeValue(this.placeholder());
  }

  /**
   * Used by every readValue below so that Parcelable or Serializable values nested in the field
   * can be resolved with this class's loader.
   */
  private static final ClassLoader CL = AutoValue_FormField.class.getClassLoader();

  private AutoValue_FormField(Parcel in) {
    // Twenty reads, one for each write above and in the same order; the boolean and int casts
    // unbox the wrappers that writeToParcel wrote for those slots.
    this(
        (FormFieldType) in.readValue(CL),
        (String) in.readValue(CL),
        (String) in.readValue(CL),
        (boolean) in.readValue(CL),
        (String) in.readValue(CL),
        (boolean) in.readValue(CL),
        (List<FormFieldOption>) in.readValue(CL),
        (FormDisplayCondition) in.readValue(CL),
        (List<FormFieldValidation>) in.readValue(CL),
        (FormFieldTemplate) in.readValue(CL),
        (boolean) in.readValue(CL),
        (boolean) in.readValue(CL),
        (List<ContentChild>) in.readValue(CL),
        (String) in.readValue(CL),
        (FormFieldValue) in.readValue(CL),
        (FormFieldIconTemplate) in.readValue(CL),
        (int) in.readValue(CL),
        (String) in.readValue(CL),
        (int) in.readValue(CL),
        (String) in.readValue(CL));
  }

}
