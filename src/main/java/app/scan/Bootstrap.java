/*
 * Lazily creates one shared Bootstrap on the first getInstance call; its init method accepts a
 * Context and does nothing.
 */
package app.scan;

import android.content.Context;

public class Bootstrap {

    public static Bootstrap instance;

    public static Bootstrap getInstance() {
        if (instance == null)
            instance = new Bootstrap();
        return instance;
    }

    public void init(Context context) {
        // no-op
    }
}
