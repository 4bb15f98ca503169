package app.core.base.net;

import app.service2.NetService2;
import app.service2.Services;

/**
 * The app's net service under the name the cart code imports: getInstance is the registered
 * NetService2, whose create builds the request API.
 */
public class NetService {

    public static NetService2 getInstance() {
        return Services.getNetService();
    }
}
