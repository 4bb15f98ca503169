/*
 * Subscription contract that receives string messages through onMessage and ends through
 * unsubscribe.
 */
package app.offer.track;

public interface Subscription2 {
    void onMessage(final String message);

    void unsubscribe();
}
