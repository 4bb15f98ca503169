/*
 * Holds per-handler filter patterns and sample percentages that follow remote configuration. The
 * constructor registers this object for fourteen keys and loads them all once. Any change reloads
 * every field, and a missing key or unparsable sample keeps the current value. getPattern and
 * getSampleRate map a handler type bit to its field. shouldSample draws a random number against
 * that rate.
 */
package app.logger;

import config.ConfigCenter2;
import config.ConfigListener;
import config.NumberUtils2;

import java.util.Random;

public class RemoteLoggerConfig implements ConfigListener
{
    /**
     * Patterns stay null until configuration supplies them. The unprefixed pattern is the fallback
     * for unlisted types.
     */
    public String adbPattern,slsPattern,filePattern,tlogPattern,atmPattern,utPattern,pattern;
    /**
     * Sample rates are percentages. They default to 100, which keeps everything.
     */
    public int adbSample = 100, slsSample = 100, fileSample = 100, tlogSample = 100,atmSample=100,utSample=100, sample = 100;

    public RemoteLoggerConfig()
    {
        ConfigCenter2.getInstance().observe("config_logger_adb_pattern", this);
        ConfigCenter2.getInstance().observe("config_logger_sls_pattern", this);
        ConfigCenter2.getInstance().observe("config_logger_file_pattern", this);
        ConfigCenter2.getInstance().observe("config_logger_tlog_pattern", this);
        ConfigCenter2.getInstance().observe("config_logger_atm_pattern",this);
        ConfigCenter2.getInstance().observe("config_logger_ut_pattern",this);
        ConfigCenter2.getInstance().observe("config_logger_pattern", this);

        ConfigCenter2.getInstance().observe("config_logger_adb_sample", this);
        ConfigCenter2.getInstance().observe("config_logger_sls_sample", this);
        ConfigCenter2.getInstance().observe("config_logger_file_sample", this);
        ConfigCenter2.getInstance().observe("config_logger_tlog_sample", this);
        ConfigCenter2.getInstance().observe("config_logger_atm_sample",this);
        ConfigCenter2.getInstance().observe("config_logger_ut_sample",this);
        ConfigCenter2.getInstance().observe("config_logger_sample", this);

        // The initial load passes null key and value, which onConfigChanged never reads.
        onConfigChanged(null, null);

    }

    // handler types: 1 adb, 2 atm, 4 ut, 8 disk, 16 tlog, 32 sls
    public String getPattern(int handlerType)
    {
        // Types must be a single bit; a combined value such as 3 falls through to the default
        // pattern.
        switch (handlerType)
        {
            case 1:
                return adbPattern;

            case 2:
                return atmPattern;

            case 4:
                return utPattern;

            case 8:
                return filePattern;
            case 16:
                return tlogPattern;
            case 32:
                return slsPattern;
        }
        return pattern;
    }

    public final int getSampleRate(int handlerType)
    {
        switch (handlerType)
        {
            case 1:
                return adbSample;
            case 2:
                return atmSample;
            case 4:
                return utSample;
            case 8:
                return fileSample;
            case 16:
                return tlogSample;
            case 32:
                return slsSample;
        }
        return sample;
    }

    /**
     * nextInt(100) gives 0 to 99, so a rate of 30 keeps about 30% of calls. A rate of 0 or less
     * never samples, and 100 or more always does.
     */
    public boolean shouldSample(int handlerType)
    {
        int sampleRate = getSampleRate(handlerType);
        return sampleRate > new Random().nextInt(100);
    }

    @Override
    public void onConfigChanged(String key, String value)
    {
        adbPattern = ConfigCenter2.getInstance().loadOrDefault("config_logger_adb_pattern", adbPattern);
        slsPattern = ConfigCenter2.getInstance().loadOrDefault("config_logger_sls_pattern", slsPattern);
        filePattern = ConfigCenter2.getInstance().loadOrDefault("config_logger_file_pattern", filePattern);
        tlogPattern = ConfigCenter2.getInstance().loadOrDefault("config_logger_tlog_pattern", tlogPattern);
        atmPattern = ConfigCenter2.getInstance().loadOrDefault("config_logger_atm_pattern",atmPattern);
        utPattern = ConfigCenter2.getInstance().loadOrDefault("config_logger_ut_pattern",utPattern);
        pattern = ConfigCenter2.getInstance().loadOrDefault("config_logger_pattern", pattern);

        // The previous rate is passed both as the config default and as the parse fallback, so a
        // bad value leaves the rate unchanged.
        adbSample = NumberUtils2.parseIntOrDefault(ConfigCenter2.getInstance().loadOrDefault("config_logger_adb_sample", String.valueOf(adbSample)), adbSample);
        slsSample = NumberUtils2.parseIntOrDefault(ConfigCenter2.getInstance().loadOrDefault("config_logger_sls_sample", String.valueOf(slsSample)), slsSample);
        fileSample = NumberUtils2.parseIntOrDefault(ConfigCenter2.getInstance().loadOrDefault("config_logger_file_sample", String.valueOf(fileSample)), fileSample);
        tlogSample = NumberUtils2.parseIntOrDefault(ConfigCenter2.getInstance().loadOrDefault("config_logger_tlog_sample", String.valueOf(tlogSample)), tlogSample);
        atmSample = NumberUtils2.parseIntOrDefault(ConfigCenter2.getInstance().loadOrDefault("config_logger_atm_sample",String.valueOf(atmSample)),atmSample);
        utSample = NumberUtils2.parseIntOrDefault(ConfigCenter2.getInstance().loadOrDefault("config_logger_ut_sample",String.valueOf(utSample)),utSample);

        sample = NumberUtils2.parseIntOrDefault(ConfigCenter2.getInstance().loadOrDefault("config_logger_sample", String.valueOf(sample)), sample);
    }
}
