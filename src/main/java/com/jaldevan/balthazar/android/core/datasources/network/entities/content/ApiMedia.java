/*
 * Defines the media record from the network API, with fields for URLs, size, timestamps, a group
 * and parent links. The LoganSquare annotations drive the mappers above, and @Expose marks the
 * fields for Gson setups that serialize only exposed fields. The JSON keys match the field names
 * one to one.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * The mapper classes above read and write these public fields directly, so renaming a field means
 * changing them too.
 */
@JsonObject
public class ApiMedia {

    @Expose
    @JsonField(name = "appIds")
    public String appIds;

    @Expose
    @JsonField(name = "createdAt")
    public String createdAt;

    /**
     * The boxed Boolean and Integer types let null stand for a missing key, and serialize then
     * leaves that key out.
     */
    @Expose
    @JsonField(name = "forceSync")
    public Boolean forceSync;

    @Expose
    @JsonField(name = "group")
    public ApiMediaGroup group;

    @Expose
    @JsonField(name = "height")
    public Integer height;

    @Expose
    @JsonField(name = "id")
    public String id;

    @Expose
    @JsonField(name = "mime")
    public String mime;

    @Expose
    @JsonField(name = "name")
    public String name;

    /**
     * A primitive, unlike the boxed fields, so it defaults to false and is always serialized.
     */
    @Expose
    @JsonField(name = "onDemand")
    public boolean onDemand;

    /**
     * Starts as an empty list for objects built in code. A parse turns it into a new list, or into
     * null when the JSON value is not an array, and leaves it unchanged when the key is absent.
     */
    @Expose
    @JsonField(name = "parents")
    public List<ApiChild> parents = new ArrayList<>();

    @Expose
    @JsonField(name = "title")
    public String title;

    @Expose
    @JsonField(name = "type")
    public String type;

    @Expose
    @JsonField(name = "updatedAt")
    public String updatedAt;

    @Expose
    @JsonField(name = "url")
    public String url;

    @Expose
    @JsonField(name = "urlCompressed")
    public String urlCompressed;

    @Expose
    @JsonField(name = "urlCompressedFallback")
    public String urlCompressedFallback;

    @Expose
    @JsonField(name = "width")
    public Integer width;

    @JsonObject
    public static class ApiMediaGroup {

        @Expose
        @JsonField(name = "id")
        public String id;

        @Expose
        @JsonField(name = "name")
        public String name;
    }
}
