/*
 * Runs the block and returns its result. On any Throwable it reports the error to onError, or
 * prints the stack trace, and returns the default.
 */
package app.util3

fun <T> tryOrDefault(
    default: T? = null,
    onError: ((Throwable) -> Unit)? = null,
    block: () -> T
): T? {
    val ret: T?
    try {
        ret = block.invoke()
    } catch (ex: Throwable) {
        if (onError != null) {
            onError.invoke(ex)
        } else {
            ex.printStackTrace()
        }
        // Errors as well as exceptions end up here; for example, tryOrDefault(0) { "x".toInt() }
        // returns 0.
        return default
    }
    return ret
}
