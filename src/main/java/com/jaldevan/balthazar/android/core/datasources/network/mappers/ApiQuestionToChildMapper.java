/*
 * Reduces a network ApiQuestion to a ContentChild holding only its id, with the child type
 * QUESTION. A null input gives null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiQuestion;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;

public class ApiQuestionToChildMapper implements Mapper<ApiQuestion, ContentChild> {

    @Override
    public ContentChild map(ApiQuestion input) {
        if (input == null) return null;

        // All other question data is dropped, so the resulting child is only a reference to the
        // question by id.
        final ContentChild child = ContentChild.create(input.id, ContentChildType.QUESTION);

        return child;
    }
}
