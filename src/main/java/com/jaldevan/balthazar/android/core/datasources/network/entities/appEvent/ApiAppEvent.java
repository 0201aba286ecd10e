/*
 * Data holder for one app event. LoganSquare's annotations tie each field to the JSON key of the
 * same name.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.appEvent;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.Map;

@JsonObject
public class ApiAppEvent {

    @JsonField
    public String appId;

    @JsonField
    public String appVersion;

    @JsonField
    public String eventType;

    @JsonField
    public String contentId;

    @JsonField
    public String libraryBookId;

    @JsonField
    public String associatedModel;

    @JsonField
    public String eventDate;

    @JsonField
    public String member;

    /**
     * Open payload whose values may be any JSON type. A key may map to null.
     */
    @JsonField
    public Map<String, Object> eventData;

}
