package slide.config;

/**
 * Slide's switches read while it runs.
 */
public class SlideConfig2 {
    /** Logs each dispatched result when on. */
    public static volatile boolean debugEnabled;
}
