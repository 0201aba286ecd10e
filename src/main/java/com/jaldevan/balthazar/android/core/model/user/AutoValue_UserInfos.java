/*
 * Immutable implementation of UserInfos holding a required level id and a point count, with
 * equals, hashCode and toString built from both.
 */
package com.jaldevan.balthazar.android.core.model.user;

final class AutoValue_UserInfos extends UserInfos {

  private final String currentLevelId;

  private final int currentPoints;

  AutoValue_UserInfos(
      String currentLevelId,
      int currentPoints) {
    // A null level id is rejected here, so equals and hashCode below can dereference it directly.
    if (currentLevelId == null) {
      throw new NullPointerException("Null currentLevelId");
    }
    this.currentLevelId = currentLevelId;
    this.currentPoints = currentPoints;
  }

  @Override
  public String currentLevelId() {
    return currentLevelId;
  }

  @Override
  public int currentPoints() {
    return currentPoints;
  }

  @Override
  public String toString() {
    return "UserInfos{"
        + "currentLevelId=" + currentLevelId + ", "
        + "currentPoints=" + currentPoints
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UserInfos) {
      UserInfos that = (UserInfos) o;
      return (this.currentLevelId.equals(that.currentLevelId()))
           && (this.currentPoints == that.currentPoints());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= currentLevelId.hashCode();
    h$ *= 1000003;
    // The int points are XORed in as they are, with no boxing; zero and negative counts are
    // accepted, since the constructor does not check them.
    h$ ^= currentPoints;
    return h$;
  }

}
