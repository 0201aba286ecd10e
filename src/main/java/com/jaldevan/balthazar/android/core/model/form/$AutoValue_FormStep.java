/*
 * Holds one form step as an immutable value: a nullable name and title, a required field list and
 * a locked flag. Equality, hashing and the text form are all based on those four values. A
 * subclass adds Parcel support and passes its arguments straight to this constructor.
 */
package com.jaldevan.balthazar.android.core.model.form;

import androidx.annotation.Nullable;

import java.util.List;

abstract class $AutoValue_FormStep extends FormStep {

  private final String name;

  private final String title;

  private final List<FormField> fieldList;

  private final boolean locked;

  $AutoValue_FormStep(
      @Nullable String name,
      @Nullable String title,
      List<FormField> fieldList,
      boolean locked) {
    this.name = name;
    this.title = title;
    // Only the list is checked, so a null name or title is stored as given, but a null fieldList
    // stops construction at once.
    if (fieldList == null) {
      throw new NullPointerException("Null fieldList");
    }
    this.fieldList = fieldList;
    this.locked = locked;
  }

  @Nullable
  @Override
  public String name() {
    return name;
  }

  @Nullable
  @Override
  public String title() {
    return title;
  }

  @Override
  public List<FormField> fieldList() {
    return fieldList;
  }

  @Override
  public boolean locked() {
    return locked;
  }

  @Override
  public String toString() {
    return "FormStep{"
        + "name=" + name + ", "
        + "title=" + title + ", "
        + "fieldList=" + fieldList + ", "
        + "locked=" + locked
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormStep) {
      FormStep that = (FormStep) o;
      // Reads the other side through its accessors, so any FormStep with equal values matches, not
      // only this class; each nullable field matches when both sides are null.
      return ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()))
           && ((this.title == null) ? (that.title() == null) : this.title.equals(that.title()))
           && this.fieldList.equals(that.fieldList())
           && this.locked == that.locked();
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (name == null) ? 0 : name.hashCode();
    h$ *= 1000003;
    h$ ^= (title == null) ? 0 : title.hashCode();
    h$ *= 1000003;
    h$ ^= fieldList.hashCode();
    h$ *= 1000003;
    // Booleans add 1231 for true and 1237 for false, the same values Boolean.hashCode uses, so
    // objects that are equal under equals get equal hashes.
    h$ ^= locked ? 1231 : 1237;
    return h$;
  }

}
