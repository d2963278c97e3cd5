/*
 * Gson-mapped body of the generate call, holding the photo string.
 */
package com.torvino.epiccats.services.api.cats

import com.google.gson.annotations.SerializedName

data class PhotoResponse (
    @SerializedName("photo")
    var photo: String,
)
