package app.liveshow.throttle

/**
 * Counts are kept per fixed window; a maxCount of 0 disables the limit.
 */
class TimeWindowLimiter(private val maxCount: Int, private val windowMillis: Int) {

    private var windowStart = System.currentTimeMillis()
    private var count = 0

    fun isFull(): Boolean {
        if (maxCount == 0) return false
        resetIfExpired()
        return count + 1 > maxCount
    }

    // Advance the window in fixed steps until it covers the current time, clearing the count
    private fun resetIfExpired() {
        while (System.currentTimeMillis() - windowStart > windowMillis) {
            windowStart += windowMillis
            count = 0
        }
    }

    fun increment() {
        count += 1
    }
}
