/*
 * Retrofit interface for the cats backend. Both calls are suspend functions, so they must be
 * called from a coroutine.
 */
package com.torvino.epiccats.services.api.cats

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface CatsApi {

    @GET("cats/draw-objects")
    suspend fun getDrawObjects(
        @Query("user_locale") userLocale: String,
        @Query("user_role") userRole: String
    ): List<DrawObjectResponse>

    @POST("cats/generate")
    suspend fun getPhoto(@Body request: SketchRequest): PhotoResponse
}
