package app.placeorder.freshfood.inventory;

/**
 * Reports the end of one handling run: onFinish ends every run, and onSuccess comes first only
 * when the run counts as successful.
 */
public interface ResultCallback {
    void onSuccess();

    void onFinish();
}
