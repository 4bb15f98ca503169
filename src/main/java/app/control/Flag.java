/*
 * Named control element whose enabled state can be set and read.
 */
package app.control;

/**
 * 控制基类
 */

public interface Flag {

    void setEnabled(boolean enabled);
    boolean isEnabled();
    String getName();

}
