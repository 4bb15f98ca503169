package com.taobao.android.riverlogger;

/**
 * Log levels, from Off (nothing) to Verbose (everything); a logger takes the entries whose level
 * value is at most its own.
 */
public enum RVLLevel {
    Off(0),
    Error(1),
    Warn(2),
    Info(3),
    Debug(4),
    Verbose(5);

    public final int value;

    RVLLevel(int value) {
        this.value = value;
    }

    /** The level with this value; values past the ends give Off or Verbose. */
    public static RVLLevel valueOf(int value) {
        if (value <= 0) {
            return Off;
        }
        for (RVLLevel level : values()) {
            if (level.value == value) {
                return level;
            }
        }
        return Verbose;
    }
}
