/*
 * Builds a domain Category from an ApiCategory. It defaults a missing locked flag, and builds the
 * icon as a MEDIA child from its id. One ListMapper maps the media, children and parent
 * references. The JSON payload is decoded into annals info. After Category.create, the highlight
 * tag and the two color codes are applied through setters.
 */
package com.jaldevan.balthazar.android.core.datasources.network.mappers;

import com.google.gson.Gson;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiCategory;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiChild;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.ApiPayloadCategorieMatiere;
import com.jaldevan.balthazar.android.core.mappers.ListMapper;
import com.jaldevan.balthazar.android.core.mappers.Mapper;
import com.jaldevan.balthazar.android.core.model.CategoryLibraryType;
import com.jaldevan.balthazar.android.core.model.content.AnnalsInfo;
import com.jaldevan.balthazar.android.core.model.content.Category;
import com.jaldevan.balthazar.android.core.model.content.CategoryDisplayType;
import com.jaldevan.balthazar.android.core.model.content.CategoryHighlighTag;
import com.jaldevan.balthazar.android.core.model.content.ContentChild;
import com.jaldevan.balthazar.android.core.model.content.ContentChildType;
import com.jaldevan.balthazar.android.core.model.content.ContentType;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.List;

import timber.log.Timber;

public class ApiCategoryMapper implements Mapper<ApiCategory, Category> {

    @Override
    public Category map(ApiCategory input) {

        if (input == null) {
            // A null entity yields null.
            return null;
        }

        // A null locked value maps to false.
        boolean isLocked = input.locked == null ? false : input.locked;

        // When TextUtils.isEmpty reports mediaIcon as empty, there is no icon; otherwise the icon
        // is a child reference of type MEDIA that carries that id.
        ContentChild icon = TextUtils.isEmpty(input.mediaIcon) ? null : ContentChild.create(input.mediaIcon, ContentChildType.MEDIA);

        // The one mapper instance is reused for all three lists; categories becomes the parents
        // list.
        ListMapper<ApiChild, ContentChild> childListMapper = new ListMapper<>(new ApiChildMapper());
        List<ContentChild> mediaList = childListMapper.map(input.medias);
        List<ContentChild> childList = childListMapper.map(input.children);
        List<ContentChild> parentsList = childListMapper.map(input.categories);

        AnnalsInfo annalsInfo = null;
        // Parsing with fromJson sits outside the try block, so a Gson parse exception propagates.
        // Only a failure in ApiPayloadCategorieMatiereMapper is logged and leaves annalsInfo null.
        if (input.payload != null) {
            ApiPayloadCategorieMatiere payload = new Gson().fromJson(input.payload, ApiPayloadCategorieMatiere.class);
            try {
                annalsInfo = new ApiPayloadCategorieMatiereMapper().map(payload);
            } catch (Exception e) {
                Timber.w(e, "Error mapping object");
            }
        }

        // The arguments are positional and must follow create's order. The enum values are looked
        // up from their API strings through each type's fromApiValue.
        Category model = Category.create(
                input.appId,
                input.id,
                input.title,
                ContentType.fromApiValue(input.contentType),
                input.content,
                isLocked,
                icon,
                annalsInfo,
                mediaList,
                childList,
                parentsList,
                CategoryDisplayType.Companion.fromApiValue(input.displayType),
                input.description,
                CategoryLibraryType.Companion.fromApiValue(input.libraryType),
                input.isDemo
        );
        // These three values are not part of create. They are set on the returned model, which
        // must therefore be mutable for them.
        model.setHighlighTag(CategoryHighlighTag.Companion.fromApiValue(input.highlightTag));
        model.setAssociatedColorCode(input.bristolColorCode);
        model.setDisplayColorCode(input.displayColorCode);

        return model;
    }
}
