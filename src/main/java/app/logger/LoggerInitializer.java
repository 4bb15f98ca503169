/*
 * Starts TrackManager once per process with a token provider and an app-info bridge.
 * LogManager.init calls it when flag bit 32 is set.
 */
package app.logger;

import android.content.Context;
import android.text.TextUtils;

import app.navigation.SessionInfo;
import app.sdk.core.track.TrackAppInfo;
import app.sdk.core.track.TrackManager;
import app.sdk.core.track.TrackTokenProvider;

public class LoggerInitializer
{
    public static LoggerInitializer instance;

    /**
     * The token callback prefers the session token and falls back to the device id when the token
     * is empty. The app-info callbacks read LogManager's stored info on every call, so they need
     * LogManager.init to have set it first, which init does before reaching here.
     */
    public LoggerInitializer(final Context context)
    {
        TrackManager.getInstance().start5(context,
                new TrackTokenProvider()
                {
                    @Override
                    public String getToken()
                    {
                        String sessionId = SessionInfo.getInstance().getToken();
                        if (TextUtils.isEmpty(sessionId))
                        {
                            sessionId = SessionInfo.getInstance().getDeviceId();
                        }
                        return sessionId;
                    }
                },
                new TrackAppInfo()
                {
                    @Override
                    public String getBizType()
                    {
                        return LogManager.getAppInfo().getBizType();
                    }

                    @Override
                    public String getTtid()
                    {
                        return LogManager.getAppInfo().getTtid();
                    }
                });
    }

    /**
     * The null check is repeated under the class lock, so concurrent callers construct and start
     * tracking only once. Later calls ignore their context.
     */
    public static void init(Context context)
    {
        if (instance == null)
        {
            synchronized (LoggerInitializer.class)
            {
                if (instance == null)
                {
                    instance = new LoggerInitializer(context);
                }
            }
        }
    }

}
