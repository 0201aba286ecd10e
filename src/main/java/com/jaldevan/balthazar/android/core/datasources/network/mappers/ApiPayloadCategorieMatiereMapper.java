/*
 * Builds a domain AnnalsInfo from the network ApiPayloadCategorieMatiere payload, passing
 * ponderation as the coefficient and timer as the duration to AnnalsInfo.create. A null payload
 * gives null.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPayloadCategorieMatiere;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.AnnalsInfo;

public class ApiPayloadCategorieMatiereMapper implements Mapper<ApiPayloadCategorieMatiere, AnnalsInfo> {

    @Override
    public AnnalsInfo map(ApiPayloadCategorieMatiere input) {
        if (input == null) return null;

        return AnnalsInfo.create(input.ponderation, input.timer);
    }
}
