/*
 * Holds the PEAction objects created for one page and forwards lifecycle and network events to
 * each of them in insertion order. dispatchCreate hides every action, dispatchResume shows,
 * dispatchPause cancels and dispatchEvent passes response data.
 */
package app.albedor;

import com.alibaba.wireless.lstretailer.pageextention.PEAction;

import java.util.LinkedList;
import java.util.List;

public class PEActionGroup {

    public List<PEAction> actions = new LinkedList<>();

    public void addAction(PEAction action) {
        actions.add(action);
    }

    public void dispatchCreate() {
        for (PEAction action : actions) {
            action.hide();
        }
    }

    public void dispatchResume() {
        for (PEAction action : actions) {
            action.show();
        }
    }

    public void dispatchPause() {
        for (PEAction action : actions) {
            action.cancel();
        }
    }

    public void dispatchEvent(String apiName, String payload) {
        for (PEAction action : actions) {
            action.onMtopResponse(apiName, payload);
        }
    }

}
