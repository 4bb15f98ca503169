package d.c.f.e0.messages.presenter;

/**
 * The message presenters' base: the view, the subscriptions stopped in onDestroy, withView and
 * errorHandler, as in im.presenter.base.BasePresenter2.
 */
public class BasePresenter2<V extends ErrorView> extends im.presenter.base.BasePresenter2<V> implements Destroyable2 {

    public BasePresenter2(V view) {
        super(view);
    }
}
