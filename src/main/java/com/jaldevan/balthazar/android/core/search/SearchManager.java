/*
 * Runs text search across every index of an Algolia application, limited by a filter built from
 * the user's profile and app id. The constructor starts an asynchronous listing of the indexes and
 * builds the filter. search stores the latest text, and searchInternal sends one multi-index query
 * only once indexes are loaded and no request is live. Each response becomes a list of HitResult
 * objects for the listener, after which any text entered meanwhile is searched. The single
 * currentRequest field tracks the live request, which pause cancels and resume restarts.
 */
package com.jaldevan.balthazar.android.core.search;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.algolia.search.saas.AlgoliaException;
import com.algolia.search.saas.Client;
import com.algolia.search.saas.CompletionHandler;
import com.algolia.search.saas.Index;
import com.algolia.search.saas.IndexQuery;
import com.algolia.search.saas.Query;
import com.algolia.search.saas.Request;
import com.cloudinary.utils.StringUtils;
import com.google.gson.internal.LinkedTreeMap;
import com.jaldevan.balthazar.android.core.model.user.UserProfile;
import com.jaldevan.balthazar.android.core.model.user.UserProfileField;
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

public class SearchManager {
    private static final String TAG = "SearchManager";
    private static final String KEY_FIELD_ID = "id";
    /**
     * Position within one index's hits after which an accepted hit stops reading that index.
     */
    private static final int MAX_ITEM_BY_INDEX = 10;

    private static final int NB_HITS_PER_PAGE = 20;

    private static String APP_ID = "YOUR_ALGOLIA_APP_ID";
    private static String API_KEY_STAGING = "YOUR_ALGOLIA_STAGING_API_KEY";
    private static String API_KEY_PROD = "YOUR_ALGOLIA_PROD_API_KEY";

    private final Client algoliaClient;
    private final List<Index> indexes;

    private SearchListener listener;
    private Request currentRequest;
    /**
     * Text waiting to be sent. It becomes null once a search takes it, and only the latest value
     * is kept while a request runs.
     */
    private String search;
    /**
     * Text of the request in flight, put back into search by pause so that resume can resend it.
     */
    private String runningSearch;
    private String filter;

    private SharedPreferencesUtils preferences;
    /**
     * True only after the index list loaded with at least one index; searches are not sent until
     * then.
     */
    private boolean isInitialized;

    public enum ALLOWED_TYPE {
        CATEGORY("category"),
        POST("post"),
        UNKNOWN("");
        String apiKey;

        ALLOWED_TYPE(String apiKey) {
            this.apiKey = apiKey;
        }
    }

    public enum ALLOWED_CONTENT_TYPE {
        COURSE("course"),
        EXERCISE("exercise"),
        UNKNOWN("");
        String apiKey;

        ALLOWED_CONTENT_TYPE(String apiKey) {
            this.apiKey = apiKey;
        }
    }

    /**
     * preferences must be set before setUpFilters, which reads the app id from it, and userProfile
     * must not be null. The index list loads asynchronously. A search made right after
     * construction is only stored, and it is sent by a later search or resume call.
     */
    public SearchManager(@NonNull SearchListener mListener, SharedPreferencesUtils preferences, UserProfile userProfile) {
        super();
        isInitialized = false;
        this.indexes = new ArrayList<>();
        algoliaClient = new Client(APP_ID, API_KEY_PROD);
        this.listener = mListener;
        this.preferences = preferences;

        setUpIndex();
        setUpFilters(userProfile.profileItemList());
    }

    /**
     * Maps each profile field that has a value to its valueId, then turns the allowed names, in
     * the listed order, into name:id terms. A String valueId gives one term and a List gives one
     * term per id; other types are dropped. For app id A, major m1 and specialty ids s1 and s2,
     * the result is (appIds:A) AND (major:m1 OR specialty:s1 OR specialty:s2). With no matching
     * field it is just (appIds:A).
     */
    private void setUpFilters(List<UserProfileField> userProfileFields) {
        Map<String, Object> userProfileFieldMap = new HashMap<>();
        List<String> profileFieldsAllowed = new ArrayList<>();
        profileFieldsAllowed.add("levelOfEducation");
        profileFieldsAllowed.add("currentDegree");
        profileFieldsAllowed.add("major");
        profileFieldsAllowed.add("branch");
        profileFieldsAllowed.add("minor");
        profileFieldsAllowed.add("obtainedDegree");
        profileFieldsAllowed.add("languageChoice");
        profileFieldsAllowed.add("optionalTeaching");
        profileFieldsAllowed.add("specialty");
        if (userProfileFields != null) {
            for (UserProfileField userProfileField : userProfileFields) {
                if (userProfileField.value() != null) {
                    userProfileFieldMap.put(userProfileField.name(), userProfileField.valueId());
                }
            }
        }

        List<String> queryFilterList = new ArrayList<>();
        List<String> subQueryFilterList = new ArrayList<>();
        for (String k : profileFieldsAllowed) {
            if (userProfileFieldMap.containsKey(k)) {
                if (userProfileFieldMap.get(k) instanceof String) {
                    subQueryFilterList.add(k + ":" + userProfileFieldMap.get(k));
                } else if (userProfileFieldMap.get(k) instanceof List) {
                    extractIdsFromMultichoicesField(subQueryFilterList, k, userProfileFieldMap.get(k));
                }
            }
        }
        queryFilterList.add("appIds:" + preferences.getAdamAppId());
        filter = "(" + StringUtils.join(queryFilterList, " AND ") + ")";
        if (!subQueryFilterList.isEmpty()) {
            filter += " AND (" + StringUtils.join(subQueryFilterList, " OR ") + ")";
        }
    }

