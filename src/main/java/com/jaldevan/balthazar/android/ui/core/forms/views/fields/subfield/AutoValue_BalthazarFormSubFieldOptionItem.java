/*
 * Immutable value holder that wraps one sub-field option, with equality and hashing based only on
 * that option.
 */
package com.jaldevan.balthazar.android.ui.core.forms.views.fields.subfield;

import com.jaldevan.balthazar.android.core.model.form.FormSubFieldOption;

final class AutoValue_BalthazarFormSubFieldOptionItem extends BalthazarFormSubFieldOptionItem {

  private final FormSubFieldOption subFieldOption;

  AutoValue_BalthazarFormSubFieldOptionItem(
      FormSubFieldOption subFieldOption) {
    // Null is rejected here, so equals and hashCode can dereference the field without checks.
    if (subFieldOption == null) {
      throw new NullPointerException("Null subFieldOption");
    }
    this.subFieldOption = subFieldOption;
  }

  @Override
  FormSubFieldOption subFieldOption() {
    return subFieldOption;
  }

  @Override
  public String toString() {
    return "BalthazarFormSubFieldOptionItem{"
         + "subFieldOption=" + subFieldOption
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any BalthazarFormSubFieldOptionItem is accepted and compared through its accessor, so two
    // items are equal when their wrapped options are equal.
    if (o instanceof BalthazarFormSubFieldOptionItem) {
      BalthazarFormSubFieldOptionItem that = (BalthazarFormSubFieldOptionItem) o;
      return (this.subFieldOption.equals(that.subFieldOption()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The hash is (1 * 1000003) XOR the option's hash; with an option hash of 0 the result is
    // 1000003.
    int h = 1;
    h *= 1000003;
    h ^= this.subFieldOption.hashCode();
    return h;
  }

}
