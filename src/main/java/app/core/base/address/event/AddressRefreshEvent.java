package app.core.base.address.event;

/**
 * Posted when the receiving address changes; refresh tells the pages to load again.
 */
public class AddressRefreshEvent {
    public boolean refresh;
}
