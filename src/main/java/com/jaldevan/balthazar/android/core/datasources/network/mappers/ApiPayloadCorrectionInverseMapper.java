/*
 * Turns the domain AnnalsCorrectionInfo into a network ApiPayloadCorrection. Only the maximum
 * grade is carried over, and a null input gives null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPayloadCorrection;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.AnnalsCorrectionInfo;

public class ApiPayloadCorrectionInverseMapper implements Mapper<AnnalsCorrectionInfo, ApiPayloadCorrection> {

    @Override
    public ApiPayloadCorrection map(AnnalsCorrectionInfo input) {
        if (input == null) return null;

        final ApiPayloadCorrection apiPayloadCorrection = new ApiPayloadCorrection();

        // The payload's grade field holds the maximum grade, not a grade that was scored.
        apiPayloadCorrection.grade = input.maxGrade();

        return apiPayloadCorrection;
    }
}
