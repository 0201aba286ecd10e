/*
 * Turns a domain Timebomb back into its network form, placing every value under a freshly created
 * android sub-object. Dates become ISO 8601 strings through ISO8601DateFormatter.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.others.ApiTimebomb;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.others.Timebomb;
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter;

public class ApiTimebombInverseMapper implements Mapper<Timebomb, ApiTimebomb> {

    @Override
    public ApiTimebomb map(Timebomb input) {
        if (input == null) {
            return null;
        }

        ApiTimebomb apiTimebomb = new ApiTimebomb();
        apiTimebomb.android = new ApiTimebomb.AndroidInfo();
        apiTimebomb.android.cloudinary = input.cloudinaryIcon();
        apiTimebomb.android.title = input.title();
        apiTimebomb.android.description = input.description();
        apiTimebomb.android.url = input.url();
        apiTimebomb.android.version = input.version();
        // A missing start or end date leaves the matching string field unset instead of formatting
        // it.
        if (input.startDate() != null) {
            apiTimebomb.android.startdate = ISO8601DateFormatter.formatDate(input.startDate());
        }
        if (input.endDate() != null) {
            apiTimebomb.android.enddate = ISO8601DateFormatter.formatDate(input.endDate());
        }

        return apiTimebomb;
    }
}
