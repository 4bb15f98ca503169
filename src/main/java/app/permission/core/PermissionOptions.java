/*
 * Carries the collaborators that PermissionManager2.init copies. The initializer is passed to the
 * constructor, while the tracker and activity launcher are optional. The nested Builder collects
 * the same three values through chained calls, and build copies them into a new options object.
 * Fields left unset stay null, which later means no event tracking and the default launcher.
 */
package app.permission.core;

import d.c.f.n.e.ActivityLauncher;
import d.c.f.n.e.PermissionInitializer;
import d.c.f.n.e.Tracker;

/**
 * permission options which supply some info for permission sdk, such as tracker ,launcher
 */

public class PermissionOptions {

    /**
     * tracker to track event
     */
    public Tracker tracker;

    /**
     * custom launcher
     */
    public ActivityLauncher launcher;

    /**
     * initializer
     */
    public PermissionInitializer initializer;

    public PermissionOptions(PermissionInitializer initializer) {
        this.initializer = initializer;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public ActivityLauncher getLauncher() {
        return launcher;
    }

    public PermissionInitializer getInitializer() {
        return initializer;
    }

    public static class Builder {
        public PermissionInitializer initializer;

        public Tracker tracker;

        public ActivityLauncher launcher;

        public Builder(PermissionInitializer initializer) {
            this.initializer = initializer;
        }

        /**
         * with tracker to track
         */
        public Builder withTracker(Tracker tracker) {
            this.tracker = tracker;
            return this;
        }

        /**
         * with your own activity launcher
         */
        public Builder withLauncher(ActivityLauncher launcher) {
            this.launcher = launcher;
            return this;
        }

        /**
         * build permission options
         */
        public PermissionOptions build() {
            // The initializer goes through the constructor and the other two are assigned
            // afterwards, so each build call yields a separate options object that shares the same
            // collaborators.
            PermissionOptions options = new PermissionOptions(initializer);
            options.tracker = tracker;
            options.launcher = launcher;
            return options;
        }
    }
}
