/*
 * Contract reporting connectivity as a boolean, and a status string through getNetworkStutas.
 */
package app.bridge2;

public interface NetworkStatusProvider {
    public boolean isConnected();
    public String getNetworkStutas();
}
