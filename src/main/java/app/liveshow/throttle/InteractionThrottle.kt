/*
 * Decides whether an interaction may happen under three limits at once: a count per interaction
 * id, a count per one-second window and a total for the scene.
 */
package app.liveshow.throttle

class InteractionThrottle {

    private val sceneCounter = CapacityCounter(ThrottleManager.sceneCapacity)
    private val fixTimeLimiter = TimeWindowLimiter(ThrottleManager.fixTimeCapacity, 1000)
    private val interactionCounters = HashMap<String, CapacityCounter>()

    fun tryAcquire(interactionId: String): Boolean {
        var counter = interactionCounters[interactionId]
        if (counter == null) {
            counter = CapacityCounter(ThrottleManager.interactionCapacity)
            interactionCounters[interactionId] = counter
        }
        // All limits are checked before any is counted, so a refused call uses up nothing.
        if (counter.isFull()) return false
        if (fixTimeLimiter.isFull()) return false
        if (sceneCounter.isFull()) return false
        counter.increment()
        fixTimeLimiter.increment()
        sceneCounter.increment()
        return true
    }
}
