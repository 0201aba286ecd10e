/*
 * Stores an optional id and name as a value: equals compares both fields, treating two nulls as
 * equal, and hashCode mixes the same two fields. Both may be null, so an all-null SponsorId is
 * valid and equals any other all-null one.
 */
package com.jaldevan.balthazar.android.core.model.sponsors;

import androidx.annotation.Nullable;

abstract class $AutoValue_SponsorId extends SponsorId {

  private final String id;

  private final String name;

  $AutoValue_SponsorId(
      @Nullable String id,
      @Nullable String name) {
    this.id = id;
    this.name = name;
  }

  @Nullable
  @Override
  public String id() {
    return id;
  }

  @Nullable
  @Override
  public String name() {
    return name;
  }

  @Override
  public String toString() {
    return "SponsorId{"
        + "id=" + id + ", "
        + "name=" + name
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof SponsorId) {
      SponsorId that = (SponsorId) o;
      return ((this.id == null) ? (that.id() == null) : this.id.equals(that.id()))
           && ((this.name == null) ? (that.name() == null) : this.name.equals(that.name()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With both fields null, the value becomes 1000003 after the first step and 1000003 * 1000003
    // after the second, which wraps to -721379959.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (id == null) ? 0 : id.hashCode();
    h$ *= 1000003;
    h$ ^= (name == null) ? 0 : name.hashCode();
    return h$;
  }

}
