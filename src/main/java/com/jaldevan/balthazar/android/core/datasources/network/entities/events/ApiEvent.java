/*
 * Event record exchanged with the API. It holds strings for identity, dates, content and
 * publishing state, a nested ApiAddress, two lists of ApiChild and an untyped tags value. The
 * @JsonField names drive ApiEvent's companion mapper, and @Expose marks the same fields for Gson.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.events;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.Expose;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiChild;

import java.util.ArrayList;
import java.util.List;

@JsonObject
public class ApiEvent {

    @Expose
    @JsonField(name = "address")
    public ApiAddress address;

    @Expose
    @JsonField(name = "appIds")
    public String appIds;

    @Expose
    @JsonField(name = "content")
    public String content;

    @Expose
    @JsonField(name = "contentType")
    public String contentType;

    @Expose
    @JsonField(name = "dateEnd")
    public String dateEnd;

    /**
     * dateStart and dateEnd are raw strings, and no date format is checked when they are read.
     */
    @Expose
    @JsonField(name = "dateStart")
    public String dateStart;

    /**
     * When the key is absent this stays false, because a primitive cannot be null.
     */
    @Expose
    @JsonField(name = "entireDays")
    public boolean entireDays;

    @Expose
    @JsonField(name = "externalLink")
    public String externalLink;

    @Expose
    @JsonField(name = "form")
    public String form;

    @Expose
    @JsonField(name = "id")
    public String id;

    @Expose
    @JsonField(name = "name")
    public String name;

    @Expose
    @JsonField(name = "publishState")
    public String publishState;

    @Expose
    @JsonField(name = "sponsorId")
    public String sponsorId;

    /**
     * Typed as Object so that any JSON shape, whether object, array or scalar, can be held.
     */
    @Expose
    @JsonField(name = "tags")
    public Object tags;

    @Expose
    @JsonField(name = "title")
    public String title;

    @Expose
    @JsonField(name = "type")
    public String type;

    /**
     * Both lists start empty, but the mapper replaces them with null when the JSON value is not an
     * array, so readers must still check for null.
     */
    @Expose
    @JsonField(name = "medias")
    public List<ApiChild> medias = new ArrayList<>();

    @Expose
    @JsonField(name = "linksToItem")
    public List<ApiChild> linksToItem = new ArrayList<>();
}
