/*
 * Holds the environment, log and network layer that the uploader module hands out. The
 * two-argument constructor fills in a LogAdapter and an UploaderNetworkImpl. The getters return
 * the stored objects as given.
 */
package uploader.impl;

import android.content.Context;

import androidx.annotation.NonNull;

import com.uploader.export.IUploaderEnvironment;
import com.uploader.export.IUploaderLog;
import com.uploader.export.UploaderGlobal;

import app.uploader.api.UploaderModule;
import app.uploader.api.UploaderNetwork;

/**
 * Impl Facade
 */
public class UploaderFacade implements UploaderModule {
    /**
     * Static, so each construction overwrites it for every instance, and the most recently built
     * facade's context wins.
     */
    public static Context appContext;

    /**
     * api env
     */
    public IUploaderEnvironment environment;

    /**
     * log
     */
    public IUploaderLog log;

    /**
     * network layer
     */
    public UploaderNetwork network;

    public UploaderFacade(Context context, IUploaderEnvironment environment) {
        this(context, environment, new LogAdapter(), new UploaderNetworkImpl());
    }

    public UploaderFacade(Context context,
        IUploaderEnvironment environment, IUploaderLog log, UploaderNetwork network) {
        // A null context falls back to UploaderGlobal.a().
        if(context == null) {
            this.appContext = UploaderGlobal.a();
        } else {
            this.appContext = context;
        }

        // Stored without null checks, so getEnvironment, though marked NonNull, returns whatever
        // was passed in.
        this.environment = environment;
        this.log = log;
        this.network = network;
    }

    /**
     * get the network layer
     *
     * @return UploaderNetwork
     */
    @Override
    public UploaderNetwork getNetwork() {
        return network;
    }

    /**
     * get api env
     *
     * @return IUploaderEnvironment
     */
    @NonNull
    @Override
    public IUploaderEnvironment getEnvironment() {
        return environment;
    }

    /**
     * get the log
     *
     * @return IUploaderLog
     */
    @Override
    public IUploaderLog getLog() {
        return log;
    }
}
