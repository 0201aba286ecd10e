package com.jaldevan.balthazar.android.ui.search;

import com.jaldevan.balthazar.android.core.search.SearchManager;

/**
 * A section title of the search results, put before the first result of each content type.
 */
public final class SearchItemHeader {

    private final SearchManager.ALLOWED_CONTENT_TYPE contentType;

    private SearchItemHeader(SearchManager.ALLOWED_CONTENT_TYPE contentType) {
        this.contentType = contentType;
    }

    /**
     * Each call makes a new header. Headers of the same content type are still distinct objects,
     * as equals is Object's, so compare them by contentType().
     */
    public static SearchItemHeader create(SearchManager.ALLOWED_CONTENT_TYPE contentType) {
        return new SearchItemHeader(contentType);
    }

    public SearchManager.ALLOWED_CONTENT_TYPE contentType() {
        return contentType;
    }
}
