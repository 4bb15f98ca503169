package app.ui.event;

/**
 * Published on the global bus once the cart badge counts in UserPrefs have been refreshed; it
 * carries no data, readers take the counts from UserPrefs.
 */
public class CartBadgeEvent {
}
