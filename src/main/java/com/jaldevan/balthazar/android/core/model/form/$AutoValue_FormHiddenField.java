/*
 * Immutable value for a hidden form field: a required name and value, and an optional title and
 * display condition. The constructor rejects a null name or value. equals, hashCode and toString
 * read the four components in order.
 */
package com.jaldevan.balthazar.android.core.model.form;

import androidx.annotation.Nullable;

abstract class $AutoValue_FormHiddenField extends FormHiddenField {

  private final String name;

  private final String title;

  private final String value;

  private final FormDisplayCondition displayCondition;

  /**
   * name is checked before value, so if both are null the message is "Null name". An empty string
   * passes either check.
   */
  $AutoValue_FormHiddenField(
      String name,
      @Nullable String title,
      String value,
      @Nullable FormDisplayCondition displayCondition) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    this.title = title;
    if (value == null) {
      throw new NullPointerException("Null value");
    }
    this.value = value;
    this.displayCondition = displayCondition;
  }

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
  public String value() {
    return value;
  }

  @Nullable
  @Override
  public FormDisplayCondition displayCondition() {
    return displayCondition;
  }

  @Override
  public String toString() {
    return "FormHiddenField{"
        + "name=" + name + ", "
        + "title=" + title + ", "
        + "value=" + value + ", "
        + "displayCondition=" + displayCondition
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof FormHiddenField) {
      FormHiddenField that = (FormHiddenField) o;
      // Compares through the other side's accessors, so any FormHiddenField subclass can match.
      // title and displayCondition match only when both are null or both are equal.
      return this.name.equals(that.name())
          && (this.title == null ? that.title() == null : this.title.equals(that.title()))
          && this.value.equals(that.value())
          && (this.displayCondition == null ? that.displayCondition() == null : this.displayCondition.equals(that.displayCondition()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each step is h = (h * 1000003) ^ componentHash, with 0 for a null title or display
    // condition.
    int h = 1;
    h *= 1000003;
    h ^= this.name.hashCode();
    h *= 1000003;
    h ^= (title == null) ? 0 : this.title.hashCode();
    h *= 1000003;
    h ^= this.value.hashCode();
    h *= 1000003;
    h ^= (displayCondition == null) ? 0 : this.displayCondition.hashCode();
    return h;
  }

}
