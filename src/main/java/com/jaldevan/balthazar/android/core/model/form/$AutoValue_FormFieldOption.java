/*
 * Immutable value for one choice of a form field: a required title with an optional value, icon,
 * display condition and sub-field. The constructor rejects only a null title. equals, hashCode and
 * toString read the five components in order, and compare or hash the display condition and
 * sub-field through their own methods.
 */
package com.jaldevan.balthazar.android.core.model.form;

import androidx.annotation.Nullable;

import com.jaldevan.balthazar.android.core.model.content.ContentChild;

abstract class $AutoValue_FormFieldOption extends FormFieldOption {

  private final String title;

  /**
   * Nullable even though title is not, so an option can exist with no value. Two options with null
   * values and equal other parts are equal.
   */
  private final String value;

  private final ContentChild iconMedia;

  private final FormDisplayCondition displayCondition;

  private final FormSubField subField;

  $AutoValue_FormFieldOption(
      String title,
      @Nullable String value,
      @Nullable ContentChild iconMedia,
      @Nullable FormDisplayCondition displayCondition,
      @Nullable FormSubField subField) {
    // title is the only component checked. Passing null for it throws "Null title" before any
    // field is set.
    if (title == null) {
      throw new NullPointerException("Null title");
    }
    this.title = title;
    this.value = value;
    this.iconMedia = iconMedia;
    this.displayCondition = displayCondition;
    this.subField = subField;
  }

  @Override
  public String title() {
    return title;
  }

  @Nullable
  @Override
  public String value() {
    return value;
  }

  @Nullable
  @Override
  public ContentChild iconMedia() {
    return iconMedia;
  }

  @Nullable
  @Override
  public FormDisplayCondition displayCondition() {
    return displayCondition;
  }

  @Nullable
  @Override
  public FormSubField subField() {
    return subField;
  }

  @Override
  public String toString() {
    return "FormFieldOption{"
        + "title=" + title + ", "
        + "value=" + value + ", "
        + "iconMedia=" + iconMedia + ", "
        + "displayCondition=" + displayCondition + ", "
        + "subField=" + subField
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormFieldOption) {
      FormFieldOption that = (FormFieldOption) o;
      // title is compared directly and the other four null-safely. Each of those four matches only
      // when both sides are null or both are equal.
      return this.title.equals(that.title())
          && (this.value == null ? that.value() == null : this.value.equals(that.value()))
          && (this.iconMedia == null ? that.iconMedia() == null : this.iconMedia.equals(that.iconMedia()))
          && (this.displayCondition == null ? that.displayCondition() == null : this.displayCondition.equals(that.displayCondition()))
          && (this.subField == null ? that.subField() == null : this.subField.equals(that.subField()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Builds h as (h * 1000003) ^ componentHash for each component, using 0 for each null one.
    int h = 1;
    h *= 1000003;
    h ^= this.title.hashCode();
    h *= 1000003;
    h ^= (value == null) ? 0 : this.value.hashCode();
    h *= 1000003;
    h ^= (iconMedia == null) ? 0 : this.iconMedia.hashCode();
    h *= 1000003;
    h ^= (displayCondition == null) ? 0 : this.displayCondition.hashCode();
    h *= 1000003;
    h ^= (subField == null) ? 0 : this.subField.hashCode();
    return h;
  }

}
