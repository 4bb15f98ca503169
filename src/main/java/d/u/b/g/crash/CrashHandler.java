/*
 * Installs itself as the default uncaught-exception handler and records each crash through
 * TrackEvents2. It then flushes TrackManager and waits two seconds before passing the crash to the
 * handler that was installed before it. register and unregister swap the default handler, and the
 * unregistered flag makes each swap happen only once.
 */
package d.u.b.g.crash;

import app.sdk.core.track.TrackEvents2;
import app.sdk.core.track.TrackManager;
import app.util.system.ExceptionFormatter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = CrashHandler.class.getSimpleName();

    public static CrashHandler instance = new CrashHandler();

    /**
     * Static and volatile, so a crash raised while another is being handled returns early instead
     * of being recorded again.
     */
    public volatile static boolean handlingCrash = false;

    public static CrashHandler getInstance() {
        return instance;
    }

    public Thread.UncaughtExceptionHandler defaultHandler = null;

    public boolean unregistered = true;

    public void unregister() {
        if (!unregistered) {
            if (defaultHandler != null) {
                Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
                defaultHandler = null;
            }
            unregistered = true;
        }
    }

    public void enable() {
        register();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            if (handlingCrash) {
                // Even on this early return, the finally block still forwards the exception to
                // defaultHandler and clears the flag.
                return;
            } else {
                handlingCrash = true;
            }

            if (null != ex)
                ex.printStackTrace();

            // 记录crash
            TrackEvents2.trackException("tracklog", "uncaughtexception", 0, 0, "get uncaught exception",
                    ex != null ? ExceptionFormatter.toStackString(ex) : "null");
            TrackManager.getInstance().flush();

            // 等待日志写入
            Thread.sleep(2 * 1000);
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            // 交给原有的handler继续处理
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
            handlingCrash = false;
        }
    }

    public final void register() {
        // The unregistered guard stops a second call from capturing this handler as
        // defaultHandler. Otherwise the finally block would keep calling itself without end.
        if (unregistered) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            unregistered = false;
        }
    }
}
