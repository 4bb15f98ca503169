/*
 * Event carrying the home page type that listeners should switch to.
 */
package app.tab.homepage;

public class HomePageSwitchEvent {
    public String homePageType;

    public HomePageSwitchEvent(String homePageType) {
        this.homePageType = homePageType;
    }
}
