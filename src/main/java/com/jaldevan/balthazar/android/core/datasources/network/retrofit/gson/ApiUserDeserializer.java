/*
 * Deserializes an ApiUser whose "member" field may be a full object or just an id string. A Gson
 * that skips "member" binds every other field, then "member" is set by hand: an object is parsed
 * into ApiMember, while a non-null scalar such as "u7" becomes a new ApiMember with only id "u7".
 * An absent key, a JSON null, or a value TextUtils.isEmpty accepts leaves member as the skipped
 * field's initial value.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiMember;
import com.jaldevan.balthazar.android.core.datasources.network.entities.user.ApiUser;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.lang.reflect.Type;

public class ApiUserDeserializer implements JsonDeserializer<ApiUser> {

    private static final String FIELD_MEMBER = "member";

    @Override
    public ApiUser deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // The name match ignores case, so any field spelled "member" in another case is also left
        // for manual handling.
        final Gson gson = new GsonBuilder().addDeserializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return FIELD_MEMBER.equalsIgnoreCase(f.getName());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();

        final ApiUser apiUser = gson.fromJson(json, ApiUser.class);

        final JsonObject jsonObject = json.getAsJsonObject();

        if (jsonObject.has(FIELD_MEMBER)) {

            final JsonElement memberValue = jsonObject.get(FIELD_MEMBER);

            if (memberValue.isJsonObject()) {

                final JsonObject memberJson = memberValue.getAsJsonObject();

                // A plain Gson binds the object form by reflection with no custom adapters.
                final Gson memberGson = new Gson();

                apiUser.member = memberGson.fromJson(memberJson, new TypeToken<ApiMember>() {
                }.getType());

            } else if (!memberValue.isJsonNull()) {

                // Any non-null, non-object value lands here; a number such as 7 becomes the id
                // "7".
                final String memberId = memberValue.getAsString();

                // An empty id assigns nothing rather than creating a member with an empty id.
                if (!TextUtils.isEmpty(memberId)) {
                    apiUser.member = new ApiMember();
                    apiUser.member.id = memberId;
                }
            }
        }

        return apiUser;
    }
}
