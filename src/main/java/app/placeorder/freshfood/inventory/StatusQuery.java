package app.placeorder.freshfood.inventory;

/**
 * queryStatus starts a status lookup for one inventory id, and destroy releases any lookup in
 * progress.
 */
public interface StatusQuery {
    void queryStatus(final String  inventoryId);

    void destroy();
}
