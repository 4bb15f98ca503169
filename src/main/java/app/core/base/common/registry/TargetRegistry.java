package app.core.base.common.registry;

/**
 * Event that the user's level changed, with the data the ACCS command carried.
 */
public class TargetRegistry {

    public final String data;

    public TargetRegistry(String data) {
        this.data = data;
    }
}
