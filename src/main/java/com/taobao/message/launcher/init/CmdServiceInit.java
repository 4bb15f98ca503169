package com.taobao.message.launcher.init;

import com.taobao.message.datasdk.ext.command.CMDServiceImpl;
import com.taobao.message.datasdk.ext.command.CommandService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.sync_sdk.MessageSyncFacade;
import com.taobao.message.sync_sdk.executor.inter.BaseTask;
import com.taobao.message.sync_sdk.executor.inter.BaseTaskFactory;

/**
 * Starts the SDK's command channel once: the CommandService that pages and the resource
 * repository listen to, fed by the sync tasks of the command sync data type.
 */
public class CmdServiceInit {
    public static final String SYNC_DATA_TYPE_COMMAND = "imcmd";

    public static void init() {
        if (GlobalContainer.getInstance().get(CommandService.class) != null) {
            return;
        }
        final CMDServiceImpl service = new CMDServiceImpl();
        GlobalContainer.getInstance().register(CommandService.class, service);
        MessageSyncFacade.getInstance().registerTaskFactory("", SYNC_DATA_TYPE_COMMAND, new BaseTaskFactory() {
            @Override
            public BaseTask createTask() {
                return service.createTask();
            }
        });
    }
}
