/*
 * Adapts an incoming Event into a fresh BubbleEvent for an IEventHandler and returns the handler's
 * result.
 */
package com.taobao.message.container.common.event;

import com.taobao.message.container.common.custom.protocol.IRemoteTransactor;

public class DefaultEventResponse implements IRemoteTransactor.IResponse {

    public IEventHandler mHandler;

    public DefaultEventResponse(IEventHandler ihandler){
        mHandler = ihandler;
    }

    @Override
    public boolean response(Event<?> event) {
        if(event!=null&&mHandler!=null){
            // Copies name, object, data, source, target and the str, bool and int args into a new,
            // unpooled instance; ext is not copied. A null event or null handler yields false.
            BubbleEvent response = new BubbleEvent(event.name,event.object);
            response.data = event.data;
            response.source = event.source;
            response.target = event.target;
            response.strArg0 = event.strArg0;
            response.strArg1 = event.strArg1;
            response.boolArg0 = event.boolArg0;
            response.boolArg1 = event.boolArg1;
            response.intArg0 = event.intArg0;
            response.intArg1 = event.intArg1;
            return mHandler.handleEvent(response);
        }
        return false;
    }
}
