package app.core.base

/**
 * Runs block; a throw is printed and goes no further.
 */
fun runSafely(block: () -> Unit) {
    app.util3.tryOrDefault(block = block)
}
