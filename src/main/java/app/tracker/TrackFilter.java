/*
 * Singleton that decides whether a tracker accepts an event, using the sampling and pattern
 * settings it inherits from RemoteLoggerConfig for the tracker's type key.
 */
package app.tracker;

import android.text.TextUtils;

import app.logger.RemoteLoggerConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TrackFilter extends RemoteLoggerConfig {
    public static final TrackFilter instance = new TrackFilter();

    public static TrackFilter getInstance() {
        return instance;
    }

    /**
     * Same flow as LogFilter.shouldLog, but the text searched is "category^action^eventId", e.g.
     * "pay^submit^12", and a null category or action appears as "null". An invalid pattern is
     * caught and the event is accepted.
     */
    public Boolean shouldTrack(TrackEvent track, Integer type) {
        if (track == null || !shouldSample(type)) {
            return false;
        }

        String pattern = this.getPattern(type);
        if (TextUtils.isEmpty(pattern)) {
            return true;
        }

        try {
            String input = String.format("%s^%s^%s", track.getCategory(), track.getAction(), track.getEventId());
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(input);
            return m.find();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return true;
    }
}
