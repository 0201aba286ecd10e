/*
 * Turns the domain AnnalsInfo into the network ApiPayloadCategorieMatiere payload by copying its
 * two values onto a new object.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPayloadCategorieMatiere;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.AnnalsInfo;

public class ApiPayloadCategorieMatiereInverseMapper implements Mapper<AnnalsInfo, ApiPayloadCategorieMatiere> {

    @Override
    public ApiPayloadCategorieMatiere map(AnnalsInfo input) {
        if (input == null) return null;

        final ApiPayloadCategorieMatiere annalsInfo = new ApiPayloadCategorieMatiere();

        // The coefficient goes into ponderation and the duration into timer;
        // ApiPayloadCategorieMatiereMapper reads these same two fields back.
        annalsInfo.ponderation = input.coefficient();
        annalsInfo.timer = input.duration();

        return annalsInfo;
    }
}
