/*
 * Mutable holder for one tracking event. It carries a category and an action, which trackers join
 * as "category.action", plus an integer event id and three free-text arguments. It also holds an
 * optional extras map whose values trackers turn into strings or JSON.
 */
package app.tracker;

import java.util.Map;

public class TrackEvent {
    /**
     * Defaults to 0. JsonEventTracker omits the id unless it is positive, while the other trackers
     * pass it through.
     */
    public int eventId;
    public String arg1;
    public String arg2;
    public String arg3;
    public String category;
    public String action;
    public Map<String, ?> extras;

    public int getEventId() {
        return eventId;
    }

    public String getArg2() {
        return arg2;
    }

    public String getArg3() {
        return arg3;
    }

    public String getCategory() {
        return category;
    }

    public String getAction() {
        return action;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setArg2(String arg2) {
        this.arg2 = arg2;
    }

    public void setArg3(String arg3) {
        this.arg3 = arg3;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getArg1() {
        return this.arg1;
    }

    public void setArg1(String arg1) {
        this.arg1 = arg1;
    }

    public Map<String, ?> getExtras() {
        return extras;
    }

    public void setExtras(Map<String, ?> extras) {
        this.extras = extras;
    }
}
