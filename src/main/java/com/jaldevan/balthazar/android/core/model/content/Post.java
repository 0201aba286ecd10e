/*
 * AutoValue value class for a post whose properties describe its text, type, links and
 * dimension-test settings. It also has public mutable fields for test spheres, analysis messages
 * and related lookups. Two create factories feed AutoValue_Post and differ in how the name slot
 * and the quizzesWithDimensions list are filled. The mutable fields sit outside the AutoValue
 * properties, so AutoValue leaves them out of equals, hashCode and toString; two posts with
 * different spheres or messages can still compare equal.
 */
package com.jaldevan.balthazar.android.core.model.content;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiTestAnalysisMessage;
import com.jaldevan.balthazar.android.core.datasources.network.entities.content.dimensionTest.ApiTestsSphere;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Represents a post object.
 */
@AutoValue
public abstract class Post implements ContentWithMedia, Parcelable {
    public static final String POST_DIMENSION_RESULT_DISPLAY_TYPE_RADAR = "radar";
    /**
     * Plain public ints, not set by either factory, so they hold 0 until a caller assigns them.
     */
    public int nbBestSpheresDisplay;
    public int nbWorstSpheresDisplay;
    public int maxAnalysisMessagesDisplay;
    /**
     * Each instance gets its own empty, mutable collections, so callers can add to them directly
     * without a null check.
     */
    public List<ApiTestsSphere> testSpheres = new ArrayList<ApiTestsSphere>();
    public List<ApiTestAnalysisMessage> testAnalysisMessages = new ArrayList<ApiTestAnalysisMessage>();
    public Map<String, Category> quizzesWithDimensionTestParentCategory = new HashMap();
    public Map<String, String> quizzesWithDimensionTesttParentSponsors = new HashMap();

    public static Post create(String id,
                              String title,
                              String content,
                              String longTitle,
                              String excerpt,
                              ContentType contentType,
                              AnnalsCorrectionInfo annalsCorrectionInfo,
                              List<ContentChild> mediaList,
                              List<ContentChild> linkedItemsList,
                              List<ContentChild> linkedParentsList,
                              boolean textToSpeech) {
        // longTitle goes into the second slot, which is the one name() returns.
        // quizzesWithDimensions is an immutable empty list, so adding to it throws
        // UnsupportedOperationException, and dimensionsResultDisplayType is null.
        return new AutoValue_Post(id, longTitle, title, content, excerpt, contentType,
                annalsCorrectionInfo, mediaList, linkedItemsList, linkedParentsList, textToSpeech,
                Collections.<String>emptyList(), null);
    }

    public static Post create(String id,
                              String name,
                              String title,
                              String content,
                              String excerpt,
                              ContentType contentType,
                              AnnalsCorrectionInfo annalsCorrectionInfo,
                              List<ContentChild> mediaList,
                              List<ContentChild> linkedItemsList,
                              List<ContentChild> linkedParentsList,
                              boolean textToSpeech,
                              List<String> quizzesWithDimensions,
                              String dimensionsResultDisplayType) {
        // A null quizzesWithDimensions is replaced with a new mutable ArrayList, so
        // quizzesWithDimensions() is not null for posts built here.
        return new AutoValue_Post(id, name, title, content, excerpt, contentType,
                annalsCorrectionInfo, mediaList, linkedItemsList, linkedParentsList, textToSpeech,
                quizzesWithDimensions == null ? new ArrayList() : quizzesWithDimensions,
                dimensionsResultDisplayType);
    }

    @Nullable
    public abstract AnnalsCorrectionInfo annalsCorrectionInfo();

    @Override
    public abstract String id();

    @Nullable
    public abstract String content();

    public abstract String title();

    public abstract String name();

    @Nullable
    public abstract List<ContentChild> linkedParentsList();

    public abstract List<ContentChild> linkedItemsList();

    @Override
    public abstract List<ContentChild> mediaList();

    @Nullable
    public abstract ContentType contentType();

    public abstract boolean textToSpeech();

    @Nullable
    public abstract String excerpt();

    public abstract List<String> quizzesWithDimensions();

    @Nullable
    public abstract String dimensionsResultDisplayType();

}
