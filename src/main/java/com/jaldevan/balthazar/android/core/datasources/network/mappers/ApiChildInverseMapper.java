/*
 * Converts a domain ContentChild into an ApiChild that carries its id and the API value of its
 * type.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiChild;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;

public class ApiChildInverseMapper implements Mapper<ContentChild, ApiChild> {

    @Override
    public ApiChild map(ContentChild input) {

        if (input == null) {
            // A null child yields null.
            return null;
        }

        ApiChild output = new ApiChild();
        output.id = input.id();

        ContentChildType type = input.type();
        // A null type leaves output.type at its default, and only the id is sent.
        if (type != null) {
            output.type = type.apiValue();
        }

        return output;
    }
}
