/*
 * Converts a domain Sponsor into the network ApiSponsor, copying scalar fields one by one and
 * handing nested values to other mappers. Media children go through ApiChildInverseMapper wrapped
 * in a ListMapper, and sponsor ids go through ApiSponsorIdInverseMapper. The sponsor id list is
 * normalised so that it is never null on output.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers.sponsors;

import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsor;
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorId;
import com.jaldevan.balthazar.android.core.datasources.network.mappers.ApiChildInverseMapper;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.sponsors.Sponsor;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorId;

import java.util.ArrayList;

public class ApiSponsorInverseMapper implements Mapper<Sponsor, ApiSponsor> {

    @Override
    public ApiSponsor map(Sponsor sponsor) {
        if (sponsor == null) {
            return null;
        }

        ApiSponsor apiSponsor = new ApiSponsor();

        apiSponsor.id = sponsor.id();
        apiSponsor.title = sponsor.title();
        apiSponsor.excerpt = sponsor.excerpt();
        apiSponsor.url = sponsor.url();
        apiSponsor.messengerUrl = sponsor.messengerUrl();
        apiSponsor.whatsappUrl = sponsor.whatsappUrl();
        apiSponsor.tags = sponsor.tags();
        // Media items are converted element by element by wrapping the child mapper in a
        // ListMapper.
        ApiChildInverseMapper childMapper = new ApiChildInverseMapper();
        apiSponsor.medias = new ListMapper<>(childMapper).map(sponsor.mediaList());
        apiSponsor.form = sponsor.linkedFormId();
        // The single sponsorId must be mapped before the list, because the fallback below reads
        // apiSponsor.sponsorId.
        apiSponsor.sponsorId = new ApiSponsorIdInverseMapper().map(sponsor.sponsorId());
        ApiSponsorIdInverseMapper sponsorIdInverseMapper = new ApiSponsorIdInverseMapper();
        ListMapper<SponsorId, ApiSponsorId> sponsorIdInverseListMapper = new ListMapper<>(sponsorIdInverseMapper);
        apiSponsor.sponsorsArray = sponsorIdInverseListMapper.map(sponsor.sponsorsIds());
        // A null or empty mapped list is replaced by a fresh list that holds only sponsorId when
        // one exists. For example, no sponsorsIds and a sponsorId "s1" give sponsorsArray [s1],
        // and with no sponsorId it stays an empty list, never null.
        if (apiSponsor.sponsorsArray == null || apiSponsor.sponsorsArray.isEmpty()) {
            apiSponsor.sponsorsArray = new ArrayList<>();
            if (apiSponsor.sponsorId != null) {
                apiSponsor.sponsorsArray.add(apiSponsor.sponsorId);
            }
        }
        apiSponsor.callActivated = sponsor.isCallEnabled();
        apiSponsor.brochureActivated = sponsor.isBrochureEnabled();
        apiSponsor.publishState = sponsor.publishState();
        apiSponsor.forceDisplayOfUrl = sponsor.forceUrlDisplay();
        apiSponsor.displayUrlLabel = sponsor.displayUrlLabel();
        apiSponsor.openURLinExternalBrowser = sponsor.openURLinExternalBrowser();
        apiSponsor.displayFirstPosition = sponsor.displayFirstPosition();
        apiSponsor.contents = sponsor.contents();
        // The content type is fixed to "sponsors" whatever the Sponsor holds.
        apiSponsor.contentType = "sponsors";
        apiSponsor.quizTitle = sponsor.quizTitle();
        apiSponsor.quiz = sponsor.quizId();

        return apiSponsor;
    }
}
