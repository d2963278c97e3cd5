/*
 * Maps each repository kind to an integer code; valueOf(Int) throws NoSuchElementException for
 * unknown codes.
 */
package com.torvino.epiccats.repositories

enum class RepositoryType(val value: Int) {
    Database(0),
    Resources(1),
    Network(2);

    companion object {
        fun valueOf(value: Int): RepositoryType = RepositoryType.values().first { it.value == value }
    }
}
