/*
 * Receives cargo and message badge counts that BadgePresenter forwards.
 */
package app.home;

public interface  BadgeCountListener{
    void  onCargoBadgeCount(int count);
    void  onMsgBadgeCount(int count, boolean visiable);

}
