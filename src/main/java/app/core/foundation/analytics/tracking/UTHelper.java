package app.core.foundation.analytics.tracking;

import app.tracking2.PageTracker;

/**
 * Builds a custom tracking hit for a page through PageTracker; property values of any type are
 * sent as their text.
 */
public class UTHelper {

    public static Builder newBuilder(String pageName) {
        return new Builder(PageTracker.newCustomHit(pageName));
    }

    public static class Builder {
        public final PageTracker.HitBuilder hit;

        public Builder(PageTracker.HitBuilder hit) {
            this.hit = hit;
        }

        public Builder setControl(String control) {
            hit.setControl(control);
            return this;
        }

        public Builder setControlName(String controlName) {
            hit.setControlName(controlName);
            return this;
        }

        public Builder setArg2(String arg2) {
            hit.setArg2(arg2);
            return this;
        }

        public Builder setProperty(String key, Object value) {
            hit.setProperty(key, value == null ? null : String.valueOf(value));
            return this;
        }

        public void send() {
            hit.send();
        }
    }
}
