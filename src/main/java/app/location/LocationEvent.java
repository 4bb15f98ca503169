/*
 * Bus event for one location result; message holds the failure text, or null on success.
 */
package app.location;

public class LocationEvent {
    public String message;
    public LocationEvent(boolean success, LocationInfo info, String hint){
        message=hint;
    }
}
