/*
 * Checks how many items a data callback returned, against a fixed ceiling and against the number
 * that was requested. check first derives the response count from a List or from a MessageResult's
 * data list and logs when it reaches 100. It then derives the request count from a List or an Int
 * and, when the response is larger, logs it and hands both counts to checkSizeSlsReport. That
 * method buckets the excess into an error code and reports it. No state is kept between calls.
 */
package com.taobao.message.datasdk.facade.dataCompose.callbackhandle

import com.taobao.message.datasdk.facade.dataCompose.SlSReportConstant
import com.taobao.message.kit.util.MessageLog
import com.taobao.message.kit.util.TextUtils
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageResult

class CallbackSizeCheckStrategy<T> {

    companion object {
        const val CHECK_SIZE = 100
    }

    private fun checkSizeSlsReport(respSize: Int, reqSize: Int, monitorAPI: String) {
        val diffSize = respSize - reqSize

        // Only reached when respSize > reqSize, so diffSize is at least 1; e.g. 130 vs 100 gives
        // 30 → OVER_50, and 200 vs 100 gives 100 → OVER_101.
        val slsErrorCode = if (diffSize <= 10) {
            SlSReportConstant.APIErrorCode.DATA_RESP_SIZE_OVER_10
        } else if (diffSize <= 50) {
            SlSReportConstant.APIErrorCode.DATA_RESP_SIZE_OVER_50
        } else if (diffSize < CHECK_SIZE) {
            SlSReportConstant.APIErrorCode.DATA_RESP_SIZE_OVER_100
        } else {
            SlSReportConstant.APIErrorCode.DATA_RESP_SIZE_OVER_101
        }
        // Excesses of 1 to 10 are only logged by check and never reported.
        if (!TextUtils.equals(slsErrorCode,
                SlSReportConstant.APIErrorCode.DATA_RESP_SIZE_OVER_10)) {
            MessageSlSReportHelper.checkSizeSlsReport(slsErrorCode,
                    "respSize>reqSize:$respSize>$reqSize", monitorAPI)
        }
    }

    /**
     * -1 means no usable request size, for null or any type other than List or Int, and makes
     * check skip the comparison.
     */
    private fun getReqSize(reqParam: Any?): Int {
        if (reqParam == null) {
            return -1
        }
        var reqSize = -1
        if (reqParam is List<*>) {
            reqSize = reqParam.size
        } else if (reqParam is Int) {
            //reqParam为Int时即为size，直接使用reqParam即可
            reqSize = reqParam
        }
        return reqSize
    }

    /**
     * Null or an unrecognised type counts as 0 items, which can trigger neither check.
     */
    private fun getRespSize(data: T?): Int {
        if (data == null) {
            return 0
        }
        var respSize = 0
        if (data is List<*>) {
            respSize = data.size
        } else if (data is MessageResult) {
            val msg = data.data as List<Message>?
            if (msg != null) {
                respSize = msg.size
            }
        }
        return respSize
    }

    fun check(reqParam: Any?, data: T?, monitorAPI: String, monitorPoint: String) {
        val respSubSize: Int //需要返回的数据的大小
        //对返回数据的条数进行上限检测
        respSubSize = getRespSize(data)
        if (respSubSize >= 100) {
            val msg = "$monitorAPI:$monitorPoint:responseSize=$respSubSize, more than 100"
            MessageLog.e(MonitorCallback.TAG, msg)
        }

        //对返回数据的条数进行合理性检测
        val reqSize = getReqSize(reqParam)
        // A request size of 0 from an empty list still counts, so any non-empty response is
        // flagged.
        if (reqSize != -1 && respSubSize > reqSize) {
            val msg = "$monitorAPI:$monitorPoint:respSize>reqSize:$respSubSize>$reqSize"
            MessageLog.e(MonitorCallback.TAG, msg)
            //上报到sls
            checkSizeSlsReport(respSubSize, reqSize, monitorAPI)
        }
    }
}
