// Stand-in for anetwork.channel.aidl.DefaultFinishEvent (Alibaba ANet network library): the end of a
// request, with its HTTP code (negative on failure) and description.
package anetwork.channel.aidl;

import anetwork.channel.NetworkEvent;

public class DefaultFinishEvent implements NetworkEvent.FinishEvent {
    private final int code;
    private final String desc;
    public Object context;

    public DefaultFinishEvent(int code) {
        this(code, null);
    }

    public DefaultFinishEvent(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    @Override
    public int getHttpCode() {
        return code;
    }

    @Override
    public String getDesc() {
        return desc;
    }
}
