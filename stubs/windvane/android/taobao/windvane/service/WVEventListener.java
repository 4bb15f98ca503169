// Stand-in for the WindVane web container SDK (android.taobao.windvane.service): told of WindVane events.
package android.taobao.windvane.service;

public interface WVEventListener {
    WVEventResult onEvent(int id, WVEventContext context, Object... params);
}
