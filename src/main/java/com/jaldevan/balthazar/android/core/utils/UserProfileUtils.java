/*
 * Reads and formats fields from the logged-in user's profile, a list of UserProfileField entries
 * whose values may be strings, lists or JSON-style maps. Lookups scan that list for the first name
 * matching case-insensitively and return either the value or its value id. Formatting helpers turn
 * list values made of name/subfield maps into display text, and build a summary of selected fields
 * for content reports. The boolean checks combine several such lookups with stored app identifiers
 * to decide on library access, app association and profile refresh.
 */
package com.jaldevan.balthazar.android.core.utils;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.google.gson.internal.LinkedTreeMap;
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource;
import com.jaldevan.balthazar.android.core.model.sponsors.Domain;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.model.user.UserProfile;
import com.jaldevan.balthazar.android.core.model.user.UserProfileField;
import com.jaldevan.balthazar.android.core.session.UserSessionManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UserProfileUtils {

    /**
     * Profile field names included in the report summary, in the order they are printed.
     */
    private static final List<String> FIELDS_TO_DISPLAY_FOR_REPORTING_CONTENT = Arrays.asList(
            "currentDegree",
            "branch",
            "levelOfEducation",
            "major",
            "minor"
    );
    private static final String FIELD_WISHED_DOMAIN = "wishedDomain";

    private UserProfileUtils(){

    }

    /**
     * Items that are not maps, or that have no String "name", are skipped entirely, and the
     * separator goes only between emitted items.
     */
    @NonNull
    public static String getStringValueForList(String fieldName, List value, String separator) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < value.size(); ++i) {
            Object item = value.get(i);
            if (item instanceof Map) {
                Object itemName = ((Map) item).get("name");
                if (itemName instanceof String) {
                    if (builder.length() > 0) {
                        builder.append(separator);
                    }
                    builder.append(UserProfileUtils.checkWishedDomainDisplayName(fieldName, (String) itemName));
                    // Subfield names go into a HashSet, so duplicates are dropped and their order
                    // in the output is not fixed.
                    Object subfieldNamesObj = ((Map) item).get("subfieldNames");
                    if (subfieldNamesObj instanceof List) {
                        List subfieldNames = (List) subfieldNamesObj;
                        Set<String> subfieldNameList = new HashSet<>();
                        for (int j = 0; j < subfieldNames.size(); ++j) {
                            Object subfieldNameItem = subfieldNames.get(j);
                            if (subfieldNameItem instanceof String) {
                                subfieldNameList.add((String) subfieldNameItem);
                            }
                        }
                        if (!subfieldNameList.isEmpty()) {
                            // For example, [{name: "Math", subfieldNames: ["Algebra"]}, {name:
                            // "Physics"}] with separator "\n" gives "Math (Algebra) \nPhysics".
                            builder.append(" (");
                            builder.append(android.text.TextUtils.join(", ", subfieldNameList));
                            builder.append(") ");
                        }
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * Only the wished-domain field, matched case-insensitively, has its item names passed through
     * Domain.removeMasterSuffix; other fields are returned unchanged.
     */
    public static String checkWishedDomainDisplayName(String fieldName, String itemName) {
        if (FIELD_WISHED_DOMAIN.equalsIgnoreCase(fieldName)) {
            return Domain.removeMasterSuffix(itemName);
        }
        return itemName;
    }

    /**
     * Returns one "- title : value" line per reporting field the user has filled, in the order of
     * the constant list, or "" when no user or profile is available.
     */
    public static String extractUserInfoForReportingContent( ILoginDatasource loginDatasource){

        StringBuilder fieldsSB = new StringBuilder();

        User user = loginDatasource.getLoggedUser();
        if(user != null && user.userProfile() != null && user.userProfile().profileItemList() != null){
            Map<String, Pair<String, String>> extractedFieldsMap = extractFieldsToDisplay(user.userProfile().profileItemList());
            for(String usefulFieldForReportingContent : FIELDS_TO_DISPLAY_FOR_REPORTING_CONTENT){
                // This is an exact-case map lookup, unlike the case-insensitive name matching used
                // elsewhere in this class.
                Pair<String, String> fieldPair = extractedFieldsMap.get(usefulFieldForReportingContent);
                if(fieldPair != null){
                    fieldsSB.append("- ")
                            .append(fieldPair.first)
                            .append(" : ")
                            .append(fieldPair.second)
                            .append("\n");
                }
            }
        }

        return fieldsSB.toString();

    }

    /**
     * Keys results by field name; null fields, empty strings and values that are neither String
     * nor List are left out, and a repeated name keeps the last one.
     */
    private static Map<String, Pair<String, String>> extractFieldsToDisplay(List<UserProfileField> userProfileFieldList){
        Map<String, Pair<String, String>> fieldPairMap = new HashMap<>();

        String fieldValue;
        Object valueObj;
        int length = userProfileFieldList.size();
        UserProfileField profileField;

        for(int i = 0 ; i < length; i++){
            profileField = userProfileFieldList.get(i);
            if(profileField == null){
                continue;
            }
            fieldValue = null;
            valueObj = profileField.value();
            if (valueObj instanceof String) {
                String valueStr = (String)valueObj;
                if(!TextUtils.isEmpty(valueStr)){
                    fieldValue = valueStr;
                }
            } else if (valueObj instanceof List) {
                // List values are joined with newlines, so one report line can span several lines.
                fieldValue = UserProfileUtils.getStringValueForList(profileField.name(), (List)valueObj, "\n");
            }
            if (!TextUtils.isEmpty(fieldValue)) {
                fieldPairMap.put(profileField.name(), new Pair<>(profileField.title(), fieldValue));
            }

        }
        return fieldPairMap;
    }

    /**
     * Returns the first "levelOfEducation" field whose value is a String; a match with a
     * non-String value is passed over, and "" means nothing was found.
     */
    public static String getUserLevelOfEducationDisplay(ILoginDatasource loginDatasource) {
        User user = loginDatasource.getLoggedUser();
        if(user != null && user.userProfile() != null && user.userProfile().profileItemList() != null){
            for(UserProfileField userProfileField : user.userProfile().profileItemList()){
                if("levelOfEducation".equalsIgnoreCase(userProfileField.name())){
                    if(userProfileField.value() instanceof String){
                        return (String) userProfileField.value();
                    }
                }
            }
        }

        return "";

    }

    /**
     * Returns the value of the first field whose name matches case-insensitively; fieldName must
     * be non-null, and a null result does not tell an absent field from a null value.
     */
    public static Object getValueForField(ILoginDatasource loginDatasource, String fieldName){
        User user = loginDatasource.getLoggedUser();
        if(user != null && user.userProfile() != null && user.userProfile().profileItemList() != null){
            for(UserProfileField userProfileField : user.userProfile().profileItemList()){
                if(fieldName.equalsIgnoreCase(userProfileField.name())){
                    return userProfileField.value();
                }
            }
        }
        return null;
    }

    public static Object getValueForField(User user, String fieldName){
        if(user != null && user.userProfile() != null && user.userProfile().profileItemList() != null){
            for(UserProfileField userProfileField : user.userProfile().profileItemList()){
                if(fieldName.equalsIgnoreCase(userProfileField.name())){
                    return userProfileField.value();
                }
            }
        }
        return null;
    }

    public static Object getValueForField(UserProfile userProfile, String fieldName){
        if(userProfile != null && userProfile.profileItemList() != null){
            for(UserProfileField userProfileField : userProfile.profileItemList()){
                if(fieldName.equalsIgnoreCase(userProfileField.name())){
                    return userProfileField.value();
                }
            }
        }
        return null;
    }

    /**
     * Same lookup as the UserProfile overload, reached through the user's profile.
     */
    public static Object getValueIdForField(User user, String fieldName){
        if(user != null){
            return getValueIdForField(user.userProfile(), fieldName);
        }
        return null;
    }

    /**
     * Like getValueForField but returns the field's value id instead of its value.
     */
    public static Object getValueIdForField(UserProfile userProfile, String fieldName){
        if(userProfile != null && userProfile.profileItemList() != null){
            for(UserProfileField userProfileField : userProfile.profileItemList()){
                if(fieldName.equalsIgnoreCase(userProfileField.name())){
                    return userProfileField.valueId();
                }
            }
        }
        return null;
    }

    public static Object getValueIdForField(ILoginDatasource loginDatasource, String fieldName){
        User user = loginDatasource.getLoggedUser();
        if(user != null && user.userProfile() != null && user.userProfile().profileItemList() != null){
            for(UserProfileField userProfileField : user.userProfile().profileItemList()){
                if(fieldName.equalsIgnoreCase(userProfileField.name())){
                    return userProfileField.valueId();
                }
            }
        }
        return null;
    }

    /**
     * Gathers the map entries of every field matching infoTag, not just the first, keeping only
     * elements that are Gson LinkedTreeMaps; other elements are dropped.
     */
    public static List<LinkedTreeMap<String, Object>> getTreeMapInfoList(UserSessionManager userSessionManager, String infoTag){
        List<LinkedTreeMap<String, Object>> linkedTreeMapList = new ArrayList<>();

        User user = userSessionManager.getLoggedUser();
        if(user != null && user.userProfile() != null && user.userProfile().profileItemList() != null){
            for(UserProfileField userProfileField : user.userProfile().profileItemList()){
                if(infoTag.equalsIgnoreCase(userProfileField.name())){
                    if(userProfileField.value() instanceof  List){
                        List valueList = (List) userProfileField.value();
                        if(valueList != null) {
                            for (Object singleTreeMapAsObj : valueList) {
                                if (singleTreeMapAsObj instanceof LinkedTreeMap) {
                                    linkedTreeMapList.add((LinkedTreeMap<String, Object>)singleTreeMapAsObj);
                                }
                            }
                        }
                    }
                }
            }
        }
        return linkedTreeMapList;
    }

    /**
     * True only when the user has no value id for either "associatedAppId" or
     * "userAssociatedAppId" and a multi-app id is stored in preferences.
     */
    public static boolean isUserNeedFreeLibrary(ILoginDatasource loginDatasource, SharedPreferencesUtils sharedPreferencesUtils){
        Object userAssociatedAppIdObj = UserProfileUtils.getValueIdForField(loginDatasource, "userAssociatedAppId");
        Object associatedAppIdObj = UserProfileUtils.getValueIdForField(loginDatasource, "associatedAppId");
        boolean userNeedFreeEbook;
        userNeedFreeEbook = ( associatedAppIdObj == null && userAssociatedAppIdObj == null && sharedPreferencesUtils.getMultiAppId() != null );
        return userNeedFreeEbook;
    }

    /**
     * Requires both an app id and a cached API key value id, and compares the app id's string form
     * case-insensitively with the stored app id.
     */
    public static boolean isAppAssociationExistsForThisApp(ILoginDatasource loginDatasource, SharedPreferencesUtils sharedPreferencesUtils){
        Object associatedAppIdObj = UserProfileUtils.getValueIdForField(loginDatasource, "associatedAppId");
        Object associatedAppCachedApiKeyObj = UserProfileUtils.getValueIdForField(loginDatasource, "associatedAppCachedApiKey");
        return ( associatedAppIdObj != null && associatedAppCachedApiKeyObj != null && associatedAppIdObj.toString().equalsIgnoreCase(sharedPreferencesUtils.getAdamAppId()));
    }

    /**
     * True when "refreshProfiling" is a map with a non-empty String under "step", whatever the
     * step is.
     */
    public static boolean checkMustRefreshProfilingStep(ILoginDatasource loginDatasource){
        Object refreshProfillingRawObject = UserProfileUtils.getValueForField(loginDatasource, "refreshProfiling");
        if(refreshProfillingRawObject instanceof  LinkedTreeMap){
            Object profilingStepUserObj = ((LinkedTreeMap) refreshProfillingRawObject).get("step");
            if(profilingStepUserObj instanceof String && !android.text.TextUtils.isEmpty((String) profilingStepUserObj) ){
                return true;
            }
        }
        return false;
    }

    /**
     * Stricter than checkMustRefreshProfilingStep: the step must equal "all", ignoring case.
     */
    public static boolean checkMustRefreshProfilingAll(ILoginDatasource loginDatasource){
        Object refreshProfillingRawObject = UserProfileUtils.getValueForField(loginDatasource, "refreshProfiling");
        if(refreshProfillingRawObject instanceof  LinkedTreeMap){
            Object profilingStepUserObj = ((LinkedTreeMap) refreshProfillingRawObject).get("step");
            if(profilingStepUserObj instanceof String && !android.text.TextUtils.isEmpty((String) profilingStepUserObj)
                    && "all".equalsIgnoreCase(profilingStepUserObj.toString()) ){
                return true;
            }
        }
        return false;
    }

    /**
     * True if either the display name or the avatar value id is missing, or if both are Strings
     * and either is empty; a non-String value that is present gives false.
     */
    public static boolean checkMustRefreshDisplayNameAndAvatar(ILoginDatasource loginDatasource) {
        Object displayNameAsObj = UserProfileUtils.getValueForField(loginDatasource, "displayName");
        Object avatarValueId = UserProfileUtils.getValueIdForField(loginDatasource, "avatar");
        return (displayNameAsObj == null || avatarValueId == null ||
                        (   (displayNameAsObj instanceof String && avatarValueId instanceof String)
                                && ( android.text.TextUtils.isEmpty( (String) displayNameAsObj) || android.text.TextUtils.isEmpty((String) avatarValueId)  ) )
                        );
    }
}
