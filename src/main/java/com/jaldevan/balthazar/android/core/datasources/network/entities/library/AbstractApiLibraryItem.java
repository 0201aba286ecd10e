/*
 * Shared base for items in the library tree: an id and a contentType string, which is one of the
 * two constants defined here.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.library;

import com.google.gson.annotations.Expose;

public abstract class AbstractApiLibraryItem {

    public final static String CONTENT_TYPE_BOX = "librarybox";
    public final static String CONTENT_TYPE_BOOK = "librarybook";

    /**
     * Defaults to the box type, so an instance whose JSON lacks contentType counts as a box.
     */
    @Expose
    public String contentType = CONTENT_TYPE_BOX;

    @Expose
    public String id;

}
