/*
 * Base type whose send throws unless a subclass overrides it.
 */
package app.yoyo.event

open class Reporter {

    /**
     * 发送事件
     */
    open fun send() {
        throw NullPointerException()
    }
}
