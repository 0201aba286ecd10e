/*
 * Immutable value that ties an appId to a type and value pair, all three non-null strings.
 * Equality, hashing and text are built from the three fields in declaration order.
 */
package com.jaldevan.balthazar.android.core.model.others;

final class AutoValue_AppAssociation extends AppAssociation {

  private final String appId;

  private final String type;

  private final String value;

  AutoValue_AppAssociation(
      String appId,
      String type,
      String value) {
    // Each field is checked before it is assigned, so the first null argument decides which "Null
    // ..." message is thrown.
    if (appId == null) {
      throw new NullPointerException("Null appId");
    }
    this.appId = appId;
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (value == null) {
      throw new NullPointerException("Null value");
    }
    this.value = value;
  }

  @Override
  public String appId() {
    return appId;
  }

  @Override
  public String type() {
    return type;
  }

  @Override
  public String value() {
    return value;
  }

  @Override
  public String toString() {
    return "AppAssociation{"
        + "appId=" + appId + ", "
        + "type=" + type + ", "
        + "value=" + value
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AppAssociation) {
      AppAssociation that = (AppAssociation) o;
      // Because no field can be null, plain equals is enough, and all three fields must match
      // exactly, case included.
      return this.appId.equals(that.appId())
          && this.type.equals(that.type())
          && this.value.equals(that.value());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in as h = (h * 1000003) XOR field hash, in the order appId, type,
    // value; swapping type and value between two objects usually gives different hashes.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= appId.hashCode();
    h$ *= 1000003;
    h$ ^= type.hashCode();
    h$ *= 1000003;
    h$ ^= value.hashCode();
    return h$;
  }

}
