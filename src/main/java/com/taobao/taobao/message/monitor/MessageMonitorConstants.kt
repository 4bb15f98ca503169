package com.taobao.taobao.message.monitor

interface MessageMonitorConstants {
    companion object {
        /**
         * monitor success code
         */
        const val CODE_SUCCESS = "1000"
        /**
         * power msg type id
         */
        const val TYPE_ID_POWERMSG = 100
        /**
         * AMP type id
         */
        const val TYPE_ID_AMP = 4
        /**
         * BC type id
         */
        const val TYPE_ID_BC = 5
        /**
         * key of time delay
         */
        const val TIME_DELAY = "timeDelay"
    }

    interface INIT {
        companion object {
            /**
             * Trace type for loading, with subtypes "1" for the first entry and "2" for opening a
             * chat page.
             */
            const val TRACE_TYPE_LOAD = "10"
            /**
             * 首次进入
             */
            const val SUB_TRACE_TYPE_FIRST_INIT = "1"
            /**
             * 会话页面
             */
            const val SUB_TRACE_TYPE_CHAT_OPEN = "2"

            /**
             * Step ids are multiples of ten, in flow order.
             */
            const val STEP_ID_1 = "10"
            const val STEP_ID_2 = "20"
            const val STEP_ID_3 = "30"
            const val STEP_ID_4 = "40"

        }
    }
}
