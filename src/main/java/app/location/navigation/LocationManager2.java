package app.location.navigation;

/**
 * Holds the host that the Flutter common channel ("lstCommon") talks to: it checks for a new
 * version, gives the version, signs out and takes messages such as "to home". No host is set
 * until a host registers itself.
 */
public class LocationManager2 {

    public static final LocationManager2 instance = new LocationManager2();

    public volatile Host host;

    public interface Host {
        void stopLocation();

        String getVersion();

        void logout();

        void sendMessage(String message);
    }

    public static LocationManager2 getInstance() {
        return instance;
    }

    public Host getHost() {
        return host;
    }

    public void setHost(Host host) {
        this.host = host;
    }
}
