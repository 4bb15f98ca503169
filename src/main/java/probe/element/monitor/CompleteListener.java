/*
 * Callback interface with one no-argument method signalling that dispatched work has completed.
 */
package probe.element.monitor;

/**
 * 监控元素回调处理
 * 
 *
 */
public interface CompleteListener {

    void onComplete();
}
