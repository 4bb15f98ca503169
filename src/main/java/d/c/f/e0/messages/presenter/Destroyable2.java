package d.c.f.e0.messages.presenter;

import im.presenter.base.Presenter;

/**
 * A message presenter whose work stops in onDestroy.
 */
public interface Destroyable2 extends Presenter {
}
