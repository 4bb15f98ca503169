/*
 * Bus event carrying the widget's on/off state; the controller posts it with false.
 */
package resident.notification;

public class WidgetSwitchEvent {
    public boolean enabled;
    public WidgetSwitchEvent(boolean enable){
        this.enabled = enable;
    }
}
