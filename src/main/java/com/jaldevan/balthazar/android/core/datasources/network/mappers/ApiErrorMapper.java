/*
 * Turns an ApiError into a domain Error built from its error and summary fields, and maps a null
 * ApiError to null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.errors.ApiError;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.error.Error;

public class ApiErrorMapper implements Mapper<ApiError, Error> {

    @Override
    public Error map(ApiError input) {

        if (input == null) {
            return null;
        }

        return Error.create(input.error, input.summary);
    }
}
