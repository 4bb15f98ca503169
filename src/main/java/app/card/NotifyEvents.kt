/*
 * Names the event string that signals that card data has changed.
 */
package app.card

object NotifyEvents {
    const val notifyDataChanged = "notifyDataChanged"
}
