/*
 * Default sink that writes nothing: each record only has its message built and cached, and the
 * logLevel it reports can be changed through setLogLevel.
 */
package com.taobao.android.riverlogger;

/**
 * RVLDefaultLog prints nothing; it only builds the message of each log.
 */

public class RVLDefaultLog implements RVLLogInterface {
    public RVLLevel _logLevel = RVLLevel.Info;

    public final static RVLDefaultLog instance = new RVLDefaultLog();

    @Override
    public void log(RVLInfo info) {
        switch (info.level) {
            case Error:
                // The result is discarded; the only effect is that the message is now cached in
                // info._message.
                info.getMessage();
                break;

            case Warn:
                info.getMessage();
                break;

            case Info:
                info.getMessage();
                break;

            case Debug:
                info.getMessage();
                break;

            case Verbose:
            default:
                info.getMessage();
                break;
        }
    }

    @Override
    public RVLLevel logLevel() {
        return _logLevel;
    }

    public void setLogLevel(RVLLevel level) {
        _logLevel = level;
    }
}
