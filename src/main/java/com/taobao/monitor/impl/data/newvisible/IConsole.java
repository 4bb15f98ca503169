package com.taobao.monitor.impl.data.newvisible;

/**
 * Shows the APM's page visibility info on screen.
 */
public interface IConsole {
    void showInfo(String value);
}
