package shared.common.framework.image;

import android.widget.ImageView;

import app.service3.Service2;

/**
 * Stand-in for the shared framework's image loading service (shared.common.framework.image): binds
 * an image URL to a view at the given size. No build here registers an implementation, so
 * ServiceManager answers with its empty service and views keep their placeholder.
 */
public interface ImageLoader extends Service2 {

    void bindImage(ImageView view, String url, int width, int height);
}
