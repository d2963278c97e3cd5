/*
 * Gson body posted to the generate call. Each property maps to a snake_case JSON key, and many
 * names match UserService's fields. By default, Gson omits a null seed1 from the JSON.
 */
package com.torvino.epiccats.services.api.cats

import com.google.gson.annotations.SerializedName

data class SketchRequest (
    @SerializedName("sketch_image")
    var sketchImage: String,
    @SerializedName("app_version")
    var appVersion: String,
    @SerializedName("user_locale")
    var userLocale: String,
    @SerializedName("user_id")
    var userId: String,
    @SerializedName("user_name")
    var userName: String,
    @SerializedName("session_id")
    var sessionId: String,
    @SerializedName("user_role")
    var userRole: String,
    @SerializedName("app_store")
    var appStore: String,
    @SerializedName("seed1")
    var seed1: Long?,
    @SerializedName("draw_object_ids")
    var drawObjectIds: List<Int>,
)
