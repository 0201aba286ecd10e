/*
 * Parses library JSON by hand into ApiLibraryBox and ApiLibraryBook entities, reading each field
 * through getNullable so a missing key and a JSON null both become null. deserialize hands the
 * root object to parseBox, which fills the box's fields, gives it a default contentType, then
 * walks the children array. Children whose contentType is "librarybook" go to parseBook and all
 * others recurse into parseBox. A box that fails partway is still returned with whatever was set
 * before the failure, while a book that fails is left out.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit.gson

import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.jaldevan.balthazar.android.core.datasources.network.entities.library.ApiLibraryBook
import com.jaldevan.balthazar.android.core.datasources.network.entities.library.ApiLibraryBox
import com.jaldevan.balthazar.android.core.utils.TextUtils

import timber.log.Timber

import java.lang.reflect.Type

/**
 * Deserialize more quickly ApiLibraryBox ...
 */
class ApiLibraryBoxFasterDeserializer : JsonDeserializer<ApiLibraryBox> {

    /**
     * Keys that are read in more than one place.
     */
    companion object {
        private const val FIELD_CHILDREN = "children"
        private const val FIELD_CONTENT_TYPE = "contentType"
    }

    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement,
                             typeOfT: Type,
                             context: JsonDeserializationContext): ApiLibraryBox {
        // asJsonObject throws if the root is not a JSON object, and that error reaches Gson
        // because parseBox's try block has not started yet.
        val elementObject = json.asJsonObject
        return parseBox(elementObject)
    }

    /**
     * Recursive; it always returns a box, even when parsing fails partway.
     */
    private fun parseBox(jsonObject: JsonObject): ApiLibraryBox {

        val box = ApiLibraryBox()

        // One try covers the fields and the whole children loop. A field that cannot be read as a
        // string, or a child that is not an object, stops the rest of this box, and any children
        // already added stay in the list.
        try {
            box.id = jsonObject.getNullable("id")?.asString
            box.contentType = jsonObject.getNullable(FIELD_CONTENT_TYPE)?.asString
            box.title = jsonObject.getNullable("title")?.asString
            box.subtitle = jsonObject.getNullable("subtitle")?.asString
            box.description = jsonObject.getNullable("description")?.asString
            box.subtitle = jsonObject.getNullable("subtitle")?.asString
            box.freeLibraryDescription = jsonObject.getNullable("freeLibraryDescription")?.asString
            box.content = jsonObject.getNullable("content")?.asString
            box.icon = jsonObject.getNullable("icon")?.asString

            box.colorCode = jsonObject.getNullable("colorCode")?.asString
            box.lastContentUpdatedAt = jsonObject.getNullable("lastContentUpdatedAt")?.asString
            box.type = jsonObject.getNullable("type")?.asString
            box.zipUrl = jsonObject.getNullable("zipUrl")?.asString
            box.freeZipUrl = jsonObject.getNullable("freeZipUrl")?.asString
            box.lastFreeContentUpdatedAt = jsonObject.getNullable("lastFreeContentUpdatedAt")?.asString
            box.appEventSectionId = jsonObject.getNullable("appEventSectionId")?.asString

            // A missing or empty contentType defaults to "librarybox". The child dispatch below
            // tests the raw JSON value, so a child without contentType takes the box path and then
            // gets this default.
            if (TextUtils.isEmpty(box.contentType)) {
                box.contentType = "librarybox"
            }

            // Reset to an empty list, so the result has an empty rather than null children list
            // when the key is missing, null or not an array.
            box.children = ArrayList()
            if (jsonObject.has(FIELD_CHILDREN)) {
                val childrenJsonElement = jsonObject.get(FIELD_CHILDREN)
                if (childrenJsonElement.isJsonNull == false && childrenJsonElement.isJsonArray) {
                    val childrenJsonArray: JsonArray? = childrenJsonElement.asJsonArray
                    if (childrenJsonArray != null && childrenJsonArray.size() > 0) {
                        // Each element goes through asJsonObject, which Gson makes throw for a
                        // non-object element. That throw is caught below and ends the loop for
                        // this box.
                        childrenJsonArray
                                .asSequence()
                                .filter { it != null }
                                .map { it.asJsonObject }
                                .filter { it != null }
                                .forEach { childJsonObject ->
                                    val childBoxContentType: String? = childJsonObject.getNullable(FIELD_CONTENT_TYPE)?.asString
                                    // Only the exact string "librarybook" selects the book path;
                                    // any other value, including null, is parsed as a box.
                                    if ("librarybook" == childBoxContentType) {
                                        val item = parseBook(childJsonObject)
                                        // A book that failed to parse comes back as null and is
                                        // skipped, and its siblings still get parsed.
                                        if (item != null) {
                                            box.children.add(item)
                                        }
                                    } else {
                                        val item = parseBox(childJsonObject)
                                        box.children?.add(item)
                                    }
                                }
                    }
                }
            }
        } catch (illegalException: Exception) {
            // Despite the wording, this also catches failures in the box's own fields above.
            Timber.e("Could not parse children field of ApiLibraryBox")
        }

        return box
    }

    /**
     * Any exception makes the whole book null. For example, an unlockedByProducts given as an
     * object fails asJsonArray and the book is dropped.
     */
    private fun parseBook(jsonObject: JsonObject): ApiLibraryBook? {
        try {
            return ApiLibraryBook().apply {
                this.id = jsonObject.getNullable("id")?.asString
                this.contentType = jsonObject.getNullable(FIELD_CONTENT_TYPE)?.asString
                this.name = jsonObject.getNullable("name")?.asString
                this.cachedApiKey = jsonObject.getNullable("cachedApiKey")?.asString
                this.metaIcon = jsonObject.getNullable("metaIcon")?.asString
                this.metaSliderMedia = jsonObject.getNullable("metaSliderMedia")?.asString
                this.metaDescription = jsonObject.getNullable("metaDescription")?.asString
                this.metaContent = jsonObject.getNullable("metaContent")?.asString
                this.metaSubtitle = jsonObject.getNullable("metaSubtitle")?.asString
                this.metaShortTitle = jsonObject.getNullable("metaShortTitle")?.asString
                this.metaTitle = jsonObject.getNullable("metaTitle")?.asString
                this.metaColorCode = jsonObject.getNullable("metaColorCode")?.asString
                // Missing or JSON-null flags default to false.
                this.forceSync = jsonObject.getNullable("forceSync")?.asBoolean ?: false
                this.freeZip = jsonObject.getNullable("freeZip")?.asBoolean ?: false
                this.unlockedByProducts = parseUnlockByProducts(jsonObject.getNullable("unlockedByProducts")?.asJsonArray)
            }
        } catch (illegalException: Exception) {
            Timber.e("Could not parse ApiLibraryBook")
            return null
        }
    }

    /**
     * Keeps only primitive entries, each read as a string. For example, ["a", 3, {}, null] gives
     * ["a", "3"]. A null array gives an empty list.
     */
    private fun parseUnlockByProducts(jsonArray: JsonArray?): List<String> {
        if (jsonArray == null) {
            return emptyList()
        }
        val list: MutableList<String> = mutableListOf()
        for (item in jsonArray) {
            if (item.isJsonPrimitive) {
                val productsList = item.asString
                list.add(productsList)
            }
        }
        return list
    }
}
