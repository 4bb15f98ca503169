package com.taobao.taobao.message.monitor.upload

import com.taobao.taobao.message.monitor.model.ILog

/**
 * @ClassName:ILogUpload
 */
interface ILogUpload<T: ILog> {
    fun upload(logs: List<T>, callback: ((code: Int, list: List<T>) -> Unit)?)
}
