/*
 * Event carrying a menu type and its new status; MenuClickListener posts status 0.
 */
package app.profile.home;

public class MenuStatusEvent {
    public int status = -1;
    public String menuType;

    public MenuStatusEvent(int status, String type) {
        this.status = status;
        this.menuType = type;
    }
}
