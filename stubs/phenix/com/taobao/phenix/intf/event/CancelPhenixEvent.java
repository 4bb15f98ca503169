// Stand-in for the Phenix image library (com.taobao.phenix.intf.event): a request cancelled before it finished.
package com.taobao.phenix.intf.event;

import com.taobao.phenix.intf.PhenixTicket;

public class CancelPhenixEvent extends PhenixEvent {
    public CancelPhenixEvent(PhenixTicket ticket) {
        super(ticket);
    }
}
