package com.jaldevan.balthazar.android.ui.main.domains;

import com.jaldevan.balthazar.android.core.model.sponsors.Domain;

/**
 * The domain tab strip shared by the lists grouped by domain.
 */
@Deprecated
public interface DomainsListMvp {

    interface IView {

        /**
         * Gets the clicked domain with its position in the strip.
         */
        void onDomainTagClicked(Domain domain, int position);
    }

    interface IPresenter {

        void onDomainClicked(Domain domain, int position);
    }
}
