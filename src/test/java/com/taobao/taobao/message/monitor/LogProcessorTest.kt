package com.taobao.taobao.message.monitor

import com.taobao.taobao.message.monitor.core.LogProcessor
import com.taobao.taobao.message.monitor.model.IDragParam
import com.taobao.taobao.message.monitor.model.MonitorLog
import com.taobao.taobao.message.monitor.store.ILocalMonitorLogStore
import com.taobao.taobao.message.monitor.store.ILogStore
import com.taobao.taobao.message.monitor.store.UpdateDataParam
import com.taobao.taobao.message.monitor.upload.ILogUpload
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The monitor's log processor stores every recorded log, uploads the coloured ones at once, drops
 * what the upload took, and uploads again what failed.
 */
@RunWith(RobolectricTestRunner::class)
class LogProcessorTest {

    private class MemoryStore : ILogStore<MonitorLog, IDragParam> {
        val recorded = CopyOnWriteArrayList<MonitorLog>()
        val dropped = CopyOnWriteArrayList<MonitorLog>()
        override fun recordData(logList: MutableList<MonitorLog>): Boolean = recorded.addAll(logList)
        override fun updateData(updateDatas: MutableList<UpdateDataParam>): Boolean = true
        override fun getDragDatas(dragParam: IDragParam): MutableList<MonitorLog> = mutableListOf()
        override fun getNeedReportDatas(): MutableList<MonitorLog> = mutableListOf()
        override fun dropData(logList: MutableList<MonitorLog>): Boolean = dropped.addAll(logList)
        override fun dropOldData(): Boolean = true
    }

    private class Upload(private val codes: MutableList<Int>) : ILogUpload<MonitorLog> {
        val uploads = CopyOnWriteArrayList<List<String>>()
        override fun upload(logs: List<MonitorLog>, callback: ((code: Int, list: List<MonitorLog>) -> Unit)?) {
            val ids = logs.map { it.logId }
            callback?.invoke(if (codes.isEmpty()) 1000 else codes.removeAt(0), logs)
            uploads.add(ids)
        }
    }

    private fun log(id: String, colored: Boolean) = MonitorLog(id, 1L, 1, "user", "im", "send", null, "device",
        "key", "1.0", "1", "35", "robolectric", 1, 1, 0, true, true, true, colored)

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
        }
    }

    @Test
    fun colouredLogsAreUploadedAtOnceAndDroppedAfterwards() {
        val store = MemoryStore()
        val upload = Upload(mutableListOf())
        val processor = LogProcessor<MonitorLog, IDragParam>("test", store,
            object : ILocalMonitorLogStore<MonitorLog> {
                override fun record(logList: MutableList<MonitorLog>) {}
            }, upload)

        processor.record(mutableListOf(log("plain", false), log("red", true)))
        waitFor { store.dropped.isNotEmpty() }

        assertEquals(listOf("plain", "red"), store.recorded.map { it.logId })
        assertEquals(listOf(listOf("red")), upload.uploads)
        assertEquals(listOf("red"), store.dropped.map { it.logId })
        processor.unInit()
    }

    @Test
    fun aFailedUploadIsTriedAgain() {
        val store = MemoryStore()
        val upload = Upload(mutableListOf(2000))
        val processor = LogProcessor<MonitorLog, IDragParam>("test", store,
            object : ILocalMonitorLogStore<MonitorLog> {
                override fun record(logList: MutableList<MonitorLog>) {}
            }, upload)

        processor.record(mutableListOf(log("red", true)))
        waitFor { upload.uploads.size >= 1 }
        processor.report()
        waitFor { store.dropped.isNotEmpty() }

        assertEquals(listOf(listOf("red"), listOf("red")), upload.uploads)
        assertEquals(listOf("red"), store.dropped.map { it.logId })
        processor.unInit()
    }

    @Test
    fun aProcessorKeepsRecordingAfterUnInit() {
        val store = MemoryStore()
        val processor = LogProcessor<MonitorLog, IDragParam>("test", store,
            object : ILocalMonitorLogStore<MonitorLog> {
                override fun record(logList: MutableList<MonitorLog>) {}
            }, Upload(mutableListOf()))

        processor.unInit()
        processor.record(mutableListOf(log("first", false)))
        waitFor { store.recorded.size == 1 }
        processor.unInit()
        processor.record(mutableListOf(log("second", false)))
        waitFor { store.recorded.size == 2 }

        assertEquals(listOf("first", "second"), store.recorded.map { it.logId })
        processor.unInit()
    }
}
