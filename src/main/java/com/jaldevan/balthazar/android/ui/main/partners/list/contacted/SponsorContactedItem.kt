package com.jaldevan.balthazar.android.ui.main.partners.list.contacted

import com.jaldevan.balthazar.android.core.model.form.sponsors.SponsorLeadEngagmentType
import com.jaldevan.balthazar.android.core.model.sponsors.SponsorWithMedias

/**
 * Row model for a contacted sponsor; a null sponsorWithMedias makes the row blank and not
 * clickable, and leadsTypes become its status labels.
 */
data class SponsorContactedItem(val sponsorWithMedias: SponsorWithMedias?,
                                val leadsTypes: List<SponsorLeadEngagmentType>)
