package com.taobao.android.pissarro.util;

/**
 * Shared constants of the picture screens; Statictis records which editing tools were used in
 * the current picking, for tracking.
 */
public class Constants {

    public static final String ACTION_COMPLETE = "com.taobao.android.pissarro.ACTION_COMPLETE";
    public static final String ACTION_CANCEL = "com.taobao.android.pissarro.ACTION_CANCEL";
    public static final String EXTRA_IMAGES = "IMAGES";

    public static class Statictis {
        private static boolean usageCut;
        private static boolean usageFilter;
        private static boolean usageGraffiti;
        private static boolean usageSticker;

        public static void setIsUsageCut(boolean used) {
            usageCut = used;
        }

        public static void setIsUsageFilter(boolean used) {
            usageFilter = used;
        }

        public static void setIsUsageGraffiti(boolean used) {
            usageGraffiti = used;
        }

        public static void setIsUsageSticker(boolean used) {
            usageSticker = used;
        }

        public static boolean isUsageCut() {
            return usageCut;
        }

        public static boolean isUsageFilter() {
            return usageFilter;
        }

        public static boolean isUsageGraffiti() {
            return usageGraffiti;
        }

        public static boolean isUsageSticker() {
            return usageSticker;
        }

        public static void reset() {
            usageCut = usageFilter = usageGraffiti = usageSticker = false;
        }
    }
}
