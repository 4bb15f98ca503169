/*
 * Picks between an action and a fallback Provider by testing the switch value against a single
 * Matcher2. The constructor looks the key up once through SwitchManager and keeps that value, so
 * later config updates do not change an existing Trigger. The if and action methods each replace
 * the condition and action, so the last call wins; execute then runs the action on a match and the
 * fallback otherwise.
 */
package app.jsbridge.onlineswitch;

import android.text.TextUtils;
import android.util.Log;

public class Trigger {

    /**
     * Holds the switch value read in the constructor, not the config key; getKey, getValue, value
     * and getString all return it.
     */
    public String key;
    public Matcher2 condition;
    public Provider action;
    public Provider fallback;
    /**
     * Set true in the constructor; while true, an action that throws falls back instead of
     * returning null.
     */
    public boolean fallbackOnError;

    public Trigger(String key) {
        this.key = SwitchManager.getInstance().getValue(key);
        fallbackOnError = true;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return key;
    }

    public String value() {
        return key;
    }

    public String getString() {
        return key;
    }

    public Trigger ifEmpty(Provider action) {
        this.condition = new EmptyMatcher();
        this.action = action;
        return this;
    }

    public boolean isEmpty() {
        return new EmptyMatcher().matches(key);
    }

    public boolean matches(String value) {
        return new EqualsMatcher(value).matches(key);
    }

    public Trigger ifEquals(String value, Provider action) {
        this.condition = new EqualsMatcher(value);
        this.action = action;
        return this;
    }

    public Trigger ifContains(String value, Provider action) {
        this.condition = new ContainsMatcher(value);
        this.action = action;
        return this;
    }

    /**
     * An action given without a value runs while the switch is unset, unless a fallback value
     * was given first: then it runs for every other value.
     */
    public Trigger action(Provider action) {
        if (condition == null) {
            condition = new EmptyMatcher();
        }
        this.action = action;
        return this;
    }

    public Trigger setAction(Provider action) {
        return action(action);
    }

    public Trigger setProvider(Provider action) {
        return action(action);
    }

    public Trigger action(String value, Provider action) {
        return ifEquals(value, action);
    }

    public Trigger addAction(String value, Provider action) {
        return ifEquals(value, action);
    }

    public Trigger addMatch(String value, Provider action) {
        return ifEquals(value, action);
    }

    public Trigger addProvider(String value, Provider action) {
        return ifEquals(value, action);
    }

    public Trigger onMatch(String value, Provider action) {
        return ifEquals(value, action);
    }

    public Trigger setFallback(Provider fallback) {
        return fallback(fallback);
    }

    /**
     * The fallback runs when the switch has the given value; the action for any other value.
     */
    public Trigger setFallback(final String value, Provider fallback) {
        // Replaces any earlier condition but keeps an action set before.
        this.condition = new Matcher2() {
            @Override
            public boolean matches(String key) {
                return !new EqualsMatcher(value).matches(key);
            }
        };
        return fallback(fallback);
    }

    public Trigger fallback(Provider fallback) {
        this.fallback = fallback;
        return this;
    }

    public Object execute() {
        // A Trigger with no condition or no action returns the fallback result, or null when there
        // is no fallback.
        if (condition == null || action == null) {
            return runFallback();
        }
        if (condition.matches(key)) {
            try {
                return action.handle();
            } catch (Exception e) {
                // The action's exception is logged; exceptions thrown by the fallback itself are
                // not caught and reach the caller.
                OnlineSwitchLog.of("Trigger").param("exception", Log.getStackTraceString(e)).send();
                if (fallbackOnError) {
                    return runFallback();
                }
            }
        } else {
            return runFallback();
        }
        // Reached only when the action threw and fallbackOnError is false.
        return null;
    }

    public final Object runFallback() {
        if (fallback != null) {
            return fallback.handle();
        }
        return null;
    }

    public static class EqualsMatcher implements Matcher2 {

        public String expected;

        public EqualsMatcher(String expected) {
            this.expected = expected;
        }

        @Override
        public boolean matches(String key) {
            // A null value matches only a null expected string.
            if (key != null) {
                return key.equals(expected);
            } else {
                return expected == null;
            }
        }
    }

    public static class ContainsMatcher implements Matcher2 {

        public String token;

        public ContainsMatcher(String token) {
            this.token = token;
        }

        @Override
        public boolean matches(String key) {
            if (key == null) {
                return false;
            }
            // The value is read as a comma-separated list and compared entry by entry without
            // trimming, e.g. "a,b" contains "b" but "a, b" does not.
            String[] split = key.split(",");
            if (split != null) {
                for (int i = 0; i < split.length; i++) {
                    if (split[i].equals(token)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public static class EmptyMatcher implements Matcher2 {

        @Override
        public boolean matches(String key) {
            // True for null or an empty string.
            return TextUtils.isEmpty(key);
        }
    }

}
