package com.tmall.android.dai.internal;

/**
 * Fixed names of the SDK.
 */
public final class Constants {

    public static final class Path {
        /** Directory of the SDK's database under the app's files dir. */
        public static final String DATABASE_PATH = "/DAI/Database";
        /** Root of the SDK's files under the app's files dir. */
        public static final String ROOT_PATH = "DAI";
    }
}
