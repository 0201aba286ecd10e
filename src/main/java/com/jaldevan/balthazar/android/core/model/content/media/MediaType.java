/*
 * Maps the media type strings used by the API to enum constants, with UNKNOWN as the result for
 * anything unmatched.
 */
package com.jaldevan.balthazar.android.core.model.content.media;

import com.jaldevan.balthazar.android.core.utils.TextUtils;

public enum MediaType {
    UNKNOWN(""),
    AUDIO("audio"),
    VIDEO("video"),
    FILE("file"),
    IMAGE("image");

    private final String apiValue;

    MediaType(String apiValue) {
        this.apiValue = apiValue;
    }

    /**
     * Matching is exact and case-sensitive, so "video" gives VIDEO but "Video" gives UNKNOWN. An
     * empty input returns UNKNOWN before the scan.
     */
    public static MediaType fromApiValue(String apiValue) {
        if (TextUtils.isEmpty(apiValue)) {
            return UNKNOWN;
        }
        for (MediaType mediaType : MediaType.values()) {
            if (apiValue.equals(mediaType.getApiValue())) {
                return mediaType;
            }
        }
        return UNKNOWN;
    }

    public String getApiValue() {
        return apiValue;
    }

}
