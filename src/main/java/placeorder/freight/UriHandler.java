/*
 * Contract to act on an incoming Uri and release resources on destroy.
 */
package placeorder.freight;

import android.net.Uri;

public interface UriHandler {

    void handleUri(Uri uri);

    void destroy();
}
