package com.taobao.message.datasdk.ext.command;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.sync_sdk.common.TaskContext;
import com.taobao.message.sync_sdk.executor.BizModel;
import com.taobao.message.sync_sdk.executor.inter.BaseTask;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The command channel of the SDK (CommandService, registered by CmdServiceInit): the commands that
 * arrive with the command sync data are parsed and passed to the listeners as events of type
 * "1000001" with the Command as content.
 */
public class CMDServiceImpl implements CommandService {
    public static final String TAG = "CMDServiceImpl";
    public static final String EVENT_TYPE_COMMAND = "1000001";

    public final List<EventListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addEventListener(EventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeEventListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void postCommand(String name, Command command) {
        Event<Command> event = Event.obtain(EVENT_TYPE_COMMAND, name, command);
        for (EventListener listener : listeners) {
            try {
                listener.onEvent(event);
            } catch (Throwable e) {
                MessageLog.e(TAG, "postCommand error " + e);
            }
        }
    }

    /** The sync task of the command data: each synced item is one command in JSON. */
    public BaseTask createTask() {
        return new BaseTask() {
            @Override
            public void execute(TaskContext taskContext, Map<String, Object> extra) {
                if (getBizModels() == null) {
                    return;
                }
                for (BizModel bizModel : getBizModels()) {
                    if (bizModel == null || TextUtils.isEmpty(bizModel.bizData)) {
                        continue;
                    }
                    try {
                        Command command = JSON.parseObject(bizModel.bizData, Command.class);
                        if (command != null) {
                            postCommand(bizModel.bizDataType, command);
                        }
                    } catch (Exception e) {
                        MessageLog.e(TAG, "bad command " + bizModel.bizData + " " + e);
                    }
                }
            }
        };
    }
}
