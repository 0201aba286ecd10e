/*
 * Converts a domain User into the network ApiUser, splitting the session credentials and
 * associated-app keys into a nested ApiMember. Linked accounts become reduced ApiUser entries. It
 * is the counterpart of ApiUserMapper, though linked accounts keep only a few fields in this
 * direction.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiMember;
import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiUser;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter;

import java.util.ArrayList;

public class ApiUserInverseMapper implements Mapper<User, ApiUser> {

    @Override
    public ApiUser map(User input) {
        if (input == null) {
            return null;
        }

        ApiUser apiUser = new ApiUser();
        apiUser.id = input.id();
        apiUser.username = input.username();
        apiUser.firstname = input.firstname();
        apiUser.lastname = input.lastname();
        apiUser.email = input.email();
        apiUser.gravatarUrl = input.gravatarUrl();

        // An ApiMember is always created, so the output carries a member even when all of its
        // values are null.
        ApiMember member = new ApiMember();
        member.token = input.token();
        member.refreshToken = input.refreshToken();
        member.id = input.memberId();
        member.associatedAppId = input.getAssociatedAppId();
        member.associatedAppCachedApiKey = input.getAssociatedAppCachedApiKey();
        member.userAssociatedAppCachedApiKey = input.getUserAssociatedAppCachedApiKey();
        member.userAssociatedAppId = input.getUserAssociatedAppId();
        apiUser.member = member;
        // A null birthdate stays null: the formatter would turn it into the current date.
        apiUser.birthdate = input.birthdate() != null ? ISO8601DateFormatter.formatDate(input.birthdate()) : null;
        // The member id is written twice, to member.id and to apiMemberId; ApiUserMapper reads
        // apiMemberId when it rebuilds linked accounts.
        apiUser.apiMemberId = input.memberId();
        apiUser.apiLevelOfEducation = input.getLevelOfEducation();

        // When otherUsers is null, otherAccounts is left unset rather than set to an empty list.
        if (input.otherUsers() != null) {
            apiUser.otherAccounts = new ArrayList<>();
            for (User otherUser : input.otherUsers()) {
                // Each linked account keeps only its id, first name, email and member id; tokens,
                // names and dates are dropped.
                ApiUser apiOtherUser = new ApiUser();
                apiOtherUser.id = otherUser.id();
                apiOtherUser.firstname = otherUser.firstname();
                apiOtherUser.email = otherUser.email();

                apiOtherUser.member = new ApiMember();
                apiOtherUser.member.id = otherUser.memberId();
                apiOtherUser.apiMemberId = otherUser.memberId();
                apiUser.otherAccounts.add(apiOtherUser);
            }
        }

        return apiUser;
    }

}
