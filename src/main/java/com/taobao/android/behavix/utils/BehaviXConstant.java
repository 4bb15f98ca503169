package com.taobao.android.behavix.utils;

public class BehaviXConstant {

    public static class Path {
        /** Where BehaviX's databases live, under the app's files dir. */
        public static final String DATABASE_PATH = "/behavix/database";
    }
}
