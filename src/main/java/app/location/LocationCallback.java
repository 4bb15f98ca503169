/*
 * Receives the outcome of one locate request: either error text or the located info.
 */
package app.location;

public interface LocationCallback {
    void onFailed(String error);

    public void onLocated(LocationInfo info);
}
