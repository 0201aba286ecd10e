/*
 * List row model for one partner event: create wraps the event in its value subclass, and three
 * mutable flags, all false until set, tell the view holder whether to show a register or details
 * button and a sharing card.
 */
package com.jaldevan.balthazar.android.ui.main.partners.events;

import com.jaldevan.balthazar.android.core.model.events.EventWithLogo;

abstract class PartnerEventListItem {

    public static PartnerEventListItem create(EventWithLogo event) {
        return new AutoValue_PartnerEventListItem(event);
    }

    abstract EventWithLogo event();

    /**
     * The flags take no part in equals or hashCode, so two items wrapping the same event are equal
     * whatever these flags hold.
     */
    private boolean hasRegisterButton;

    private boolean showRegisterButtonAsDetails;

    private boolean showSharing;

    public boolean hasRegisterButton() {
        return hasRegisterButton;
    }

    public void setHasRegisterButton(boolean hasRegisterButton) {
        this.hasRegisterButton = hasRegisterButton;
    }

    public boolean isShowRegisterButtonAsDetails() {
        return showRegisterButtonAsDetails;
    }

    public void setShowRegisterButtonAsDetails(boolean showRegisterButtonAsDetails) {
        this.showRegisterButtonAsDetails = showRegisterButtonAsDetails;
    }

    public boolean isShowSharing() {
        return showSharing;
    }

    public void setShowSharing(boolean showSharing) {
        this.showSharing = showSharing;
    }
}
