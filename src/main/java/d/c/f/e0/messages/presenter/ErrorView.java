package d.c.f.e0.messages.presenter;

import im.presenter.base.BaseView;

/**
 * A message view that shows errors by message text.
 */
public interface ErrorView extends BaseView {
}
