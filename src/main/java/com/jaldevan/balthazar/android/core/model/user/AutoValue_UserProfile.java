/*
 * Immutable implementation of UserProfile wrapping one required list of fields; equality and
 * hashing delegate to that list.
 */
package com.jaldevan.balthazar.android.core.model.user;

import java.util.List;

final class AutoValue_UserProfile extends UserProfile {

  private final List<UserProfileField> profileItemList;

  AutoValue_UserProfile(
      List<UserProfileField> profileItemList) {
    // Null is rejected but an empty list is accepted; the list is kept by reference, not copied.
    if (profileItemList == null) {
      throw new NullPointerException("Null profileItemList");
    }
    this.profileItemList = profileItemList;
  }

  @Override
  public List<UserProfileField> profileItemList() {
    return profileItemList;
  }

  @Override
  public String toString() {
    return "UserProfile{"
        + "profileItemList=" + profileItemList
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UserProfile) {
      UserProfile that = (UserProfile) o;
      // List equality compares elements in order, so the same fields in a different order are not
      // equal.
      return this.profileItemList.equals(that.profileItemList());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Example: an empty list hashes to 1 under the List contract, so the result is 1000003 XOR 1 =
    // 1000002.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= profileItemList.hashCode();
    return h$;
  }

}
