/*
 * Deserializes an ApiSponsor whose "sponsorId" may arrive either as an object or as a plain
 * string. All other fields are bound by a Gson that skips "sponsorId"; that field is then set from
 * the raw JSON. An object is parsed into an ApiSponsorId, while a non-null scalar such as "42"
 * becomes a new ApiSponsorId with id "42". A JSON null, an absent key, or a string that
 * TextUtils.isEmpty accepts leaves the field with whatever value the skipped field starts with.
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
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsor;
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorId;
import com.jaldevan.balthazar.android.core.utils.TextUtils;

import java.lang.reflect.Type;

@Deprecated
public class ApiSponsorDeserializer implements JsonDeserializer<ApiSponsor> {

    private static final String FIELD_SPONSOR_ID = "sponsorId";

    @Override
    public ApiSponsor deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // Skipping the field by name, case ignored, stops reflection from failing on a string
        // where an object type is declared.
        final Gson gson = new GsonBuilder().addDeserializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return FIELD_SPONSOR_ID.equalsIgnoreCase(f.getName());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();

        final ApiSponsor apiSponsor = gson.fromJson(json, ApiSponsor.class);

        final JsonObject jsonObject = json.getAsJsonObject();

        if (jsonObject.has(FIELD_SPONSOR_ID)) {

            final JsonElement sponsorIdValue = jsonObject.get(FIELD_SPONSOR_ID);

            // The object form is bound field by field into ApiSponsorId with a plain Gson.
            if (sponsorIdValue.isJsonObject()) {

                final JsonObject sponsorIdJson = sponsorIdValue.getAsJsonObject();

                final Gson gsonApiSponsor = new Gson();

                apiSponsor.sponsorId = gsonApiSponsor.fromJson(sponsorIdJson, new TypeToken<ApiSponsorId>() {
                }.getType());

            } else if (!sponsorIdValue.isJsonNull()) {

                // Reached for any non-null, non-object value, so a number such as 42 is read as
                // the string "42".
                final String sponsorIdStringValue = sponsorIdValue.getAsString();

                // Only a non-empty string creates an ApiSponsorId; otherwise nothing is assigned.
                if (!TextUtils.isEmpty(sponsorIdStringValue)) {
                    apiSponsor.sponsorId = new ApiSponsorId();
                    apiSponsor.sponsorId.id = sponsorIdStringValue;
                }
            }
        }

        return apiSponsor;
    }
}
