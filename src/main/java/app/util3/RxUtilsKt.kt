/*
 * Rx helpers: unsubscribe only while still subscribed, and subscribe with a DefaultErrorSubscriber
 * when the emissions are not needed.
 */
package app.util3

import app.rx.DefaultErrorSubscriber
import rx.Observable
import rx.Subscription

fun Subscription.safeUnsubscribe() {
    if (!this.isUnsubscribed) {
        this.unsubscribe()
    }
}

fun <T> Observable<T>.emptySubscribe() {
    subscribe(DefaultErrorSubscriber())
}
