/*
 * Forwards device-serial diagnostics to a sampled tracking call under a fixed event name and id,
 * printing any exception instead of throwing it.
 */
package app.device;

import app.sdk.core.track.TrackEvents2;

public class DeviceSnLogger
{
    public static void log(String method, String... args)
    {
        try
        {
            TrackEvents2.trackSampled("DeviceSnOffer", method, 50001, 0, args);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