    /**
     * Reads the value as a list of Gson maps and adds name:id for each element whose id entry is a
     * String; other elements are skipped. A failure logs and keeps the terms already added.
     */
    private void extractIdsFromMultichoicesField(List<String> subQueryFilterList, String userProfileFieldName, Object userProfileFieldObject) {
        try {
            List<?> userProfileFieldAsList = (List<?>) userProfileFieldObject;
            for (Object userProfileFieldChild : userProfileFieldAsList) {
                if (userProfileFieldChild instanceof LinkedTreeMap) {
                    LinkedTreeMap<?, ?> linkedTreeMap = (LinkedTreeMap<?, ?>) userProfileFieldChild;
                    Object id = linkedTreeMap.get(KEY_FIELD_ID);
                    if (id instanceof String) {
                        subQueryFilterList.add(userProfileFieldName + ":" + id);
                    }
                }
            }
        } catch (Exception ex) {
            Timber.e("Could not parse user field " + userProfileFieldName);
        }
    }

    /**
     * Replaces indexes with one cached Index per named item in the listing. An error, a missing
     * items array or an empty list leaves isInitialized false, so resume retries. A search stored
     * while this runs is not started from this callback.
     */
    private void setUpIndex() {
        isInitialized = false;
        currentRequest = algoliaClient.listIndexesAsync(new CompletionHandler() {
            @Override
            public void requestCompleted(JSONObject jsonObject, AlgoliaException e) {
                if (e == null) {
                    JSONArray indexesName = jsonObject.optJSONArray("items");
                    if (indexesName != null) {
                        indexes.clear();
                        for (int i = 0; i < indexesName.length(); i++) {
                            JSONObject idx = indexesName.optJSONObject(i);
                            if (idx != null) {
                                Index index = algoliaClient.getIndex(idx.optString("name"));
                                index.enableSearchCache();
                                indexes.add(index);
                            }
                        }
                    }
                    isInitialized = !indexes.isEmpty();
                } else {
                    isInitialized = false;
                }
                // Clears currentRequest so that hasARunningRequest no longer blocks searches.
                releaseRequest();
            }
        });
    }

    /**
     * If a request is running, the text waits until that request's callback calls searchInternal.
     * Null or empty text is never sent, and it also replaces any text still pending.
     */
    public void search(@Nullable final String text) {
        search = text;
        searchInternal();
    }

    private Query getQuery(@NonNull String text) {
        Query query = new Query(text);
        query.setHitsPerPage(NB_HITS_PER_PAGE);
        query.setFilters(filter);
        return query;
    }

