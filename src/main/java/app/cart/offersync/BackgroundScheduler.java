package app.cart.offersync;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread, started on first use, on which cart work is scheduled.
 */
public class BackgroundScheduler {

    private static HandlerThread sThread;
    private static Handler sHandler;

    public static synchronized HandlerThread getHandlerThread() {
        if (sThread == null) {
            sThread = new HandlerThread("cart-background");
            sThread.start();
        }
        return sThread;
    }

    public static synchronized Handler getHandler() {
        if (sHandler == null) {
            sHandler = new Handler(getHandlerThread().getLooper());
        }
        return sHandler;
    }
}
