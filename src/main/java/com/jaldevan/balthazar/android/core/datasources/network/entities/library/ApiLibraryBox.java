/*
 * Library item that describes a box: display text, an icon and colour, zip URLs for the full and
 * free content, and the times each was last updated. Through children it can hold further items.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.library;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ApiLibraryBox extends AbstractApiLibraryItem {

    @Expose
    public String title;
    @Expose
    public String subtitle;
    @Expose
    public String description;
    @Expose
    public String content;
    @Expose
    public String icon;
    @Expose
    public String colorCode;
    @Expose
    public String type;
    @Expose
    public String zipUrl;
    @Expose
    public String freeZipUrl;
    @Expose
    public String freeLibraryDescription;
    /**
     * Typed as the abstract base, so one box can hold books and other boxes side by side and so
     * form a tree.
     */
    @Expose
    public List<AbstractApiLibraryItem> children;
    /**
     * Kept as a raw string here; nothing in this class parses it into a date.
     */
    @Expose
    public String lastContentUpdatedAt;
    @Expose
    public String lastFreeContentUpdatedAt;
    @Expose
    public String appEventSectionId;
}
