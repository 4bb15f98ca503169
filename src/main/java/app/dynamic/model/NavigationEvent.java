/*
 * Holds two strings, first and second, which the constructor sets and which stay publicly mutable
 * afterwards.
 */
package app.dynamic.model;

public class NavigationEvent {
    public String first;
    public String second;
    public NavigationEvent(String first, String second){
        this.first = first;
        this.second = second;
    }
}
