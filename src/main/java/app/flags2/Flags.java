package app.flags2;

/**
 * Process-wide static switches for logging, debugging and tracing, false until set.
 */
public class Flags {

    /**
     * 是否可打印日志
     */
    public static boolean loggable;

    /**
     * 是否为可以调试
     */
    public static boolean debuggable;

    /**
     * 是否为可以跟踪调试
     */
    public static boolean traceable;

}
