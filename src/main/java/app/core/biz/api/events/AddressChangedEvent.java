package app.core.biz.api.events;

/**
 * Published on the global subject when the delivery address changes; needRefresh asks the pages
 * that show address-dependent data to reload.
 */
public class AddressChangedEvent {

    public boolean needRefresh;
}
