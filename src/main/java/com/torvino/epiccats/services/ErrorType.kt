/*
 * Names three error kinds as plain enum constants carrying no data.
 */
package com.torvino.epiccats.services

enum class ErrorType {
    NoInternet,
    NoConnection,
    UnknownError
}
