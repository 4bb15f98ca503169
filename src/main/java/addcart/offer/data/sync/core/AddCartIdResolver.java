package addcart.offer.data.sync.core;

/**
 * Reads the id of the add-cart view that caused a cart change out of the change's source. An
 * activity-caused change names its source "<id>_activity" (CartAnimHelper.getActivityKey).
 */
public class AddCartIdResolver {

    public static final String ACTIVITY_SUFFIX = "_activity";

    public static AddCartIdResolver instance;

    public static synchronized AddCartIdResolver getInstance() {
        if (instance == null) {
            instance = new AddCartIdResolver();
        }
        return instance;
    }

    /**
     * The id before the activity suffix, or the source itself when it has none; null stays null.
     */
    public String resolve(String source) {
        if (source != null && source.endsWith(ACTIVITY_SUFFIX)) {
            return source.substring(0, source.length() - ACTIVITY_SUFFIX.length());
        }
        return source;
    }
}
