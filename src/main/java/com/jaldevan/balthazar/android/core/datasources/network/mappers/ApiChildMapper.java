/*
 * Builds a ContentChild reference from an ApiChild, resolving the type from its API string.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiChild;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

public class ApiChildMapper implements Mapper<ApiChild, ContentChild> {

    @Override
    public ContentChild map(ApiChild input) {

        // A null entity, or one whose id TextUtils.isEmpty reports as empty, yields null instead
        // of a child that has no id.
        if (input == null || TextUtils.isEmpty(input.id)) {
            return null;
        }

        return ContentChild.create(input.id, ContentChildType.fromApiValue(input.type));
    }
}
