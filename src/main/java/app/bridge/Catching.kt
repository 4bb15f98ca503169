package app.bridge

/**
 * Runs [block]; if it throws, reports the error and returns [defaultValue] instead.
 */
fun <T> runCatchingOr(
    defaultValue: T? = null,
    onError: ((Throwable) -> Unit)? = null,
    block: () -> T
): T? {
    return try {
        block()
    } catch (t: Throwable) {
        // Without a handler the error is only printed, never rethrown.
        if (onError != null) {
            onError(t)
        } else {
            t.printStackTrace()
        }

        // Also null when no default is given, so a caller cannot tell a failure from a block that
        // returned null.
        defaultValue
    }
}
