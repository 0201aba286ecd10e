/*
 * Defines the view and presenter contracts of the deprecated partners list. The view adds state
 * display, navigation and list-filling callbacks on top of the domain-list and sponsor-grid
 * contracts. The presenter gets two load entry points, one per fragment mode, plus the menu, error
 * and domain-click events forwarded by the view.
 */
package com.jaldevan.balthazar.android.ui.main.partners.list;

import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias;
import com.jaldevan.balthazar.android.ui.core.mvp.Mvp;
import com.jaldevan.balthazar.android.ui.main.domains.DomainsListMvp;

import java.util.List;

@Deprecated
interface PartnersListMvp {

    /**
     * PartnersListFragment implements this; its displayContentList, displayProgressBar and
     * displayErrorView each hide the other two states.
     */
    interface IView extends Mvp.IView, DomainsListMvp, SponsorGridMvp.IView {

        void setupToolbar(String title, boolean backButtonEnabled);

        void displayContentList();

        void displayProgressBar();

        void displayErrorView();

        void openProfilingScreen();

        void openMoreDomainsScreen();

        void setSponsorsListForDomain(List<Object> sponsorList, Domain domain);

        void onDomainTagClicked(Domain domain, int domainPosition);
    }

    interface IPresenter extends Mvp.IPresenter<IView>, DomainsListMvp.IPresenter, SponsorGridMvp.IPresenter {

        /**
         * Category-mode load, called by the fragment after setCategoryId received a non-null id.
         */
        void loadData();

        void releaseSubscription();

        void onErrorButtonClicked();

        void onMenuMoreClicked();

        /**
         * Domain-mode load, taking the domain and sponsors that were passed in as fragment
         * arguments.
         */
        void loadSponsorsForDomain(Domain domain, List<SponsorWithMedias> sponsorList);

        @Override
        void onDomainClicked(Domain domain, int domainPosition);

        /**
         * Called by the fragment before either load, with null in domain mode.
         */
        void setCategoryId(String categoryId);

    }

}
