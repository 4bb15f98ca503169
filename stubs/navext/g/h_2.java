/*
 * Stand-in for g.h_2, the shrunk file class of the app's navigation extension as the app was built
 * against it: a(service, url) opens a URL string through the navigation service with the
 * application's context.
 */
package g;

import android.net.Uri;

import app.service2.NavigationService;
import app.util3.AppContext;

public final class h_2 {

    public static void a(NavigationService service, String url) {
        if (service == null || url == null) {
            return;
        }
        service.openUri(AppContext.getApplication(), Uri.parse(url));
    }
}
