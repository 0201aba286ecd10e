/*
 * Reads a sponsor reference that can arrive either as an object with id and name fields or as a
 * bare id value, and builds an ApiSponsorId in both cases. Any exception is logged and turned into
 * a null result instead of reaching Gson.
 */
package com.jaldevan.balthazar.android.core.datasources.network.retrofit.gson

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import com.jaldevan.balthazar.android.core.datasources.network.entities.sponsors.ApiSponsorId
import com.jaldevan.balthazar.android.core.utils.TextUtils

import timber.log.Timber

import java.lang.reflect.Type

/**
 * Deserialize ApiSponsorId ...
 */
class ApiSponsorIdFasterDeserializer : JsonDeserializer<ApiSponsorId> {
    @Throws(JsonParseException::class)
    override fun deserialize(json: JsonElement,
                             typeOfT: Type,
                             context: JsonDeserializationContext): ApiSponsorId? {
        try {
            val sponsor = ApiSponsorId()
            if (json.isJsonObject) {
                val elementObject = json.asJsonObject
                elementObject.asJsonObject?.let {
                    sponsor.id = it.getNullable("id")?.asString
                    sponsor.name = it.getNullable("name")?.asString
                }
            } else {
                // A non-object element is read with asString. An id that TextUtils.isEmpty
                // rejects, such as "", leaves id unset, so the result is a sponsor with no id
                // rather than null.
                val sponsorId = json.asString
                if (!TextUtils.isEmpty(sponsorId)) {
                    sponsor.id = sponsorId
                }
            }
            return sponsor
        } catch (illegalException: Exception) {
            Timber.e("Could not parse ApiSponsorId ")
            return null
        }
    }
}
