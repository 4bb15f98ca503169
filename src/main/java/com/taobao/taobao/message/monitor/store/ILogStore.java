package com.taobao.taobao.message.monitor.store;

import com.taobao.taobao.message.monitor.model.IDragParam;
import com.taobao.taobao.message.monitor.model.ILog;

import java.util.List;

/**
 * Where the logs of one kind wait until they are uploaded.
 */
public interface ILogStore<ILOG extends ILog, IDRAGPARAM extends IDragParam> {
    boolean recordData(List<ILOG> logList);

    boolean updateData(List<UpdateDataParam> updateDatas);

    /**
     * The stored logs that a drag asks for.
     */
    List<ILOG> getDragDatas(IDRAGPARAM dragParam);

    List<ILOG> getNeedReportDatas();

    boolean dropData(List<ILOG> logList);

    /**
     * Drops the logs kept longer than allowed.
     */
    boolean dropOldData();
}
