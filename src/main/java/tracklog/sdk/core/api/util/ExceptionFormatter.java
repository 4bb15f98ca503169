package tracklog.sdk.core.api.util;

/**
 * The track SDK's exception text under its API name: format gives the full stack trace, as
 * app.util.system.ExceptionFormatter does.
 */
public class ExceptionFormatter extends app.util.system.ExceptionFormatter {
}
