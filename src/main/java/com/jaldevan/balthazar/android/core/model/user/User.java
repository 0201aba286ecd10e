/*
 * Abstract user model whose eleven account properties (id, names, email, tokens, member id, birth
 * date and a list of other users) are read-only accessors implemented by AutoValue_User, next to
 * mutable profiling and associated-app fields kept in this class. The static create overloads
 * build new immutable instances, either from raw values or by copying a source user while
 * replacing the tokens, the first name or the other-users list. Because the mutable fields sit
 * outside the immutable value, each overload decides which of them to carry over, and none of them
 * affects equals or hashCode.
 */
package com.jaldevan.balthazar.android.core.model.user;

import androidx.annotation.Nullable;

import java.util.Date;
import java.util.List;

public abstract class User {

    @Nullable abstract public String username();

    @Nullable abstract public String firstname();

    @Nullable abstract public String lastname();

    @Nullable abstract public String email();

    abstract public String id();

    @Nullable abstract public String gravatarUrl();

    @Nullable abstract public String token();

    @Nullable abstract public String refreshToken();

    @Nullable abstract public String memberId();

    @Nullable abstract public Date birthdate();

    @Nullable abstract public List<User> otherUsers();

    //User profiling fields
    private UserProfile userProfile;
    /**
     * These fields are set only through the setters below, never through a constructor, so a
     * freshly created User has them all null and profilingSubmitted false.
     */
    private String levelOfEducation;
    private boolean profilingSubmitted = false;
    private String associatedAppId;
    private String associatedAppCachedApiKey;
    private String userAssociatedAppId;
    private String userAssociatedAppCachedApiKey;

    public User() { }

    /**
     * Passes every argument straight to the constructor; only id must be non-null, or a
     * NullPointerException is thrown.
     */
    public static User create(String id, String username, String firstname, String lastname,
                              String email, String gravatarUrl, String token,
                              String refreshToken, String memberId, Date birthdate,
                              List<User> otherUsers) {
        return new AutoValue_User(id, username, firstname, lastname, email, gravatarUrl, token,
                refreshToken, memberId, birthdate, otherUsers);
    }

    /**
     * Rebuilds the user with new tokens, keeping every other property and copying the profiling
     * flag and user profile; level of education and the four associated-app fields are not copied
     * and are null on the result.
     */
    public static User create(User source, String token, String refreshToken) {
        User newUser = new AutoValue_User(source.id(), source.username(), source.firstname(), source.lastname(),
                source.email(), source.gravatarUrl(), token, refreshToken,
                source.memberId(), source.birthdate(), source.otherUsers());
        // Reads the source's private field directly, which is legal because the access happens
        // inside User.
        newUser.setProfilingSubmitted(source.profilingSubmitted);
        newUser.setUserProfile(source.userProfile());

        return newUser;
    }

    /**
     * Replaces the first name and sets both tokens to empty strings; no mutable field is copied,
     * so the result has profilingSubmitted false and no user profile.
     */
    public static User create(User source, String firstname) {
        return new AutoValue_User(source.id(), source.username(), firstname, source.lastname(),
                source.email(), source.gravatarUrl(), "", "",
                source.memberId(), source.birthdate(), source.otherUsers());
    }

    /**
     * Like the token overload but also replaces the other-users list; the same two mutable fields
     * are copied and the rest stay null.
     */
    public static User create(User source, List<User> otherUsers, String token, String refreshToken) {
        User childUser = new AutoValue_User(source.id(), source.username(), source.firstname(), source.lastname(),
                source.email(), source.gravatarUrl(), token, refreshToken,
                source.memberId(), source.birthdate(), otherUsers);
        childUser.setProfilingSubmitted(source.profilingSubmitted);
        childUser.setUserProfile(source.userProfile());

        return childUser;
    }

    public boolean isProfilingSubmitted() {
        return profilingSubmitted;
    }

    public void setProfilingSubmitted(boolean profilingSubmitted) {
        this.profilingSubmitted = profilingSubmitted;
    }

    public UserProfile userProfile() {
        return userProfile;
    }

    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }

    public String getLevelOfEducation() {
        return levelOfEducation;
    }

    public void setLevelOfEducation(String levelOfEducation) {
        this.levelOfEducation = levelOfEducation;
    }

    public String getAssociatedAppId() {
        return associatedAppId;
    }

    public void setAssociatedAppId(String associatedAppId) {
        this.associatedAppId = associatedAppId;
    }

    public String getAssociatedAppCachedApiKey() {
        return associatedAppCachedApiKey;
    }

    public void setAssociatedAppCachedApiKey(String associatedAppCachedApiKey) {
        this.associatedAppCachedApiKey = associatedAppCachedApiKey;
    }

    public String getUserAssociatedAppId() {
        return userAssociatedAppId;
    }

    public void setUserAssociatedAppId(String userAssociatedAppId) {
        this.userAssociatedAppId = userAssociatedAppId;
    }

    public String getUserAssociatedAppCachedApiKey() {
        return userAssociatedAppCachedApiKey;
    }

    public void setUserAssociatedAppCachedApiKey(String userAssociatedAppCachedApiKey) {
        this.userAssociatedAppCachedApiKey = userAssociatedAppCachedApiKey;
    }
}
