package app.common.base.util

/**
 * Runs block and gives its value, or null when it throws (the exception is printed): the form
 * with the block alone, as callers outside app.util3 import it.
 */
fun <T> tryOrDefault(block: () -> T): T? = app.util3.tryOrDefault(block = block)
