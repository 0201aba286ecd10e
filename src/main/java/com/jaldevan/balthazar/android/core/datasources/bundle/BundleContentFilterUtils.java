/*
 * Decides whether filterable content applies to a user by matching the content's JSON filter
 * indexes against ids taken from the user's profile. The three getUserMemberValues overloads build
 * the user side from a stored UserProfile, from raw profiling answers, or from the logged-in user
 * of a UserSessionManager. That user side is a map from index key to a list of ids.
 * getMemberIndexName turns profile field names into those keys. shouldKeepContent then requires at
 * least one shared id for each key in the content's filters. Wished domains add their subfield ids
 * under a second key of their own.
 */
package com.jaldevan.balthazar.android.core.datasources.bundle;

import com.jaldevan.balthazar.android.core.datasources.network.entities.content.AbstractApiFilterableContent;
import com.jaldevan.balthazar.android.core.datasources.network.entities.forms.ApiPostFormSelectWithSubFields;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.model.user.UserProfile;
import com.jaldevan.balthazar.android.core.model.user.UserProfileField;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public final class BundleContentFilterUtils {

    /**
     * These keys must equal the keys used in the content's filtersIndexes JSON, because
     * shouldKeepContent looks up user values by the JSON key.
     */
    private static final String MEMBER_LEVEL_OF_EDUCATIONS_INDEX = "memberLevelOfEducationsIndex";
    private static final String MEMBER_CURRENT_DEGREES_INDEX = "memberCurrentDegreesIndex";
    private static final String MEMBER_CURRENT_DEGREE_FIELDS_INDEX = "memberCurrentDegreeFieldsIndex";
    private static final String MEMBER_CURRENT_EXAMS_INDEX = "memberCurrentExamsIndex";
    private static final String MEMBER_OBTAINED_DEGREES_INDEX = "memberObtainedDegreesIndex";
    private static final String MEMBER_BRANCHES_INDEX = "memberBranchesIndex";
    private static final String MEMBER_MAJORS_INDEX = "memberMajorsIndex";
    private static final String MEMBER_MINORS_INDEX = "memberMinorsIndex";
    private static final String MEMBER_WISHED_DOMAINS_INDEX = "memberWishedDomainsIndex";
    /**
     * getMemberIndexName has no case for this key; it is only filled with the subfield ids of
     * wished-domain items.
     */
    private static final String MEMBER_WISHED_DOMAIN_OPTIONS_INDEX = "memberWishedDomainOptionsIndex";
    private static final String MEMBER_CURRENT_SCHOOLS_INDEX = "memberCurrentSchoolsIndex";
    private static final String MEMBER_SPECIALTIES_INDEX = "memberSpecialtiesIndex";
    private static final String MEMBER_OPTIONAL_TEACHINGS_INDEX = "memberOptionalTeachingsIndex";
    private static final String MEMBER_LANGUAGE_CHOICE_INDEX = "memberLanguageChoicesIndex";
    private static final String MEMBER_STATES_INDEX = "memberStatesIndex";
    private static final String MEMBER_COUNTRIES_INDEX = "memberCountriesIndex";

    private BundleContentFilterUtils() {
        // private constructor for utils class
    }


    /**
     * Combines keys with AND and the values inside a key with OR. Example: filters
     * {"memberBranchesIndex":["a","b"],"memberMajorsIndex":["m1"]} against user
     * {memberBranchesIndex:[b], memberMajorsIndex:[m2]} gives branches {b} but majors empty, so
     * the content is dropped. An empty filter object keeps the content.
     */
    public static boolean shouldKeepContent(AbstractApiFilterableContent contentObject,
                                            Map<String, List<String>> userMemberValues) {
        // Unfiltered content is kept even when userMemberValues is null.
        if (!contentObject.filteredByMemberFields) {
            return true;
        }
        // Filtered content is dropped when the user has no values at all.
        if (userMemberValues == null) {
            return false;
        }

        boolean shouldKeep = true;
        JSONObject filterObject;

        try {
            // A malformed JSON string, or a key whose value is not an array, throws and ends up in
            // the catch below, which drops the content.
            filterObject = new JSONObject(contentObject.filtersIndexes);
            Iterator<?> filterKeys = filterObject.keys();
            while (filterKeys.hasNext()) {
                String key = (String) filterKeys.next();
                List<String> userIndexValues = userMemberValues.get(key);
                // A key the user has no ids for excludes the content, whatever values the content
                // lists for that key.
                if (userIndexValues == null || userIndexValues.isEmpty()) {
                    shouldKeep = false;
                    break;
                }
                // toList builds a fresh list, so retainAll changes only that copy and leaves the
                // JSON untouched. What remains is the intersection.
                List<String> objectIndexValues = toList(filterObject.getJSONArray(key));
                objectIndexValues.retainAll(userIndexValues);
                if (objectIndexValues.isEmpty()) {
                    shouldKeep = false;
                    break;
                }
            }
        } catch (Exception e) {
            // Any failure while reading the filters hides the content rather than showing it.
            shouldKeep = false;
            Timber.e("Could not check filtersIndexes for object of type " + (contentObject != null ? contentObject.getClass().getSimpleName() : "?"));
        }
        return shouldKeep;
    }

    /**
     * Builds the key-to-ids map from a stored profile. Fields whose names have no index key are
     * skipped. A later field that maps to the same key overwrites an earlier one, because the map
     * is filled with put.
     */
    public static Map<String, List<String>> getUserMemberValues(UserProfile userProfile) {
        Map<String, List<String>> userMemberValues = new HashMap<>();
        if (userProfile != null && userProfile.profileItemList() != null) {
            for (UserProfileField profileField : userProfile.profileItemList()) {
                try {
                    String indexName = getMemberIndexName(profileField.name());
                    // The test checks that value() is a String, but the id stored comes from
                    // valueId(). If valueId() is not a String, the cast throws and only this field
                    // is skipped.
                    if (indexName != null && profileField.value() != null && profileField.value() instanceof String) {

                        userMemberValues.put(indexName, Collections.singletonList((String) profileField.valueId()));

                    } else if (indexName != null && profileField.valueId() != null && profileField.valueId() instanceof List && ((List) profileField.valueId()).size() > 0) {

                        List<String> idList = new ArrayList<>();
                        List<String> subfieldIdList = new ArrayList<>();

                        for (Object item : (List) profileField.valueId()) {
                            if (item instanceof Map) {
                                Object idValue = ((Map) item).get("id");
                                if (idValue instanceof String) {
                                    idList.add((String) idValue);
                                }
                                Object subfieldIdsValue = ((Map) item).get("subfieldIds");
                                if (subfieldIdsValue instanceof List) {
                                    // The elements of subfieldIds are added unchecked, without
                                    // testing that each one is a String.
                                    subfieldIdList.addAll((Collection<? extends String>) subfieldIdsValue);
                                }
                            }
                        }
                        // The list is stored even when no item had a String id, which yields an
                        // empty list. shouldKeepContent treats an empty list like a missing key.
                        userMemberValues.put(indexName, idList);

                        // if is a wishedDomain field, we put all subfield ids separately to filter with the possibly different field "memberWishedDomainOptionsIndex"
                        if (MEMBER_WISHED_DOMAINS_INDEX.equalsIgnoreCase(indexName)) {
                            // Subfield ids are stored under their own key, so content can be
                            // filtered on domain options separately from domains.
                            userMemberValues.put(MEMBER_WISHED_DOMAIN_OPTIONS_INDEX, subfieldIdList);
                        }

                    }

                } catch (Exception e) {
                    Timber.e("Could not parse user's profiling field");
                }
            }
        }

        Timber.i("userMemberValues from  userProfile = " + userMemberValues.toString());
        return userMemberValues;
    }

    /**
     * Builds the same map from raw profiling answers keyed by field name. A String value becomes a
     * one-element list, a List value goes through extraMultipleIdsForEntry, and any other value
     * type is ignored.
     */
    public static Map<String, List<String>> getUserMemberValues(Map<String, Object> userProfilingValues) {
        Map<String, List<String>> userMemberValues = new HashMap<>();
        if (userProfilingValues != null) {
            for (Map.Entry<String, Object> entry : userProfilingValues.entrySet()) {
                try {
                    String indexName = getMemberIndexName(entry.getKey());
                    if (indexName != null) {
                        if (entry.getValue() instanceof String) {
                            userMemberValues.put(indexName, Collections.singletonList((String) entry.getValue()));
                        } else if (entry.getValue() instanceof List) {
                            extraMultipleIdsForEntry(userMemberValues, entry, indexName);
                        }
                    }
                } catch (Exception e) {
                    Timber.e("Could not parse user's profiling field");
                }
            }
        }

        Timber.i("userMemberValues from profiling = " + userMemberValues.toString());
        return userMemberValues;
    }

    /**
     * With no logged user, the result is an empty map rather than null. shouldKeepContent still
     * drops filtered content in that case, because every key lookup misses.
     */
    public static Map<String, List<String>> getUserMemberValues(UserSessionManager userSessionManager) {
        Map<String, List<String>> userMemberValues = new HashMap<>();
        User loggedUser = userSessionManager.getLoggedUser();
        if (loggedUser != null) {
            userMemberValues = getUserMemberValues(loggedUser.userProfile());
        }

        Timber.i("userMemberValues from local profile = " + userMemberValues.toString());
        return userMemberValues;
    }

    /**
     * Accepts lists that mix ApiPostFormSelectWithSubFields items, which contribute their id and
     * any subfieldIds, and plain String ids. Other item types are skipped.
     */
    private static void extraMultipleIdsForEntry(Map<String, List<String>> userMemberValues, Map.Entry<String, Object> entry, String indexName) {
        List<?> values = (List<?>) entry.getValue();
        List<String> idList = new ArrayList<>();
        List<String> subfieldIdList = new ArrayList<>();

        for (Object item : values) {
            if (item instanceof ApiPostFormSelectWithSubFields) {
                ApiPostFormSelectWithSubFields item2 = (ApiPostFormSelectWithSubFields) item;
                idList.add(item2.id);
                if (item2.subfieldIds != null) {
                    subfieldIdList.addAll((item2).subfieldIds);
                }
            } else if (item instanceof String) {
                idList.add((String) item);
            }
        }
        userMemberValues.put(indexName, idList);

        // if is a wishedDomain field, we put all subfield ids separatly to filter with the possibly different field "memberWishedDomainOptionsIndex"
        if (MEMBER_WISHED_DOMAINS_INDEX.equalsIgnoreCase(indexName)) {
            // Mirrors the UserProfile path, so both sources produce the same key for domain
            // options.
            userMemberValues.put(MEMBER_WISHED_DOMAIN_OPTIONS_INDEX, subfieldIdList);
        }
    }

    /**
     * Maps a profiling field name to its index key, or returns null for an unknown name, which
     * callers skip. A null name makes the String switch throw; the callers' try blocks catch that.
     */
    private static String getMemberIndexName(String name) {
        String indexName = null;
        switch (name) {
            case "levelOfEducation":
                indexName = MEMBER_LEVEL_OF_EDUCATIONS_INDEX;
                break;
            case "currentDegree":
                indexName = MEMBER_CURRENT_DEGREES_INDEX;
                break;
            case "currentDegreeField":
                indexName = MEMBER_CURRENT_DEGREE_FIELDS_INDEX;
                break;
            case "currentExam":
                indexName = MEMBER_CURRENT_EXAMS_INDEX;
                break;
            case "obtainedDegree":
                indexName = MEMBER_OBTAINED_DEGREES_INDEX;
                break;
            case "branch":
                indexName = MEMBER_BRANCHES_INDEX;
                break;
            case "major":
                indexName = MEMBER_MAJORS_INDEX;
                break;
            case "minor":
                indexName = MEMBER_MINORS_INDEX;
                break;
            case "country":
                indexName = MEMBER_COUNTRIES_INDEX;
                break;
            case "state":
                indexName = MEMBER_STATES_INDEX;
                break;
            case "currentSchool":
                indexName = MEMBER_CURRENT_SCHOOLS_INDEX;
                break;
            case "specialty":
                indexName = MEMBER_SPECIALTIES_INDEX;
                break;
            case "optionalTeaching":
                indexName = MEMBER_OPTIONAL_TEACHINGS_INDEX;
                break;
            case "languageChoice":
                indexName = MEMBER_LANGUAGE_CHOICE_INDEX;
                break;
            case "wishedDomain":
                indexName = MEMBER_WISHED_DOMAINS_INDEX;
                break;
        }
        return indexName;
    }

    /**
     * An element that fails to convert is logged and left out, so the list can be shorter than the
     * array. getString coerces non-string values, such as numbers, to their string form.
     */
    private static List<String> toList(JSONArray jsonArray) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                list.add(jsonArray.getString(i));
            } catch (JSONException e) {
                Timber.e("Could not parse filterIndexes");
            }
        }
        return list;
    }

}
