/*
 * Base for a loadable native library source. Subclasses supply load and getDescription, while the
 * volatile state field tracks progress through ordered levels: FAILED -2, PENDING -1, PREPARED 0
 * and READY 1.
 */
package soloader;

public abstract class SoSource {
    public String name;
    public volatile SourceState state = SourceState.PENDING;

    public boolean isReady() {
        // Compares levels rather than identity, so any state at level 1 or above counts as ready,
        // while PREPARED and below do not.
        return state.level >= SourceState.READY.level;
    }

    public String version;

    public String getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public abstract void load();

    public abstract String getDescription();

    public static class SourceState {
        public static final SourceState FAILED = new SourceState(-2);
        public static final SourceState PENDING = new SourceState(-1);
        public static final SourceState PREPARED = new SourceState(0);
        public static final SourceState READY = new SourceState(1);
        public final int level;
        public String label;

        static {
            // A further state is created but not kept
            new SourceState(2);
        }

        public SourceState(int level) {
            this.level = level;
        }
    }
}
