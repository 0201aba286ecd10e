/*
 * Abstract holder of a list of profile fields; create builds AutoValue_UserProfile, which rejects
 * a null list.
 */
package com.jaldevan.balthazar.android.core.model.user;

import java.util.List;

public abstract class UserProfile {

    abstract public List<UserProfileField> profileItemList();

    UserProfile(){}

    public static UserProfile create(List<UserProfileField> profileItemList) {
        return new AutoValue_UserProfile(profileItemList);
    }
}
