/*
 * Abstract value type pairing a level id with a point count; create hands both to
 * AutoValue_UserInfos, which rejects a null level id.
 */
package com.jaldevan.balthazar.android.core.model.user;

public abstract class UserInfos {

    abstract public String currentLevelId();

    abstract public int currentPoints();

    public UserInfos() {
    }

    public static UserInfos create(String currentLevelId, int currentPoints) {
        return new AutoValue_UserInfos(currentLevelId, currentPoints);
    }

}
