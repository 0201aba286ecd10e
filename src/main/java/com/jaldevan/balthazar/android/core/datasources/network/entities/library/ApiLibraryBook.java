/*
 * Library item that describes one book: its name, several display strings with a meta prefix, the
 * products that unlock it, and flags for a free zip and forced sync.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.library;

import com.google.gson.annotations.Expose;

import java.util.List;

public class ApiLibraryBook extends AbstractApiLibraryItem {

    @Expose
    public String name;
    @Expose
    public boolean freeZip;
    @Expose
    public String metaShortTitle;
    @Expose
    public String metaTitle;
    @Expose
    public String metaSubtitle;
    @Expose
    public String metaContent;
    @Expose
    public String metaColorCode;
    @Expose
    public String metaDescription;
    @Expose
    public String metaIcon;
    @Expose
    public String metaSliderMedia;
    @Expose
    public String cachedApiKey;
    /**
     * Holds the identifiers of the products that unlock this book; it is null when the key is
     * missing.
     */
    @Expose
    public List<String> unlockedByProducts;
    @Expose
    public boolean forceSync;
}
