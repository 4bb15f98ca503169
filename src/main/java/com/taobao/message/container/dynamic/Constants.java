package com.taobao.message.container.dynamic;

import com.taobao.message.container.dynamic.model.PageConfigProtocol;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings of the dynamic container that the host may change before pages launch.
 */
public final class Constants {

    private Constants() {
    }

    public static final class DynamicParams {
        /**
         * Config namespace whose values, keyed by page name, hold page configs.
         */
        public static String sConfigNamespaceKey = "mpm_page_config";
        /**
         * spm-a of every tracked page.
         */
        public static String sSpmA = "a2141";
        /**
         * Page configs used when the config namespace has none for a page name.
         */
        public static Map<String, PageConfigProtocol> sDefaultConfigs = new HashMap<>();

        private DynamicParams() {
        }
    }
}
