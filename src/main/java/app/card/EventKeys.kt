/*
 * Keys inside event data that hold the item position and the event source.
 */
package app.card

object EventKeys {

    const val positionKey = "key_data_position"

    const val eventSourceKey = "key_data_event_source"


}
