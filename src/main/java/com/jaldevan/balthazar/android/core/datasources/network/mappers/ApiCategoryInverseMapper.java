/*
 * Converts a domain Category back into an ApiCategory. Scalars and enums are turned into their API
 * values. Child references become ApiChild lists through ApiChildInverseMapper. Annals info is
 * serialized into a Gson JsonElement payload. Failures while building the payload are logged and
 * skipped, so the rest of the category still maps.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiCategory;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPayloadCategorieMatiere;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.content.AnnalsInfo;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;

import timber.log.Timber;

public class ApiCategoryInverseMapper implements Mapper<Category, ApiCategory> {

    @Override
    public ApiCategory map(Category input) {

        if (input == null) {
            // A null category yields null.
            return null;
        }

        ApiCategory output = new ApiCategory();
        output.appId = input.appId();
        output.id = input.id();
        output.title = input.title();
        output.contentType = input.contentType().apiValue();
        output.content = input.content();
        output.locked = input.locked();

        // Only the icon's id is kept and its child type is dropped; ApiCategoryMapper later
        // rebuilds the icon as a MEDIA child.
        ContentChild icon = input.icon();
        if (icon != null) {
            output.mediaIcon = icon.id();
        }

        // The annals info is first mapped to ApiPayloadCategorieMatiere and then turned into a
        // JSON tree. Any exception is logged and leaves payload unset instead of aborting the
        // whole mapping.
        try {
            AnnalsInfo annalsInfo = input.annalsInfo();
            if (annalsInfo != null) {
                ApiPayloadCategorieMatiere payload = new ApiPayloadCategorieMatiereInverseMapper().map(annalsInfo);
                if (payload != null) {
                    JsonElement gsonInstance = new Gson().toJsonTree(payload);
                    output.payload = gsonInstance;
                }
            }
        } catch (Exception e) {
            Timber.w(e, "Error mapping object");
        }

        // Each list gets its own ApiChildInverseMapper. The linked parents are written to the
        // categories field, the same field that ApiCategoryMapper reads as parents.
        output.medias = new ListMapper<>(new ApiChildInverseMapper()).map(input.mediaList());
        output.children = new ListMapper<>(new ApiChildInverseMapper()).map(input.childList());
        output.categories = new ListMapper<>(new ApiChildInverseMapper()).map(input.linkedParentsList());

        // The optional enums are written only when set, so an unset tag, display type or library
        // type leaves its field unassigned.
        if (input.getHighlighTag() != null) {
            output.highlightTag = input.getHighlighTag().getApiValue();
        }

        if (input.displayType() != null) {
            output.displayType = input.displayType().getApiValue();
        }

        if (input.libraryType() != null) {
            output.libraryType = input.libraryType().getApiValue();
        }

        // The associated color code is stored in bristolColorCode, the field that
        // ApiCategoryMapper reads back into setAssociatedColorCode.
        output.bristolColorCode = input.getAssociatedColorCode();
        output.displayColorCode = input.getDisplayColorCode();

        output.description = input.description();

        output.isDemo = input.isDemo();

        return output;
    }
}
