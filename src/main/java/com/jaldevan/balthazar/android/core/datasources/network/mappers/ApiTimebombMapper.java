/*
 * Builds a domain Timebomb from the network payload, reading only the android sub-object and
 * parsing its ISO 8601 date strings into Date values.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.jaldevan.balthazar.android.core.datasources.network.entities.others.ApiTimebomb;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.others.Timebomb;
import com.jaldevan.balthazar.android.core.utils.ISO8601DateFormatter;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.Date;

public class ApiTimebombMapper implements Mapper<ApiTimebomb, Timebomb> {

    @Override
    public Timebomb map(ApiTimebomb input) {
        // A payload without an android block is treated like a null input and maps to null.
        if (input == null || input.android == null) {
            return null;
        }

        Date startDate = null;
        // Null or empty date strings skip parsing and become null dates; the end date follows the
        // same rule.
        if (!TextUtils.isEmpty(input.android.startdate)) {
            startDate = ISO8601DateFormatter.parseISOString(input.android.startdate);
        }

        Date endDate = null;
        if (!TextUtils.isEmpty(input.android.enddate)) {
            endDate = ISO8601DateFormatter.parseISOString(input.android.enddate);
        }

        return Timebomb.create(
                input.android.cloudinary,
                input.android.title,
                input.android.description,
                input.android.url,
                input.android.version,
                startDate,
                endDate);
    }
}
