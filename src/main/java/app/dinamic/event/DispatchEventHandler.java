/*
 * Forwards a Dinamic event's list argument to EventBus2 instances named by its first element. A
 * two-element list posts its second element, and a longer list posts the sublist from index 1.
 * Each payload is posted twice: once to the bus named by the first element plus the hash code of
 * the view's Context, and once to the bus named by the first element alone.
 */
package app.dinamic.event;

import android.view.View;

import com.taobao.android.dinamic.dinamic.AbsDinamicEventHandler;

import java.util.ArrayList;
import java.util.List;

import app.event2.EventBus2;

public class DispatchEventHandler extends AbsDinamicEventHandler {
    public DispatchEventHandler() {
        super();
    }

    @Override
    public void handleEvent(View view, Object newValue) {

        super.handleEvent(view, newValue);

        // Only an ArrayList is accepted, and other List types are ignored; a single-element list
        // passes this check but posts nothing.
        if(!(newValue instanceof ArrayList)) {
            return;
        }

        List data = (List) newValue;
        if(data == null || data.isEmpty()) {
            return;
        }

        int size = data.size();
        if (size == 2) {
            // Add context Id to event name
            EventBus2.getInstance(data.get(0) + "" + view.getContext().hashCode()).post(Object.class, data.get(1));

            // The plain name reaches listeners not tied to one Context: name "x" with Context hash
            // 123 posts to "x123" and then to "x".
            EventBus2.getInstance(data.get(0)).post(Object.class, data.get(1));
        } else if (size > 2) {
            // Add context Id to event name
            EventBus2.getInstance(data.get(0) + "" + view.getContext().hashCode()).post(Object.class, data.subList(1, data.size()));

            // subList returns a view backed by the original list, not a copy.
            EventBus2.getInstance(data.get(0)).post(Object.class, data.subList(1, data.size()));
        }


    }
}
