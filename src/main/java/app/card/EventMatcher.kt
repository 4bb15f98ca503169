/*
 * Decides whether an event of type T belongs to the given event source string.
 */
package app.card

interface EventMatcher<in T> {

    fun matches(event: T, eventSource: String): Boolean
}
