/*
 * Central registry and dispatcher for logs and track events. init builds a static handler list
 * once, from bits in the config flags. The log and event methods wrap their arguments in a record
 * or event. They pass it to each handler of the matching sink type whose level bits fit the
 * caller's flags. Each handler filters first through call; handle then runs inline when isSync is
 * true, or on the shared pool otherwise. Until init runs the list is empty and dispatch does
 * nothing.
 */
package app.logger;

import android.content.Context;

import app.logger2.AndroidLogger;
import app.logger2.CollectorLogger;
import app.logger2.LogRecord;
import app.logger2.LogSink;
import app.logger2.NullLogger;
import app.logger2.TLogLogger;
import app.tracker.JsonEventTracker;
import app.tracker.MonitorTracker;
import app.tracker.TrackEvent;
import app.tracker.TrackSink;
import app.tracker.UtTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LogManager
{
    /**
     * Set only at the end of init, so a later init call is ignored even if its config differs.
     */
    public static boolean initialized;

    /**
     * Iteration follows the order of addition, which fixes the run order of synchronous handlers.
     */
    public static List<LogHandler> handlers = new ArrayList<>();

    public static AppInfo2 appInfo;

    /**
     * Null config or app info is rejected before the initialized check, so even repeat calls throw
     * on null. appInfo is stored before any handler is built because LoggerInitializer's callbacks
     * read it.
     */
    public static void init(final Context context, final com.tmall.ighw.logger.LoggerConfig config, AppInfo2 appInfo2)
    {
        if (config == null)
        {
            throw new IllegalArgumentException("config is null");
        }

        if (appInfo2 == null)
        {
            throw new IllegalArgumentException("appinfo is null");
        }

        if (initialized)
        {
            return;
        }
        appInfo = appInfo2;
        // Flag bits: 1 Android log, 2 JSON event tracker, 16 TLog, 4 UT tracker, 8 NullLogger with
        // valid time and cache size, 32 collector and monitor. For example, flags 7 adds
        // AndroidLogger, JsonEventTracker and UtTracker.
        if ((config.getFlags() & 1) == 1)
        {
            handlers.add(new AndroidLogger(config.getDebug(), config.getTag()));
        }

        if ((config.getFlags() & 2) == 2)
        {
            handlers.add(new JsonEventTracker());
        }

        if ((config.getFlags() & 16) == 16)
        {
            handlers.add(new TLogLogger());

        }
        if ((config.getFlags() & 4) == 4)
        {
            handlers.add(new UtTracker());
        }



        if ((config.getFlags() & 8) == 8)
        {
            handlers.add(new NullLogger(config.getValidTime(), config.getMaxCacheSize()));
        }



        // Bit 32 first starts tracking through LoggerInitializer. If anything in this block
        // throws, the handlers after that point are not added, but init still completes.
        if ((config.getFlags() & 32) == 32)
        {
            try
            {
                LoggerInitializer.init(context);
                handlers.add(new CollectorLogger());
                handlers.add(new MonitorTracker());
            }
            catch (Throwable e)
            {
                e.printStackTrace();
            }
        }
        initialized = true;
    }

    public static AppInfo2 getAppInfo()
    {
        return appInfo;
    }

    /**
     * Only handlers that are LogSink receive records.
     */
    public static void dispatchLog(final int flags, final LogRecord data)
    {
        for (LogHandler handler : handlers)
        {
            if (!(handler instanceof LogSink))
            {
                continue;
            }
            final LogSink sink = (LogSink) handler;

            // skip handlers whose level bits are not all contained in flags
            if (flags > 0 && handler.getLevel() > 0)
            {
                int level = handler.getLevel();
                level = level & flags;

                if (level != handler.getLevel())
                {
                    continue;
                }
            }
            Runnable runnable = new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // A false result from call drops the record for this handler only.
                        // Throwables are swallowed, so one failing synchronous sink does not stop
                        // the loop.
                        boolean result = sink.call(data);
                        if (!result)
                        {
                            return;
                        }
                        sink.handle(data);
                    }
                    catch (Throwable e)
                    {
                        e.getMessage();
                    }
                }
            };
            // Synchronous sinks run on the caller's thread in list order. The others are submitted
            // to the shared pool with priority 0.
            if (sink.isSync())
            {
                runnable.run();
            }
            else
            {
                ThreadPools.getThreadPool().schedule(runnable, 0);
            }
        }
    }

    /**
     * Same level filter and execution rules as dispatchLog, applied to TrackSink handlers.
     */
    public static void dispatchEvent(final int flags, final TrackEvent event)
    {
        for (LogHandler handler : handlers)
        {
            if (!(handler instanceof TrackSink))
            {
                continue;
            }

            final TrackSink sink = (TrackSink) handler;
            // skip handlers whose level bits are not all contained in flags
            if (flags > 0 && handler.getLevel() > 0)
            {
                int level = handler.getLevel();
                level = level & flags;

                if (level != handler.getLevel())
                {
                    continue;
                }
            }
            Runnable runnable = new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        boolean result = sink.call(event);
                        if (!result)
                        {
                            return;
                        }
                        sink.handle(event);
                    }
                    catch (Throwable e)
                    {
                        e.getMessage();
                    }
                }
            };
            if (sink.isSync())
            {
                runnable.run();
            }
            else
            {
                ThreadPools.getThreadPool().schedule(runnable, 0);
            }
        }
    }

    public static void logEvent(int flags, String category, String action, int eventId, String arg1, String arg2, String arg3, Map<String, ?> args)
    {
        TrackEvent event = new TrackEvent();
        event.setCategory(category);
        event.setAction(action);
        event.setEventId(eventId);
        event.setArg1(arg1);
        event.setArg2(arg2);
        event.setArg3(arg3);
        event.setExtras(args);
        dispatchEvent(flags, event);
        // After the event is dispatched, a debug record with category as tag, action as message
        // and the details as method goes out with flags 1. It reaches only sinks with level 1 or a
        // non-positive level.
        logDebugMask(1, category, action, String.format("eventId:%s, arg1:%s, arg2:%s, arg3:%s, args:%s", String.valueOf(eventId), arg1, arg2, arg3, args));

    }

    public static void logEventDefault(String category, String action, int eventId, String arg1, String arg2, String arg3, Map<String, ?> args)
    {
        // Flags 38 = 32+4+2, so sinks whose level is any combination of 2, 4 and 32 receive the
        // event.
        logEvent(38, category, action, eventId, arg1, arg2, arg3, args);
    }

    public static void logDebug(String tag, String msg, String method)
    {
        LogRecord record = new LogRecord();
        record.setDetail(method);
        record.setLevel(com.tmall.ighw.logger.LogLevel.DEBUG);
        record.setMessage(msg);
        record.setTag(tag);
        // Flags 57 = 32+16+8+1, which selects sinks whose level uses only those bits.
        dispatchLog(57, record);
    }

    /**
     * Like logDebug, but with the caller's flags in place of 57.
     */
    public static void logDebugMask(int flags, String tag, String msg, String method)
    {
        LogRecord record = new LogRecord();
        record.setDetail(method);
        record.setLevel(com.tmall.ighw.logger.LogLevel.DEBUG);
        record.setMessage(msg);
        record.setTag(tag);
        dispatchLog(flags, record);
    }

    public static void logError(String tag, String msg, String method, Throwable t)
    {
        LogRecord record = new LogRecord();
        record.setDetail(method);
        record.setLevel(com.tmall.ighw.logger.LogLevel.ERROR);
        record.setMessage(msg);
        record.setTag(tag);
        // Uses the same mask as logDebug, and the throwable travels with the record.
        record.setThrowable(t);
        dispatchLog(57, record);
    }

    /**
     * Supplies the biz type and ttid that LoggerInitializer's track callbacks read through
     * getAppInfo.
     */
    public interface AppInfo2
    {
        String getBizType();
        String getTtid();
    }
}