    /**
     * The same Query, with the filter and 20 hits per page, is paired with each index into one
     * multi-query request. search is cleared before sending, so text entered during the request is
     * kept apart from the text being run.
     */
    private void searchInternal() {
        if (!isInitialized || isSearching() || TextUtils.isEmpty(search)) {
            return;
        }

        Query searchQuery = getQuery(search);
        final List<IndexQuery> queryList = new ArrayList<>();
        for (Index index : indexes) {
            queryList.add(new IndexQuery(index, searchQuery));
        }
        runningSearch = search;
        search = null;

        // The multi-query request is stored in currentRequest, so isSearching and pause see it.
        currentRequest = algoliaClient.multipleQueriesAsync(queryList, null, new CompletionHandler() {
            @Override
            public void requestCompleted(JSONObject jsonObject, AlgoliaException e) {
                if (e == null) {
                    List<HitResult> hitResults = new ArrayList<>();
                    JSONArray results = jsonObject.optJSONArray("results");
                    if (results != null) {
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject result = results.optJSONObject(i);

                            if (result != null) {
                                String indexName = result.optString("index");
                                if (!TextUtils.isEmpty(indexName)) {
                                    JSONArray hits = result.optJSONArray("hits");

                                    if (hits != null && hits.length() != 0) {
                                        for (int j = 0; j < hits.length(); j++) {
                                            JSONObject object = hits.optJSONObject(j);

                                            if (object != null) {
                                                String id = object.optString("id");
                                                ALLOWED_TYPE type = getTypeFromApiKey(object.optString("type"));
                                                ALLOWED_CONTENT_TYPE contentType = getContentTypeFromApiKey(object.optString("contentType"));
                                                String title = object.optString("title");
                                                // A hit is kept if it has a non-empty id and a known
                                                // type. A post also needs a known content type,
                                                // while a category is kept with any content type.
                                                if (!TextUtils.isEmpty(id) && type != ALLOWED_TYPE.UNKNOWN &&
                                                        !(type == ALLOWED_TYPE.POST && contentType == ALLOWED_CONTENT_TYPE.UNKNOWN)) {
                                                    hitResults.add(new HitResult(id, type, indexName, contentType, title));
                                                    // Only accepted hits end the loop. The first
                                                    // accepted hit at position 10 or later stops this
                                                    // index, so if every hit is accepted, positions 0 to
                                                    // 10, eleven hits, are kept.
                                                    if (j >= MAX_ITEM_BY_INDEX) {
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // An empty list means the request succeeded but no hit passed the checks; null
                    // below means it failed.
                    hitReceivedInternal(hitResults);
                } else {
                    hitReceivedInternal(null);
                }

                releaseRequest();
                // Sends any text stored while this request ran, so rapid input gives one request
                // at a time, always with the latest text.
                searchInternal();
            }
        });
    }

    /**
     * Compares the raw string with each constant's apiKey, so post gives POST. Empty or unmatched
     * strings give UNKNOWN, which means the loop never matches UNKNOWN's own empty key.
     */
    private ALLOWED_TYPE getTypeFromApiKey(@Nullable String apiKey) {
        if (TextUtils.isEmpty(apiKey)) {
            return ALLOWED_TYPE.UNKNOWN;
        }

        for (int i = 0; i < ALLOWED_TYPE.values().length; i++) {
            if (apiKey.equals(ALLOWED_TYPE.values()[i].apiKey)) {
                return ALLOWED_TYPE.values()[i];
            }
        }

        return ALLOWED_TYPE.UNKNOWN;
    }

    /**
     * Same lookup for contentType: course gives COURSE, and anything unmatched gives UNKNOWN.
     */
    private ALLOWED_CONTENT_TYPE getContentTypeFromApiKey(@Nullable String apiKey) {
        if (TextUtils.isEmpty(apiKey)) {
            return ALLOWED_CONTENT_TYPE.UNKNOWN;
        }

        for (int i = 0; i < ALLOWED_CONTENT_TYPE.values().length; i++) {
            if (apiKey.equals(ALLOWED_CONTENT_TYPE.values()[i].apiKey)) {
                return ALLOWED_CONTENT_TYPE.values()[i];
            }
        }

        return ALLOWED_CONTENT_TYPE.UNKNOWN;
    }

    private void hitReceivedInternal(@Nullable List<HitResult> hits) {
        if (listener != null) {
            listener.onHitReceived(hits);
        }
    }

    /**
     * Requires isInitialized, so the index-listing request, which also sits in currentRequest,
     * does not count as a search.
     */
    private boolean isSearching() {
        return isInitialized && hasARunningRequest();
    }

    /**
     * Restores the running text as pending unless newer text is already waiting. It then cancels
     * whatever request is live, including an unfinished index listing.
     */
    public void pause() {
        if (isSearching() && search == null) {
            search = runningSearch;
        }
        releaseRequest();
    }

    /**
     * Retries loading the index list only if it never succeeded; otherwise runs the pending
     * search, such as one that pause cancelled.
     */
    public void resume() {
        if (!isInitialized) {
            setUpIndex();
        } else {
            searchInternal();
        }
    }

    /**
     * A request stays in currentRequest after it ends until releaseRequest clears it, so the
     * cancelled and finished checks are needed.
     */
    private boolean hasARunningRequest() {
        return currentRequest != null && !currentRequest.isCancelled() && !currentRequest.isFinished();
    }

    /**
     * Cancels only a live request, but always drops the reference.
     */
    private void releaseRequest() {
        if (hasARunningRequest()) {
            currentRequest.cancel();
        }

        currentRequest = null;
    }

    public interface SearchListener {

        /**
         * Called when a search request completes.
         *
         * @param hits The list of hits after the search request, null if the request failed.
         */
        void onHitReceived(@Nullable List<HitResult> hits);
    }

    /**
     * One accepted hit. indexName tells which index it came from, and title is empty when the hit
     * has none, since optString returns an empty string for a missing key.
     */
    public class HitResult {
        public final String id;
        public final ALLOWED_TYPE type;
        public final ALLOWED_CONTENT_TYPE contentType;
        public final String indexName;
        public final String title;

        HitResult(@NonNull String id, @NonNull ALLOWED_TYPE type, @NonNull String indexName,
                  @NonNull ALLOWED_CONTENT_TYPE contentType, String title) {
            this.id = id;
            this.type = type;
            this.indexName = indexName;
            this.contentType = contentType;
            this.title = title;
        }
    }
}
