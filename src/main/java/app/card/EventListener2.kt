/*
 * Callback that receives each event of type T dispatched to it.
 */
package app.card

interface EventListener2<T> {

    fun onEvent(event: T)

}
