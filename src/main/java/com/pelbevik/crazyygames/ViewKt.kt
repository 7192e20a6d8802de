@file:JvmName("ViewKt")

package com.pelbevik.crazyygames

/**
 * Process-wide and not persisted, so it resets to false whenever the process restarts.
 */
private var isNext = false

fun isNext() = isNext

fun setNext(value: Boolean) {
    isNext = value
}
