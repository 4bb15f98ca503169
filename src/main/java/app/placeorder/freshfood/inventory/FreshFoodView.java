/*
 * The presenter reports each outcome of an inventory status lookup through the display methods;
 * handle and handleUri start a lookup and destroy ends it.
 */
package app.placeorder.freshfood.inventory;

import android.content.DialogInterface;
import android.net.Uri;

public interface FreshFoodView {
    void openUri(Uri uri);

    void showToast(String message);

    void showDialog(String message, String confirmStr, DialogInterface.OnClickListener listener);

    void showError(Throwable e);

    void handleUri(Uri uri);

    void destroy();

    void handle(String url);
}
