/*
 * Process-wide holder of the current Config and two mode flags, reached through instance(). Static
 * helpers forward to the Environment singleton for the image-loader, network and download
 * adapters, and getStatistic falls back to a default when none is registered.
 */
package com.taobao.android.pissarro;

import com.taobao.android.pissarro.adaptive.download.Downloader;
import com.taobao.android.pissarro.adaptive.image.ImageLoader;
import com.taobao.android.pissarro.adaptive.impl.DefaultStatistic;
import com.taobao.android.pissarro.adaptive.network.NetworkLoader;
import com.taobao.android.pissarro.adaptive.stat.Statistic;
import com.taobao.android.pissarro.external.Config;
import com.taobao.android.pissarro.external.Environment;

/**
 * Pissarro SDK
 */
public class Pissarro {
    public static final String TAG = "Pissarro";
    public Config mConfig;
    public boolean mArtwork = false;
    public boolean mMixtureMode = false;

    public static class SingletonHolder {
        /**
         * Created by the JVM when the holder class is first used, which is the first instance()
         * call.
         */
        public static Pissarro sInstance = new Pissarro();
    }

    public static Pissarro instance() {
        return SingletonHolder.sInstance;
    }

    private Pissarro() {
    }

    public Pissarro setConfig(Config config) {
        mConfig = config;
        // Definition mode 1 switches artwork on, but another mode or a null config never switches
        // it off. A value set by an earlier call or by setArtwork stays.
        if (mConfig != null && mConfig.getDefinitionMode() == 1) {
            mArtwork = true;
        }
        return this;
    }

    public Config getConfig() {
        // Builds a default Config from an empty builder and keeps it, so this never returns null.
        if (mConfig == null)
            mConfig = new Config.Builder().build();
        return mConfig;
    }


    public boolean isArtwork() {
        return mArtwork;
    }

    public void setArtwork(boolean artwork) {
        mArtwork = artwork;
    }

    public boolean isMixtureMode() {
        return mMixtureMode;
    }

    public void setMixtureMode(boolean mixtureMode) {
        mMixtureMode = mixtureMode;
    }

    public Statistic getStatistic() {
        Statistic statistic = Environment.instance().getStatistic();
        if (statistic == null) {
            // A new DefaultStatistic is created on each call while Environment has none.
            return new DefaultStatistic();
        }
        return statistic;
    }

    public static ImageLoader getImageLoader() {
        return Environment.instance().getImageLoader();
    }

    public static NetworkLoader getNetworkLoader() {
        return Environment.instance().getNetworkLoader();
    }

    public static Downloader getDownloader() {
        return Environment.instance().getDownloader();
    }
}
