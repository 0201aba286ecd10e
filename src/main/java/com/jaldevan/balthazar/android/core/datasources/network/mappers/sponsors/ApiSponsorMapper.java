/*
 * Builds a domain Sponsor from a network ApiSponsor and passes everything positionally to
 * Sponsor.create. Media children are mapped with ApiChildMapper, and sponsor ids with
 * ApiSponsorIdMapper. The one-argument map required by Mapper delegates to the two-argument form
 * with no linked MyFutureBox.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.sponsors;

import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsor;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiChildMapper;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.myfuture.MyFutureBox;
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorId;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class ApiSponsorMapper implements Mapper<ApiSponsor, Sponsor> {

    /**
     * map api response sponsor to domain model
     *
     * @param apiEntity api sponsor response
     * @return domain sponsor
     */
    @Override
    public Sponsor map(ApiSponsor apiEntity) {
        // Equivalent to the two-argument map with a null linkedObject.
        return map(apiEntity, null);
    }

    /**
     * Returns null only for a null apiEntity. The linkedObject may be null and is passed through
     * as the last Sponsor.create argument.
     */
    @Nullable
    public Sponsor map(ApiSponsor apiEntity, MyFutureBox linkedObject) {
        if (apiEntity == null) {
            return null;
        }

        ApiChildMapper childMapper = new ApiChildMapper();

        // The raw List produced by ListMapper is passed straight to Sponsor.create.
        List childList = new ListMapper<>(childMapper).map(apiEntity.medias);
        SponsorId sponsorId = new ApiSponsorIdMapper().map(apiEntity.sponsorId);
        List<SponsorId> sponsorIdList = new ListMapper<>(new ApiSponsorIdMapper()).map(apiEntity.sponsorsArray);
        // A null list becomes a one-element list holding sponsorId even when sponsorId is null,
        // which gives [null]. An empty list is replaced by [sponsorId] only when sponsorId is
        // non-null and otherwise stays empty.
        if (sponsorIdList == null || (sponsorIdList.isEmpty() && sponsorId != null)) {
            sponsorIdList = new ArrayList<>();
            sponsorIdList.add(sponsorId);
        }

        // The arguments are positional, so their order must match Sponsor.create's parameters.
        // Values that ApiSponsor does not carry are passed as null or false.
        return Sponsor.create(
                apiEntity.id,
                apiEntity.title,
                null,
                null,
                false,
                null,
                null,
                apiEntity.excerpt,
                apiEntity.url,
                apiEntity.forceDisplayOfUrl,
                apiEntity.displayUrlLabel,
                childList,
                apiEntity.form,
                apiEntity.messengerUrl,
                apiEntity.whatsappUrl,
                null,
                apiEntity.tags,
                sponsorId,
                apiEntity.brochureActivated,
                apiEntity.callActivated,
                apiEntity.publishState,
                apiEntity.openURLinExternalBrowser,
                apiEntity.displayFirstPosition,
                apiEntity.contents,
                apiEntity.quiz,
                apiEntity.quizTitle,
                sponsorIdList,
                linkedObject
        );
    }

}
