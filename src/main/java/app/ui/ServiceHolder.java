/*
 * Obtains the UserManager from ServiceManager on first use and keeps it in a static field. The
 * synchronized getter keeps calling ServiceManager until a non-null result has been stored.
 */
package app.ui;

import app.account.UserManager;
import app.service3.ServiceManager;

public class ServiceHolder {

    public static UserManager instance;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = ServiceManager.getOrCreate(UserManager.class);
        }
        return instance;
    }

}
