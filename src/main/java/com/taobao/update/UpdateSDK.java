package com.taobao.update;

import com.taobao.update.cmd.CmdAction;
import com.taobao.update.datasource.UpdateDataSource;
import com.taobao.update.framework.UpdateLifeCycle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The update modules of one Config: sets up the data source for the config's group, builds the
 * modules (the command module always) and passes the app's foreground, background and exit on to them.
 */
public class UpdateSDK {
    public final UpdateBuilder builder;
    public final List<UpdateLifeCycle> modules = new CopyOnWriteArrayList<>();

    public UpdateSDK(UpdateBuilder builder) {
        this.builder = builder;
    }

    public void init(UpdateBuilder builder) {
        Config config = builder.config;
        UpdateDataSource.getInstance().init(config.application, config.group);
        modules.add(new CmdAction());
        if (builder.checkUpdateOnStartup) {
            UpdateDataSource.getInstance().startUpdate(true, false);
        }
    }

    public void onForeground() {
        for (UpdateLifeCycle module : modules) {
            module.onForeground();
        }
    }

    public void onBackground() {
        for (UpdateLifeCycle module : modules) {
            module.onBackground();
        }
    }

    public void onExit() {
        for (UpdateLifeCycle module : modules) {
            module.onExit();
        }
    }
}
