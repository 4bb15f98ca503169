/*
 * Supplies two client identifiers, a ttid and an app key, as strings.
 */
package app.beacon2;

public interface ClientInfo2 {
    String getTtid();

    String getAppKey();
}
