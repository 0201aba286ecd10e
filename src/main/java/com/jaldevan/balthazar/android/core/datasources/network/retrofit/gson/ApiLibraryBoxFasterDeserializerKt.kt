/*
 * Adds a JsonObject lookup that returns Kotlin null for both a missing key and an explicit JSON
 * null.
 */
@file:JvmName("ApiLibraryBoxFasterDeserializerKt")

package com.jaldevan.balthazar.android.core.datasources.network.retrofit.gson

import com.google.gson.JsonElement
import com.google.gson.JsonObject

fun JsonObject.getNullable(key: String): JsonElement? {
    val jsonElement = get(key)
    return if (jsonElement != null && !jsonElement.isJsonNull) return jsonElement else null
}
