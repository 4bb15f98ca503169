package com.taobao.artc.utils;

import com.taobao.artc.api.ArtcException;

/**
 * The engine's argument checks: a failed one throws ArtcException with the given message.
 */
public class Preconditions {

    /** Throws when any of the references is null. */
    public static void checkNotNull(String message, Object... references) {
        if (references == null) {
            throw new ArtcException(message);
        }
        for (Object reference : references) {
            if (reference == null) {
                throw new ArtcException(message);
            }
        }
    }

    public static void checkArgument(String message, boolean expression) {
        if (!expression) {
            throw new ArtcException(message);
        }
    }
}
