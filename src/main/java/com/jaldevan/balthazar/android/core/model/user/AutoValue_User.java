/*
 * Immutable implementation of User: the constructor rejects a null id and stores the other ten
 * properties as given, the accessors return them unchanged, and equals, hashCode and toString are
 * all computed from those same eleven properties. Instances come from the User.create factories.
 * The mutable profiling and associated-app fields declared in User take no part in any of these
 * methods, so two users that differ only in those fields compare equal and hash alike.
 */
package com.jaldevan.balthazar.android.core.model.user;

import androidx.annotation.Nullable;

import java.util.Date;
import java.util.List;

final class AutoValue_User extends User {

  private final String id;

  private final String username;

  private final String firstname;

  private final String lastname;

  private final String email;

  private final String gravatarUrl;

  private final String token;

  private final String refreshToken;

  private final String memberId;

  private final Date birthdate;

  /**
   * Holds the caller's list reference itself, since the constructor does not copy it, so later
   * changes to that list show through otherUsers(), equals and hashCode.
   */
  private final List<User> otherUsers;

  AutoValue_User(
      String id,
      @Nullable String username,
      @Nullable String firstname,
      @Nullable String lastname,
      @Nullable String email,
      @Nullable String gravatarUrl,
      @Nullable String token,
      @Nullable String refreshToken,
      @Nullable String memberId,
      @Nullable Date birthdate,
      @Nullable List<User> otherUsers) {
    // id is the only required property; checking it here lets equals and hashCode call id.equals
    // and id.hashCode without a null guard.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.username = username;
    this.firstname = firstname;
    this.lastname = lastname;
    this.email = email;
    this.gravatarUrl = gravatarUrl;
    this.token = token;
    this.refreshToken = refreshToken;
    this.memberId = memberId;
    this.birthdate = birthdate;
    this.otherUsers = otherUsers;
  }

  @Override
  public String id() {
    return id;
  }

  @Nullable
  @Override
  public String username() {
    return username;
  }

  @Nullable
  @Override
  public String firstname() {
    return firstname;
  }

  @Nullable
  @Override
  public String lastname() {
    return lastname;
  }

  @Nullable
  @Override
  public String email() {
    return email;
  }

  @Nullable
  @Override
  public String gravatarUrl() {
    return gravatarUrl;
  }

  @Nullable
  @Override
  public String token() {
    return token;
  }

  @Nullable
  @Override
  public String refreshToken() {
    return refreshToken;
  }

  @Nullable
  @Override
  public String memberId() {
    return memberId;
  }

  @Nullable
  @Override
  public Date birthdate() {
    return birthdate;
  }

  @Nullable
  @Override
  public List<User> otherUsers() {
    return otherUsers;
  }

  /**
   * Lists all eleven properties in declaration order, printing any null one as "null".
   */
  @Override
  public String toString() {
    return "User{"
        + "id=" + id + ", "
        + "username=" + username + ", "
        + "firstname=" + firstname + ", "
        + "lastname=" + lastname + ", "
        + "email=" + email + ", "
        + "gravatarUrl=" + gravatarUrl + ", "
        + "token=" + token + ", "
        + "refreshToken=" + refreshToken + ", "
        + "memberId=" + memberId + ", "
        + "birthdate=" + birthdate + ", "
        + "otherUsers=" + otherUsers
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any User, not only this class, and reads the other side through its accessors; each
    // nullable property matches when both sides are null or when equals holds.
    if (o instanceof User) {
      User that = (User) o;
      return this.id.equals(that.id())
          && (this.username == null ? that.username() == null : this.username.equals(that.username()))
          && (this.firstname == null ? that.firstname() == null : this.firstname.equals(that.firstname()))
          && (this.lastname == null ? that.lastname() == null : this.lastname.equals(that.lastname()))
          && (this.email == null ? that.email() == null : this.email.equals(that.email()))
          && (this.gravatarUrl == null ? that.gravatarUrl() == null : this.gravatarUrl.equals(that.gravatarUrl()))
          && (this.token == null ? that.token() == null : this.token.equals(that.token()))
          && (this.refreshToken == null ? that.refreshToken() == null : this.refreshToken.equals(that.refreshToken()))
          && (this.memberId == null ? that.memberId() == null : this.memberId.equals(that.memberId()))
          && (this.birthdate == null ? that.birthdate() == null : this.birthdate.equals(that.birthdate()))
          && (this.otherUsers == null ? that.otherUsers() == null : this.otherUsers.equals(that.otherUsers()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for every property multiplies by 1000003 and XORs in its hash, using 0 for
    // null; int overflow wraps silently. The multiply comes before each XOR, so a property's
    // position changes its contribution, and equal users always hash alike because both use the
    // same eleven properties.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= (username == null) ? 0 : username.hashCode();
    h$ *= 1000003;
    h$ ^= (firstname == null) ? 0 : firstname.hashCode();
    h$ *= 1000003;
    h$ ^= (lastname == null) ? 0 : lastname.hashCode();
    h$ *= 1000003;
    h$ ^= (email == null) ? 0 : email.hashCode();
    h$ *= 1000003;
    h$ ^= (gravatarUrl == null) ? 0 : gravatarUrl.hashCode();
    h$ *= 1000003;
    h$ ^= (token == null) ? 0 : token.hashCode();
    h$ *= 1000003;
    h$ ^= (refreshToken == null) ? 0 : refreshToken.hashCode();
    h$ *= 1000003;
    h$ ^= (memberId == null) ? 0 : memberId.hashCode();
    h$ *= 1000003;
    h$ ^= (birthdate == null) ? 0 : birthdate.hashCode();
    h$ *= 1000003;
    h$ ^= (otherUsers == null) ? 0 : otherUsers.hashCode();
    return h$;
  }

}
