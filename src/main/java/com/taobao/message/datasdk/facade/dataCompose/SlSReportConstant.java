package com.taobao.message.datasdk.facade.dataCompose;

/** Codes the data SDK reports to SLS (the log service) through MessageSlSReportHelper. */
public class SlSReportConstant {

    /** A data API answered with more items than were asked for, by how many more. */
    public static class APIErrorCode {
        public static final String DATA_RESP_SIZE_OVER_10 = "DATA_RESP_SIZE_OVER_10";
        public static final String DATA_RESP_SIZE_OVER_50 = "DATA_RESP_SIZE_OVER_50";
        public static final String DATA_RESP_SIZE_OVER_100 = "DATA_RESP_SIZE_OVER_100";
        public static final String DATA_RESP_SIZE_OVER_101 = "DATA_RESP_SIZE_OVER_101";
    }
}
