/*
 * A switch that is always enabled, with no sampling or remote configuration.
 */
package sampling;

public class DefaultSwitchController implements SwitchController {
    @Override
    public boolean isEnabled() {
        return true;
    }
}
