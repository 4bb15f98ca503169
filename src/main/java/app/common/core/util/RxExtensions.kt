package app.common.core.util

import app.rx.DefaultErrorSubscriber
import rx.Observable
import rx.Subscription

/**
 * Unsubscribes only while still subscribed, so a second call does nothing.
 */
fun Subscription.unsubscribeSafely() {
    if (!isUnsubscribed) {
        unsubscribe()
    }
}

/**
 * Starts the observable for its side effects; values are dropped and an error goes to
 * DefaultErrorSubscriber's listener instead of being thrown.
 */
fun <T> Observable<T>.subscribeEmpty(): Subscription {
    return subscribe(DefaultErrorSubscriber<T>())
}
