package app.common.core.util

/**
 * String checks the Kotlin jobs use.
 */
object StringUtils {
    @JvmStatic
    fun isEmpty(value: CharSequence?): Boolean = value == null || value.isEmpty()
}
