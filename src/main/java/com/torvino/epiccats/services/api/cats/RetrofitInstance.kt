/*
 * Builds the HTTP stack for CatsApi in a chain. The logging interceptor feeds an OkHttp client,
 * and that client feeds a Retrofit instance that uses Gson. The api is created from it on first
 * access.
 */
package com.torvino.epiccats.services.api.cats

import android.content.SharedPreferences
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitInstance {
    internal fun httpLoggingInterceptor(): HttpLoggingInterceptor {
        val interceptor = HttpLoggingInterceptor()
        // BODY logs headers and full request and response bodies, which include the encoded sketch
        // and photo.
        interceptor.level = HttpLoggingInterceptor.Level.BODY
        return interceptor
    }

    /**
     * Read and connect timeouts are each 200 seconds, so long generate calls are not cut off
     * early.
     */
    internal fun httpClient(
        httpLoggingInterceptor: HttpLoggingInterceptor,
        sharedPreferences: SharedPreferences?) =
        OkHttpClient.Builder()
            .readTimeout(200, TimeUnit.SECONDS)
            .connectTimeout(200, TimeUnit.SECONDS)
            .addInterceptor(httpLoggingInterceptor)
            .build()

    /**
     * Kotlin's lazy is synchronized by default, so all threads share a single Retrofit instance.
     */
    internal val retrofit by lazy {
        val httpLoggingInterceptor =  httpLoggingInterceptor()
        val httpClient = httpClient(
            httpLoggingInterceptor,
            null
        )

        CatsRetrofit(httpClient)
    }

    /**
     * The base URL comes from the "cats.api.url" system property when it is set, and otherwise
     * from a built-in default. Retrofit rejects a base URL that does not end in a slash.
     */
    internal fun CatsRetrofit(okHttpClient: OkHttpClient) = Retrofit
        .Builder()
        .baseUrl(System.getProperty("cats.api.url", "https://backend.example/api/v2/"))
        .client(okHttpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    val api: CatsApi by lazy {
        retrofit.create(CatsApi::class.java)
    }
}
