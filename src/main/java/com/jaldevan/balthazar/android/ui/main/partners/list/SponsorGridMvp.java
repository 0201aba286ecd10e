/*
 * The presenter receives a tapped sponsor with its position, and the view opens that sponsor's
 * detail screen.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list;

import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;

public interface SponsorGridMvp {

    interface IView {

        void launchPartnerDetailsScreen(SponsorWithMedias sponsor, int position);

    }

    interface IPresenter {

        void onPartnerClicked(SponsorWithMedias sponsor, int position);

    }
}
