/*
 * Immutable pair of an optional error code and an optional summary. Both may be null, and
 * equality, hashing and text form treat null as a value of its own.
 */
package com.jaldevan.balthazar.android.core.model.error;

import androidx.annotation.Nullable;

final class AutoValue_Error extends Error {

  private final @Nullable String error;
  private final @Nullable String summary;

  AutoValue_Error(
      @Nullable String error,
      @Nullable String summary) {
    this.error = error;
    this.summary = summary;
  }

  @Nullable
  @Override
  public String error() {
    return error;
  }

  @Nullable
  @Override
  public String summary() {
    return summary;
  }

  @Override
  public String toString() {
    return "Error{"
        + "error=" + error + ", "
        + "summary=" + summary
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Error) {
      Error that = (Error) o;
      // A null field matches only a null field on the other side, so two errors whose fields are
      // both null are equal.
      return ((this.error == null) ? (that.error() == null) : this.error.equals(that.error()))
           && ((this.summary == null) ? (that.summary() == null) : this.summary.equals(that.summary()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // With both fields null, each XOR adds 0. The hash is then 1000003 * 1000003 wrapped to int,
    // which is -721379959.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= (error == null) ? 0 : error.hashCode();
    h$ *= 1000003;
    h$ ^= (summary == null) ? 0 : summary.hashCode();
    return h$;
  }

}
