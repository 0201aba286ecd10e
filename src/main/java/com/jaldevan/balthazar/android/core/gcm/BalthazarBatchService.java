/*
 * Pushes the logged-in user's identity and profile fields to the Batch SDK, after wiping whatever
 * Batch held before. setUserProperties always calls resetUserProperties first, so a null user
 * leaves Batch with no identifier, attributes or tags. For each profile field not on the
 * blacklist, a string value becomes an attribute, while a list of item maps becomes tags under the
 * field name, plus "id:subfieldId" tags under the field name with "Options" appended. All edits go
 * through one editor, which is saved once at the end.
 */
package com.jaldevan.balthazar.android.core.gcm;

import com.batch.android.Batch;
import com.batch.android.BatchUserDataEditor;
import com.jaldevan.balthazar.android.core.model.user.User;
import com.jaldevan.balthazar.android.core.model.user.UserProfile;
import com.jaldevan.balthazar.android.core.model.user.UserProfileField;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BalthazarBatchService {

    /**
     * Appended to the field name to form the tag collection for subfield pairs, so a field
     * "skills" gets its pairs under "skillsOptions".
     */
    private static final String SUBFIELDS_CUSTOM_KEY_SUFFIX = "Options";


    /**
     * Builds a new list on every call, and setUserProperties calls it once per field, so the check
     * is a linear scan of five names; fields with these names never reach Batch.
     */
    private static List<String> createMemberFieldBlacklistForBatch() {
        List<String> list = new ArrayList<>();

        list.add("address");
        list.add("address_2");
        list.add("phone");
        list.add("emailOriginal");
        list.add("emailResponse");

        return list;
    }


    /**
     * Order matters: the reset is saved before this editor is opened, so stale tags or attributes
     * from a previous user cannot survive even when the new profile has fewer fields.
     */
    public static void setUserProperties(User user) {
        //Reset to clear the previous attributes and put the new ones
        resetUserProperties();

        //User logged in
        if (user != null) {

            BatchUserDataEditor userDataEditor = Batch.User.editor();

            String memberId = user.memberId();

            // A null memberId leaves Batch with no identifier, because the reset already cleared
            // it.
            if (memberId != null) {
                userDataEditor.setIdentifier(memberId);
            }

            UserProfile userProfile = user.userProfile();
            if (userProfile != null) {

                List<UserProfileField> fieldList = userProfile.profileItemList();

                if (fieldList != null) {

                    for (int i=0 ; i < fieldList.size() ; i++) {
                        UserProfileField field = fieldList.get(i);

                        String key = field.name();
                        //If the key is blacklisted for Batch, then continue
                        if (createMemberFieldBlacklistForBatch().contains(key)) {
                            continue;
                        }

                        String value = null;
                        List<String> values = null;
                        List<String> subFieldValues = null;

                        Object fieldValue = field.value();
                        Object fieldValueId = field.valueId();
                        // A non-empty String valueId wins over value; an empty string falls
                        // through to the value fallback below.
                        if (fieldValueId instanceof String && !TextUtils.isEmpty((String)fieldValueId)) {
                            value = (String)fieldValueId;
                        }
                        else if (fieldValueId instanceof List) {

                            // Both lists are created even if no item qualifies; they stay empty
                            // and the size checks below then skip them.
                            values = new ArrayList<>();
                            subFieldValues = new ArrayList<>();
                            List rawList = (List)fieldValueId;
                            for (int j= 0 ; j < rawList.size() ; j++) {
                                Object itemObj = rawList.get(j);
                                // Entries that are not maps are skipped without error.
                                if (itemObj instanceof Map) {
                                    Map itemMap = (Map)itemObj;
                                    //Id of item
                                    Object objId = itemMap.get("id");
                                    // Records whether this item gave an id, so subfields are kept
                                    // only when they can be prefixed with it.
                                    boolean hasItemId = false;
                                    if (objId instanceof String) {
                                        hasItemId = true;
                                        values.add((String)objId);
                                    }

                                    //Subfields
                                    Object subfieldObjs = itemMap.get("subfieldIds");
                                    if (subfieldObjs instanceof List) {
                                        List subfieldIds = (List)subfieldObjs;
                                        for (int k = 0 ; k < subfieldIds.size() ; k++) {
                                            Object subFieldObject = subfieldIds.get(k);
                                            if (hasItemId && subFieldObject instanceof String) {
                                                // For example, id "12" with subfieldIds ["a", "b"]
                                                // adds "12:a" and "12:b".
                                                subFieldValues.add(((String) objId) + ":" + ((String) subFieldObject));
                                            }
                                        }
                                    }

                                }
                            }


                        }

                        // When valueId is a list and value is also a String, value is set here, so
                        // the field goes out as an attribute and its item ids are not sent as
                        // tags.
                        if (value == null && fieldValue instanceof String) {
                            value = (String)fieldValue;
                        }


                        //A single value is put as attribute, multiple values as tags
                        if (!TextUtils.isEmpty(value)) {
                            // The attribute path and the tag path exclude each other: tags are
                            // added only when no non-empty single value exists.
                            userDataEditor.setAttribute(key, value);
                        }
                        else if (values != null && values.size() > 0) {
                            for (int j=0 ; j < values.size() ; j++) {
                                userDataEditor.addTag(key, values.get(j));
                            }
                        }

                        //Add the subfield values, as custom key with suffix
                        if (subFieldValues != null && subFieldValues.size() > 0) {
                            for (int j =0 ; j<subFieldValues.size() ; j++) {
                                String item = subFieldValues.get(j);
                                // Subfield tags are added whichever path was taken above, so they
                                // can sit alongside a plain attribute.
                                userDataEditor.addTag(key + SUBFIELDS_CUSTOM_KEY_SUFFIX, item);
                            }
                        }

                    }

                }

            }

            // Don't forget to save the changes, or they won't apply
            userDataEditor.save();

        }

    }


    /**
     * Clears the identifier, attributes and tags in one editor and saves immediately; it runs even
     * when no new user follows.
     */
    public static void resetUserProperties() {
        Batch.User.editor()
                .setIdentifier(null)
                .clearAttributes()
                .clearTags()
                .save();

    }

}
