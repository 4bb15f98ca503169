/*
 * Service2 contract for loading an image string into an ImageView, with an optional default icon
 * resource id and error icon resource id.
 */
package app.service2;

import android.widget.ImageView;

import app.service3.Service2;

public interface ImageLoader2 extends Service2 {

  void loadImage(final ImageView view, final String image);

  void bindImage(final ImageView view, final String image, int defaultIconResId, int errorIconResId);
}
