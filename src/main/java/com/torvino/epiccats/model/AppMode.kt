/*
 * Names two app modes, User and Painter, with no data.
 */
package com.torvino.epiccats.model

enum class AppMode {
    User, Painter
    }
