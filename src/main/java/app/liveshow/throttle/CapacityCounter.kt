package app.liveshow.throttle

class CapacityCounter(private val capacity: Int) {

    private var count: Int = 0

    // A capacity of 0 means unlimited
    fun isFull(): Boolean = capacity != 0 && count + 1 > capacity

    fun increment() {
        count += 1
    }
}
