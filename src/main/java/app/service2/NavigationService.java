/*
 * Service2 contract for opening a Uri from a Context, with or without an Intent. Implementors
 * supply only openUri and openUriWithIntent. Each default method (navigate, open,
 * navigateWithIntent) forwards to one of those two, chosen by whether an Intent is passed.
 */
package app.service2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.service3.Service2;

public interface NavigationService extends Service2 {

  void openUri(Context context, Uri uri);

  void openUriWithIntent(Context context, Uri uri, Intent intent);

  default void navigate(Context context, Uri uri) {
    openUri(context, uri);
  }

  default void navigate(Context context, Uri uri, Intent intent) {
    openUriWithIntent(context, uri, intent);
  }

  default void open(Context context, Uri uri) {
    openUri(context, uri);
  }

  default void open(Context context, Uri uri, Intent intent) {
    openUriWithIntent(context, uri, intent);
  }

  default void navigateWithIntent(Context context, Uri uri, Intent intent) {
    openUriWithIntent(context, uri, intent);
  }

}
