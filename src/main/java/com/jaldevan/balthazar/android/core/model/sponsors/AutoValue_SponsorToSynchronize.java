/*
 * Immutable value that wraps a non-null list of sponsor ids, with equality, hashing and text taken
 * from that list.
 */
package com.jaldevan.balthazar.android.core.model.sponsors;

import java.util.List;

final class AutoValue_SponsorToSynchronize extends SponsorToSynchronize {

  private final List<String> ids;

  AutoValue_SponsorToSynchronize(
      List<String> ids) {
    if (ids == null) {
      throw new NullPointerException("Null ids");
    }
    // Keeps the caller's list itself, so later changes to that list show up through ids() and
    // change equals and hashCode.
    this.ids = ids;
  }

  @Override
  public List<String> ids() {
    return ids;
  }

  @Override
  public String toString() {
    return "SponsorToSynchronize{"
        + "ids=" + ids
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SponsorToSynchronize) {
      SponsorToSynchronize that = (SponsorToSynchronize) o;
      // List equality is ordered, so the same ids in a different order are not equal.
      return this.ids.equals(that.ids());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= ids.hashCode();
    return h$;
  }

}
