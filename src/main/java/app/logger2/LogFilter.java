/*
 * Singleton that decides whether a log sink accepts a record, using the sampling and pattern
 * settings it inherits from RemoteLoggerConfig for the sink's type key.
 */
package app.logger2;

import android.text.TextUtils;

import app.logger.RemoteLoggerConfig;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogFilter extends RemoteLoggerConfig {
    public static final LogFilter instance = new LogFilter();

    public static LogFilter getInstance() {
        return instance;
    }

    /**
     * A null record or a failed sample is rejected, and an empty pattern accepts. Otherwise the
     * pattern is searched anywhere in "tag^message^LEVEL", e.g. "net^retry^WARN". An invalid
     * pattern or a null level throws inside the try, which is caught, and the record is then
     * accepted.
     */
    public Boolean shouldLog(LogRecord logRecord, Integer type) {
        if (logRecord == null || !shouldSample(type)) {
            return false;
        }

        String pattern = this.getPattern(type);
        if (TextUtils.isEmpty(pattern)) {
            return true;
        }

        try {
            String input = String.format("%s^%s^%s", logRecord.getTag(), logRecord.getMessage(), logRecord.getLevel().name());
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(input);
            return m.find();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return true;
    }
}
