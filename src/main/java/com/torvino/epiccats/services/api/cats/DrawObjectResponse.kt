package com.torvino.epiccats.services.api.cats

import com.google.gson.annotations.SerializedName

/**
 * One object the server can draw, as cats/draw-objects lists it.
 */
data class DrawObjectResponse (
    @SerializedName("id")
    var id: Int,
    @SerializedName("name")
    var name: String,
)
