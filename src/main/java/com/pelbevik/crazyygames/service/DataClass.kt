/*
 * Immutable pair of an image URL string and an id string.
 */
package com.pelbevik.crazyygames.service

data class DataClass(
    val image: String,
    val id: String
)
