/*
 * Holds the user's identity and app environment values in one eagerly created shared instance.
 * initialize must run before any of its lateinit fields is read, or the read throws
 * UninitializedPropertyAccessException. It reuses the stored id and name or generates them, and
 * fills the other fields. sessionId is a new random dish name on every call.
 */
package com.torvino.epiccats.services

import android.content.Context
import com.torvino.epiccats.repositories.SharedPref
import io.github.serpro69.kfaker.Faker
import java.util.UUID

class UserService private constructor() {
    companion object {
        private val instance = UserService()

        fun getInstance(): UserService {
            return instance
        }
    }

    lateinit var userName: String
    lateinit var userId: String
    lateinit var userLocale: String
    lateinit var appVersion: String
    lateinit var userRole: String
    lateinit var appStore: String
    lateinit var sessionId: String

    fun initialize(context: Context) {
        val sharedUserId = SharedPref.getUserId(context)
        val sharedUserName = SharedPref.getUserName(context)

        // Language plus an optional country, so "en" with "US" gives "en-US" and a blank country
        // leaves "en".
        userLocale = java.util.Locale.getDefault().language
        if (java.util.Locale.getDefault().country.isNotEmpty())
            userLocale += "-" + java.util.Locale.getDefault().country

        userId = sharedUserId ?: UUID.randomUUID().toString()

        appVersion = context.packageManager.getPackageInfo(context.packageName, 0).versionName

        userRole = "customer"

        appStore = "rustore"

        val faker = Faker()
        sessionId = faker.food.dish()
        userName = sharedUserName ?: faker.funnyName.name()

        // Only generated values are written back, so stored ones are never overwritten and later
        // launches reuse them.
        if (sharedUserName == null)
            SharedPref.setUserName(context, userName)
        if (sharedUserId == null)
            SharedPref.setUserId(context,userId)
    }
}
