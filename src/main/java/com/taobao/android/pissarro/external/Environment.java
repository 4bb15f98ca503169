package com.taobao.android.pissarro.external;

import com.taobao.android.pissarro.adaptive.download.Downloader;
import com.taobao.android.pissarro.adaptive.image.ImageLoader;
import com.taobao.android.pissarro.adaptive.network.NetworkLoader;
import com.taobao.android.pissarro.adaptive.stat.Statistic;

/**
 * What the app plugs into the picture screens: its image loader, server access, downloader and
 * tracking. Unset parts are null, except the downloader, which has a built-in one.
 */
public class Environment {

    private static final Environment INSTANCE = new Environment();

    private ImageLoader imageLoader;
    private NetworkLoader networkLoader;
    private Downloader downloader = new Downloader();
    private Statistic statistic;

    public static Environment instance() {
        return INSTANCE;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public Environment setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public NetworkLoader getNetworkLoader() {
        return networkLoader;
    }

    public Environment setNetworkLoader(NetworkLoader networkLoader) {
        this.networkLoader = networkLoader;
        return this;
    }

    public Downloader getDownloader() {
        return downloader;
    }

    public Environment setDownloader(Downloader downloader) {
        this.downloader = downloader;
        return this;
    }

    public Statistic getStatistic() {
        return statistic;
    }

    public Environment setStatistic(Statistic statistic) {
        this.statistic = statistic;
        return this;
    }
}
