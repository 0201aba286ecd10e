/*
 * Deserializes an ApiMyFutureBox whose "children" array may contain either sponsors or nested
 * boxes. A Gson that skips "children" binds the remaining fields, then the array is read from the
 * raw JSON and typed by its first element: a contentType of "sponsors" in any case parses every
 * element as ApiSponsor, while anything else, including an absent or null contentType, parses
 * every element as ApiMyFutureBox through a new instance of this deserializer. That second branch
 * recurses, so boxes inside boxes are handled the same way at every level. Any failure while
 * reading children is logged and leaves children empty; the box itself is still returned.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.jaldevan.balthazar.android.core.datasources.network.entities.myfuture.ApiMyFutureBox;
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsor;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ApiMyFutureBoxDeserializer implements JsonDeserializer<ApiMyFutureBox> {

    private static final String FIELD_CONTENT_TYPE = "contentType";
    private static final String FIELD_CHILDREN = "children";

    @Override
    public ApiMyFutureBox deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // Excluding the field named "children" (case ignored) leaves it unbound by reflection so
        // the code below can decide its element type.
        final Gson gsonApiBox = new GsonBuilder().addDeserializationExclusionStrategy(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return FIELD_CHILDREN.equalsIgnoreCase(f.getName());
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();

        final ApiMyFutureBox myFutureBox = gsonApiBox.fromJson(json, ApiMyFutureBox.class);

        final JsonObject jsonObject = json.getAsJsonObject();

        // Set before the try so callers see an empty list, not null, when the array is missing,
        // null, not an array, empty or fails to parse.
        myFutureBox.children = new ArrayList<>();

        try {

            if (jsonObject.has(FIELD_CHILDREN)) {
                final JsonElement childrenJson = jsonObject.get(FIELD_CHILDREN);

                // Requires at least one element because the first one is read below to choose the
                // type.
                if (!childrenJson.isJsonNull() && childrenJson.isJsonArray() && childrenJson.getAsJsonArray().size() > 0) {

                    final JsonArray childArray = childrenJson.getAsJsonArray();

                    // A first element that is not an object throws here and ends in the catch with
                    // children empty.
                    final JsonObject firstChild = childrenJson.getAsJsonArray().get(0).getAsJsonObject();

                    // The has() check means a first child without contentType falls through to the
                    // box branch; for example {"contentType":"Sponsors"} selects sponsors and
                    // {"title":"x"} selects boxes.
                    final boolean isChildArrayOfSponsors = firstChild.has(FIELD_CONTENT_TYPE)
                            && !(firstChild.get(FIELD_CONTENT_TYPE).isJsonNull())
                            && "sponsors".equalsIgnoreCase(firstChild.get(FIELD_CONTENT_TYPE).getAsString());

                    if (isChildArrayOfSponsors) {

                        // A plain Gson is used, so ApiSponsor elements are bound by reflection
                        // with no custom adapter from this file.
                        final Gson gsonApiList = new Gson();

                        final List<ApiSponsor> sponsorChildren = gsonApiList.fromJson(childArray, new TypeToken<ArrayList<ApiSponsor>>() {
                        }.getType());

                        myFutureBox.children.addAll(sponsorChildren);

                    } else {

                        // A new instance of this deserializer is registered for ApiMyFutureBox so
                        // each nested box gets its own children resolved by the same rules.
                        final Gson gsonApiBoxList = new GsonBuilder().addDeserializationExclusionStrategy(new ExclusionStrategy() {
                            @Override
                            public boolean shouldSkipField(FieldAttributes f) {
                                return FIELD_CHILDREN.equalsIgnoreCase(f.getName());
                            }

                            @Override
                            public boolean shouldSkipClass(Class<?> clazz) {
                                return false;
                            }
                        }).registerTypeAdapter(ApiMyFutureBox.class, new ApiMyFutureBoxDeserializer()).create();

                        final List<ApiMyFutureBox> myFutureBoxChildren = gsonApiBoxList.fromJson(childArray, new TypeToken<ArrayList<ApiMyFutureBox>>() {
                        }.getType());

                        myFutureBox.children.addAll(myFutureBoxChildren);

                    }
                }
            }
        } catch (Exception e) {
            // Because addAll only runs after a full list is parsed, children never holds a partial
            // result here.
            Timber.e("Could not parse children field of ApiMyFutureBox");
        }

        return myFutureBox;
    }
}
