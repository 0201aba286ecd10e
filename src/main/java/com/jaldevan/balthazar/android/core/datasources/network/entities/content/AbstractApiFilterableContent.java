/*
 * Base JSON model for filter state, mapped through the LoganSquare annotations. ApiJob's mapper
 * passes every key it does not recognise to this type's mapper.
 */
package com.jaldevan.balthazar.android.core.datasources.network.entities.content;

import com.bluelinelabs.logansquare.annotation.JsonField;
import com.bluelinelabs.logansquare.annotation.JsonObject;

@JsonObject
public class AbstractApiFilterableContent {

    @JsonField
    public int numberOfActivatedMemberFilter;

    @JsonField
    public boolean filteredByMemberFields;

    @JsonField
    public String filtersIndexes;

}
