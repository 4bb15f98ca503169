package app.pos.refill;

/**
 * This specifies the contract between the view and the presenter.
 */
public interface RefillPresenter {
    /**
     * Loads page 1 with no category.
     */
    void requestFirstPage();
    void requestPage(int page, String categoryId);
    /**
     * Leaves the view without a loaded or failed callback.
     */
    void cancelRequest();
}
