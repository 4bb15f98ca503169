/*
 * Fetches an order summary by id with an MTOP order-detail request and keeps successful results in
 * an in-memory map. getOrderInfo answers from that map when it can; otherwise it calls
 * getOrderRemote, which sends the request and turns the JSON reply into an OrderInfo inside
 * onSuccess. Only non-null results are stored, so a failed lookup is retried on the next call.
 * Each failure path ends in callback(null): the switch is off, an error callback fires, the
 * response is null, or parsing throws. validValue picks the payable-amount entry out of a
 * payDetails array for the paydetailV2 cell.
 */
package com.taobao.message.datasdk.ext.order

import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.taobao.message.datasdk.ext.order.mtop.MtopOrderQueryDetailRequest
import com.taobao.message.datasdk.ext.order.mtop.MtopOrderQueryDetailResponse
import com.taobao.message.kit.ConfigurableInfoManager
import com.taobao.message.kit.apmmonitor.business.base.net.CMRemoteBusiness
import com.taobao.message.kit.util.Env
import com.taobao.message.kit.util.MessageLog
import com.taobao.tao.remotebusiness.IRemoteBaseListener
import mtopsdk.mtop.domain.BaseOutDo
import mtopsdk.mtop.domain.MtopResponse
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * Order info service.
 */
object OrderService{

    const val TAG = "OrderService"
    /**
     * Keyed by order id and filled only by getOrderInfo; no code in this object removes entries.
     */
    private val orderMemCache = ConcurrentHashMap<Long, OrderInfo>()
    /**
     * Read once, when the object is first initialised, with true passed as the fallback argument;
     * changing the config afterwards has no effect until the process restarts.
     */
    private val isEnable = ConfigurableInfoManager.getInstance().getConfig("mpm_data_switch", "resource_allocation_order_enable",true) as Boolean

