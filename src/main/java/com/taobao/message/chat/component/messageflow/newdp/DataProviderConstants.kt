package com.taobao.message.chat.component.messageflow.newdp

/**
 * PAGE_SIZE plus READ_STATUS_CORRECTING_SIZE is 25 messages when both are requested together.
 */
class DataProviderConstants {
    companion object{
        /**
         * Default page size
         */
        const val PAGE_SIZE = 15

        /**
         * Number of extra messages used to correct read status
         */
        const val READ_STATUS_CORRECTING_SIZE = 10
    }
}
