/*
 * Builds a domain User from the network ApiUser. Tokens, member id and associated-app keys come
 * from the nested member, and selected member values are collected into a UserProfile. Linked
 * accounts become minimal User objects. Blank checks here use android.text.TextUtils.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import android.text.TextUtils;

import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiMember;
import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiUser;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.model.user.UserProfile;
import com.jaldevan.balthazar.android.core.model.user.UserProfileField;
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter;

import java.util.ArrayList;
import java.util.List;

public class ApiUserMapper implements Mapper<ApiUser, User> {

    @Override
    public User map(ApiUser input) {
        if (input == null) {
            return null;
        }

        ApiMember member = input.member;
        // These empty-string defaults apply only when member is absent; a present member's values
        // are copied as they are, null included.
        String memberToken = "";
        String memberRefreshToken = "";
        String memberId = "";
        List<UserProfileField> userProfileFields = new ArrayList<>();
        if (member != null) {
            memberToken = member.token;
            memberRefreshToken = member.refreshToken;
            memberId = member.id;
            // The first five entries are stored as value ids and the last two as plain values,
            // each dropped when blank. For example, a member with only major "m1" set yields one
            // field.
            addUserProfileFieldFromMemberValueId(userProfileFields, "levelOfEducation", member.levelOfEducation);
            addUserProfileFieldFromMemberValueId(userProfileFields, "major", member.major);
            addUserProfileFieldFromMemberValueId(userProfileFields, "minor", member.minor);
            addUserProfileFieldFromMemberValueId(userProfileFields, "branch", member.branch);
            addUserProfileFieldFromMemberValueId(userProfileFields, "lv1", member.lv1);
            addUserProfileFieldFromMemberValue(userProfileFields, "displayName", member.displayName);
            addUserProfileFieldFromMemberValue(userProfileFields, "avatar", member.avatar);
        }

        List<User> otherUsers = new ArrayList<>();
        if (input.otherAccounts != null) {
            for (ApiUser apiOtherUser : input.otherAccounts) {
                String userId = apiOtherUser.apiMemberId;
                // Linked accounts reuse email as both username and email and get empty strings for
                // lastname, gravatar and tokens. Their member id comes from apiMemberId rather
                // than member.id, and birthdate and linked accounts are null.
                User otherUser = User.create(apiOtherUser.id, apiOtherUser.email, apiOtherUser.firstname,
                        "", apiOtherUser.email, "", "", "",
                        userId,
                        null, null);
                otherUser.setLevelOfEducation(apiOtherUser.apiLevelOfEducation);
                otherUsers.add(otherUser);
            }
        }

        User user = User.create(
                input.id,
                input.username,
                input.firstname,
                input.lastname,
                input.email,
                input.gravatarUrl,
                memberToken,
                memberRefreshToken,
                memberId,
                ISO8601DateFormatter.parseISOString(input.birthdate),
                otherUsers);

        // A profile is attached only when at least one field survived the blank checks.
        if (!userProfileFields.isEmpty()) {
            UserProfile userProfile = UserProfile.create(userProfileFields);
            user.setUserProfile(userProfile);
        }

        // Associated-app ids and cached keys are copied only when a member block exists.
        if (input.member != null) {
            user.setAssociatedAppId(input.member.associatedAppId);
            user.setAssociatedAppCachedApiKey(input.member.associatedAppCachedApiKey);
            user.setUserAssociatedAppId(input.member.userAssociatedAppId);
            user.setUserAssociatedAppCachedApiKey(input.member.userAssociatedAppCachedApiKey);
        }
        return user;
    }

    /**
     * Stores the string in the id slot with a null value and an empty label; both blank names and
     * blank values are skipped.
     */
    private void addUserProfileFieldFromMemberValueId(List<UserProfileField> userProfileFields, String name, String valueId) {
        if (TextUtils.isEmpty(valueId) || TextUtils.isEmpty(name)) {
            return;
        }

        UserProfileField userProfileField = UserProfileField.create(name, "", null, valueId);
        userProfileFields.add(userProfileField);
    }

    /**
     * Stores the string as the value with a null id.
     */
    private void addUserProfileFieldFromMemberValue(List<UserProfileField> userProfileFields, String name, String value) {
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(name)) {
            return;
        }

        UserProfileField userProfileField = UserProfileField.create(name, "", value, null);
        userProfileFields.add(userProfileField);
    }

}