    private fun getOrderRemote(orderId: Long, callback: (OrderInfo?) -> Unit) {

        // When switched off, the callback runs synchronously on the caller's thread and no request
        // is built.
        if(!isEnable){
           callback.invoke(null)
           return
        }

        val request = MtopOrderQueryDetailRequest()
        request.setBizOrderId(orderId)
        request.setAppName("tborder")
        request.setAppVersion("1.0")
        request.setArchive(false)

        // Exactly one of the three listener methods runs when the request completes, and each one
        // invokes the callback once.
        CMRemoteBusiness.build(request, Env.getTTID()).registerListener(object : IRemoteBaseListener{
            override fun onError(code: Int, response: MtopResponse?, obj: Any?) {
                MessageLog.e(TAG, "onError($code" + "_" + obj)
                callback.invoke(null)
            }

            override fun onSuccess(code: Int, response: MtopResponse?, pojo: BaseOutDo?, obj: Any?) {
                if (response == null) {
                    callback.invoke(null)
                    return
                }
                // The data object is serialised to a string and parsed again with fastjson, so the
                // parsing below works on fastjson JSONObject and JSONArray types.
                val mTopOrderQueryResponseString: String = response.getDataJsonObject().toString()
                try {
                    val orderInfo = OrderInfo()
                    var firstItem = true
                    var totalQuantity = 0
                    val jsonObject: JSONObject = JSON.parseObject(mTopOrderQueryResponseString)
                    // Expected shape is data.group[0].<orderId> as an array of cells; for example,
                    // order 123 is looked up under the key "123". Any missing level yields null
                    // and throws, which the catch below turns into callback(null).
                    val groupArray = jsonObject.getJSONObject("data").getJSONArray("group")
                    val orderGroupObject = groupArray.getJSONObject(0)
                    val cellOrderDetailArray = orderGroupObject.getJSONArray(orderId.toString())
                    // Cells are handled in array order; a cell whose cellType matches no branch is
                    // skipped.
                    for (cellOrderDetailElement in cellOrderDetailArray) {
                        if (cellOrderDetailElement !is JSONObject) {
                            throw RuntimeException("cellData's type is not JSONObject" + ", is " + (cellOrderDetailElement.javaClass))
                        }
                        val cellOrderDetailObject = cellOrderDetailElement as JSONObject
                        val cellType = cellOrderDetailObject.get("cellType") as String
                        when (cellType) {
                            "orderinfo" -> {
                                val orderInfoCellData = cellOrderDetailObject.getJSONArray("cellData")
                                val orderInfoFields = orderInfoCellData.getJSONObject(0).getJSONObject("fields")
                                val createTimeInfoFields = orderInfoFields.getJSONObject("createTime")
                                val createTime = createTimeInfoFields.getString("value")
                                orderInfo.setCreateTime(createTime)
                            }
                            "sub" -> {
                                val subObjectList: JSONArray = cellOrderDetailObject.get("cellData") as JSONArray
                                // Only cellData entries tagged "item" count, and the first of them
                                // is used; if there are none, indexing [0] throws and the whole
                                // result becomes null.
                                val validSubObjectList = subObjectList.filter {
                                    TextUtils.equals("item", (it as JSONObject).get("tag") as String)
                                }
                                val cellValidSubDetailObject = validSubObjectList[0] as JSONObject
                                val fields: JSONObject = cellValidSubDetailObject.getJSONObject("fields")
                                // Picture and title come from the first "sub" cell only, while
                                // quantities add up across all of them; sub cells with quantities
                                // 2 and 3 give a total of 5.
                                if (firstItem) {
                                    orderInfo.setFirstItemUrl(fields.getString("pic"))
                                    orderInfo.setFirstItemName(fields.getString("title"))
                                    firstItem = false
                                }
                                totalQuantity += fields.getIntValue("quantity")
                            }
                            "paydetailV2" -> {
                                val paydetailV2CellData = cellOrderDetailObject.getJSONArray("cellData")
                                val paydetail2Fields = paydetailV2CellData.getJSONObject(0).getJSONObject("fields")
                                val payDetailsList = paydetail2Fields.getJSONArray("payDetails")
                                val validTotalPrice = validValue(payDetailsList)
                                // If no payDetails entry has one of the accepted names, validValue
                                // returns null, the !! throws, and the whole order resolves to
                                // null.
                                orderInfo.setTotalPrice(validTotalPrice!!.getString("value"))
                            }
                            "paydetail" -> {
                                // This branch and "paydetailV2" both set the total price, so if
                                // both cells are present, the one later in the array wins.
                                val cellData = cellOrderDetailObject.getJSONArray("cellData")
                                val payDetail = cellData.getJSONObject(0)
                                val fields = payDetail.getJSONObject("fields")
                                val actualFee = fields.getJSONObject("actualFee")
                                orderInfo.setTotalPrice(actualFee.getString("value"))
                            }
                        }
                    }
                    // The id and quantity are set after the loop, so they are present even when no
                    // "sub" cell appeared, with the quantity left at 0.
                    orderInfo.setOrderId(orderId)
                    orderInfo.setTotalQuantity(totalQuantity)
                    callback.invoke(orderInfo)
                } catch (e: Exception) {
                    // Any parse failure is logged with its stack trace, and no partial OrderInfo
                    // is returned.
                    MessageLog.e(TAG, Log.getStackTraceString(e))
                    callback.invoke(null)
                }
            }

            override fun onSystemError(code: Int, response: MtopResponse?, obj: Any?) {
                MessageLog.e(TAG, "onSystemError($code" + "_" + obj)
                callback.invoke(null)
            }

        }).startRequest(MtopOrderQueryDetailResponse::class.java)
    }

    /**
     * A cache hit calls back synchronously on the caller's thread; a miss calls back later from
     * the request listener.
     */
    fun getOrderInfo(orderId: Long, callback: (OrderInfo?) -> Unit) {
        if (orderMemCache.containsKey(orderId)) {
            callback.invoke(orderMemCache[orderId])
            return
        }
        getOrderRemote(orderId) {
            if (it != null) {
                orderMemCache[orderId] = it
                callback.invoke(it)
            } else {
                callback.invoke(null)
            }
        }
    }

    fun getOrderInfos(orderIds: List<Long>, callback: (Map<Long, OrderInfo>) -> Unit) {
    }

    /**
     * Copies the array into a list of objects and returns the first entry whose "name" equals one
     * of the three literal strings, or null if none matches.
     */
    fun validValue(array: JSONArray): JSONObject? {
        val list = ArrayList<JSONObject>(array.size)
        for (index in 0 until array.size) {
            list.add(array.getJSONObject(index))
        }
        return list.firstOrNull {
            val name = it.getString("name")
            name == "实付款" || name == "应付款" || name == "需付款"
        }
    }

}
