/*
 * AutoValue model of a content category that also carries three mutable presentation fields set
 * after construction. Two create factories build the AutoValue_Category implementation; the short
 * one fixes the extra properties to defaults. The classification helpers read contentType(),
 * libraryType() and the highlight tag to decide how the category is treated. They decide whether
 * it counts in discipline results, and whether it is an essentials or an annals sub-discipline;
 * for the latter they accept either the deprecated dedicated content types or SUB_DISCIPLINE
 * combined with a library type.
 */
package com.jaldevan.balthazar.android.core.model.content;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.model.CategoryLibraryType;

import java.util.List;

/**
 * Represents an object that could be described as a content category.
 */
@AutoValue
public abstract class Category implements Content, Parcelable {

    /**
     * highlighTag and the two color codes are plain fields outside the AutoValue properties. They
     * are not constructor arguments, AutoValue leaves them out of equals, hashCode and toString,
     * and they stay null until a setter is called.
     */
    @Nullable
    private CategoryHighlighTag highlighTag;
    @Nullable
    private String associatedColorCode;
    @Nullable
    private String displayColorCode;

    /**
     * The short form passes a null appId, display type, description and library type, and isDemo
     * false.
     */
    public static Category create(String id,
                                  String title,
                                  ContentType contentType,
                                  String content,
                                  boolean locked,
                                  @Nullable ContentChild icon,
                                  @Nullable AnnalsInfo annalsInfo,
                                  @Nullable List<ContentChild> mediaList,
                                  @Nullable List<ContentChild> childList,
                                  @Nullable List<ContentChild> linkedParentsList) {
        // The leading null is appId and the three trailing nulls are displayType, description and
        // libraryType. For categories made here, isSubDisciplineEssentials and
        // isSubDisciplineAnnals can therefore match only the deprecated content types, because
        // SUB_DISCIPLINE needs a non-null library type.
        return new AutoValue_Category(null,
                id,
                title,
                contentType,
                content,
                locked,
                icon,
                annalsInfo,
                mediaList,
                childList,
                linkedParentsList,
                null,
                null,
                null,
                false);
    }

    /**
     * Arguments map one-to-one, in order, onto the generated constructor.
     */
    public static Category create(@Nullable String appId,
                                  String id,
                                  String title,
                                  ContentType contentType,
                                  String content,
                                  boolean locked,
                                  @Nullable ContentChild icon,
                                  @Nullable AnnalsInfo annalsInfo,
                                  @Nullable List<ContentChild> mediaList,
                                  @Nullable List<ContentChild> childList,
                                  @Nullable List<ContentChild> linkedParentsList,
                                  @Nullable CategoryDisplayType displayType,
                                  @Nullable String description,
                                  @Nullable CategoryLibraryType libraryType,
                                  boolean isDemo) {
        return new AutoValue_Category(appId,
                id,
                title,
                contentType,
                content,
                locked,
                icon,
                annalsInfo,
                mediaList,
                childList,
                linkedParentsList,
                displayType,
                description,
                libraryType,
                isDemo);
    }

    @Nullable
    public abstract String appId();

    @Override
    public abstract String id();

    public abstract ContentType contentType();

    @Nullable
    public abstract String content();

    public abstract List<ContentChild> childList();

    @Nullable
    public abstract String description();

    @Nullable
    public abstract ContentChild icon();

    @Nullable
    public abstract AnnalsInfo annalsInfo();

    public abstract List<ContentChild> mediaList();

    @Nullable
    public abstract List<ContentChild> linkedParentsList();

    public abstract boolean isDemo();

    @Nullable
    public abstract CategoryDisplayType displayType();

    @Nullable
    public abstract String title();

    @Nullable
    public abstract CategoryLibraryType libraryType();

    public abstract boolean locked();

    @Nullable
    public CategoryHighlighTag getHighlighTag() {
        return highlighTag;
    }

    /**
     * Setting the tag changes what includeDisciplineInResults returns for this instance, but not
     * its equality with other categories.
     */
    public void setHighlighTag(CategoryHighlighTag highlighTag) {
        this.highlighTag = highlighTag;
    }


    @Nullable
    public String getAssociatedColorCode() {
        return associatedColorCode;
    }

    public void setAssociatedColorCode(@Nullable String associatedColorCode) {
        this.associatedColorCode = associatedColorCode;
    }

    @Nullable
    public String getDisplayColorCode() {
        return displayColorCode;
    }

    public void setDisplayColorCode(@Nullable String displayColorCode) {
        this.displayColorCode = displayColorCode;
    }

    /**
     * Returns false when the highlight tag is EXTRA or ACTU, or when the content type is EXTRA; a
     * null tag passes. Example: contentType DISCIPLINE with no tag gives true, while the same
     * category tagged ACTU gives false.
     */
    public boolean includeDisciplineInResults() {
        return CategoryHighlighTag.EXTRA != this.highlighTag
                && ContentType.EXTRA != this.contentType()
                && CategoryHighlighTag.ACTU != this.highlighTag;
    }

    /**
     * && binds tighter than ||, so this means SUB_DISCIPLINE_ESSENTIALS, or SUB_DISCIPLINE
     * together with library ESSENTIALS. Example: SUB_DISCIPLINE with libraryType ESSENTIALS gives
     * true; SUB_DISCIPLINE with a null library type gives false.
     */
    public boolean isSubDisciplineEssentials() {
        return ContentType.SUB_DISCIPLINE_ESSENTIALS == contentType()
                || ContentType.SUB_DISCIPLINE == contentType() && CategoryLibraryType.ESSENTIALS == libraryType();
    }

    /**
     * Same shape as isSubDisciplineEssentials with the annals values: SUB_DISCIPLINE_ANNALS alone,
     * or SUB_DISCIPLINE with libraryType ANNALS.
     */
    public boolean isSubDisciplineAnnals() {
        return ContentType.SUB_DISCIPLINE_ANNALS == contentType()
                || ContentType.SUB_DISCIPLINE == contentType() && CategoryLibraryType.ANNALS == libraryType();
    }
}
