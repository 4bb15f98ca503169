package app.core.support.rx;

import app.rx.DefaultErrorSubscriber;

/**
 * The app's fallback subscriber under the name its view code imports: values and completion are
 * ignored, errors go to DefaultErrorSubscriber's listener.
 */
public class DefaultSubscriber<T> extends DefaultErrorSubscriber<T> {
}
