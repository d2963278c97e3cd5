/*
 * Declares one compile-time constant naming the app's database.
 */
package com.torvino.epiccats.utils

const val DATABASE_NAME = "epiccats-db"
