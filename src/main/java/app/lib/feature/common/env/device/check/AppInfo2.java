package app.lib.feature.common.env.device.check;

/**
 * App facts under the name its callers import; the same as app.common.services.info.AppInfo2.
 */
public class AppInfo2 extends app.common.services.info.AppInfo2 {
}
