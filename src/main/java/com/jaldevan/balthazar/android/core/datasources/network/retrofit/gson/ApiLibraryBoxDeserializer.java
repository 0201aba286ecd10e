/*
 * Deserializes an ApiLibraryBox whose "children" array may hold either books or further boxes. The
 * plain fields are bound first by a Gson that excludes "children"; the array is then rebuilt by
 * hand from the raw JSON. The first element's contentType decides the element type of the whole
 * array: "librarybook" in any case yields ApiLibraryBook entries, anything else yields
 * ApiLibraryBox entries parsed through a new instance of this same deserializer, so nesting is
 * resolved recursively to any depth. Failures while reading children are logged and swallowed, so
 * the box is still returned with its plain fields and an empty children list.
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
import com.jaldevan.balthazar.android.core.datasources.network.entities.library.ApiLibraryBook;
import com.jaldevan.balthazar.android.core.datasources.network.entities.library.ApiLibraryBox;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@Deprecated
public class ApiLibraryBoxDeserializer implements JsonDeserializer<ApiLibraryBox> {

    private static final String FIELD_CONTENT_TYPE = "contentType";
    private static final String FIELD_CHILDREN = "children";

    @Override
    public ApiLibraryBox deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {

        // A fresh Gson is built on each call; skipping any field named "children", compared
        // without case, keeps reflection from binding the mixed-type array so it can be filled
        // below.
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

        final ApiLibraryBox apiLibraryBox = gsonApiBox.fromJson(json, ApiLibraryBox.class);

        final JsonObject jsonObject = json.getAsJsonObject();
        // Reset before parsing so the result has an empty list rather than null when the key is
        // absent, null, not an array, empty or unparseable.
        apiLibraryBox.children = new ArrayList<>();

        try {

            if (jsonObject.has(FIELD_CHILDREN)) {
                final JsonElement childrenJson = jsonObject.get(FIELD_CHILDREN);

                // The size check matters because the first element is read next to pick the type.
                if (!childrenJson.isJsonNull() && childrenJson.isJsonArray() && childrenJson.getAsJsonArray().size() > 0) {

                    final JsonArray childArray = childrenJson.getAsJsonArray();

                    // Throws if the first element is not an object; the catch below turns that
                    // into an empty children list.
                    final JsonObject firstChild = childrenJson.getAsJsonArray().get(0).getAsJsonObject();

                    // Only the first element is inspected, so a first child with contentType
                    // "LibraryBook" makes every element parse as a book, while "folder" or any
                    // other value makes every element parse as a box.
                    final boolean isChildArrayOfBooks = !(firstChild.get(FIELD_CONTENT_TYPE).isJsonNull())
                            && "librarybook".equalsIgnoreCase(firstChild.get(FIELD_CONTENT_TYPE).getAsString());

                    if (isChildArrayOfBooks) {

                        // A plain Gson with no adapters, so book fields are bound directly by
                        // reflection.
                        final Gson gsonApiList = new Gson();

                        final List<ApiLibraryBook> apiLibraryBookChildren = gsonApiList.fromJson(childArray, new TypeToken<ArrayList<ApiLibraryBook>>() {
                        }.getType());

                        apiLibraryBox.children.addAll(apiLibraryBookChildren);

                    } else {

                        // Registering this deserializer for ApiLibraryBox makes each nested box go
                        // through deserialize again, which fills its own children the same way.
                        final Gson gsonApiBoxList = new GsonBuilder().addDeserializationExclusionStrategy(new ExclusionStrategy() {
                            @Override
                            public boolean shouldSkipField(FieldAttributes f) {
                                return FIELD_CHILDREN.equalsIgnoreCase(f.getName());
                            }

                            @Override
                            public boolean shouldSkipClass(Class<?> clazz) {
                                return false;
                            }
                        }).registerTypeAdapter(ApiLibraryBox.class, new ApiLibraryBoxDeserializer()).create();

                        final List<ApiLibraryBox> apiLibraryBoxChildren = gsonApiBoxList.fromJson(childArray, new TypeToken<ArrayList<ApiLibraryBox>>() {
                        }.getType());

                        apiLibraryBox.children.addAll(apiLibraryBoxChildren);

                    }
                }
            }
        } catch (Exception e) {
            // addAll runs only after fromJson returns a complete list, so on any failure children
            // is left empty rather than half filled.
            Timber.e("Could not parse children field of ApiLibraryBox");
        }

        return apiLibraryBox;
    }
}
