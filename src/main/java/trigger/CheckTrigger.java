/*
 * Contract for an object that begins the checking process when start is called.
 */
package trigger;

public interface CheckTrigger {
    /**
     * 触发检查流程
     */
    void start();
}
