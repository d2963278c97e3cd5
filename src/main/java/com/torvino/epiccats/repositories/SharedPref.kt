/*
 * Saves and reads the user id and user name as strings in the private "prod" preferences file.
 * Each companion function takes a Context and reopens that file.
 */
package com.torvino.epiccats.repositories

import android.content.Context
import android.content.SharedPreferences

class SharedPref {

    companion object {
        fun setUserId(context: Context, userId: String) {
            val editor = getSP(context).edit()
            editor.putString("userId", userId)
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a getUserId right after already sees the new value.
            editor.apply()
        }

        fun getUserId(context: Context): String? {
            // Returns null until setUserId has been called at least once.
            return getSP(context).getString("userId", null)
        }

        fun setUserName(context: Context, userName: String) {
            val editor = getSP(context).edit()
            editor.putString("userName", userName)
            editor.apply()
        }

        fun getUserName(context: Context): String? {
            return getSP(context).getString("userName", null)
        }

        private fun getSP(context: Context): SharedPreferences {
            return context.getSharedPreferences("prod", Context.MODE_PRIVATE)
        }
    }
}
