package com.alibaba.poplayer.track;

/**
 * Holds the DM insight adapter that the host app registers for the pop layer.
 */
public class DmInsightManager {

    /** The host app's DM insight reporter. */
    public interface IDmInsightAdapter {
    }

    private static final DmInsightManager sInstance = new DmInsightManager();

    public IDmInsightAdapter mAdapter;

    public static DmInsightManager instance() {
        return sInstance;
    }

    public void registerDmInsightAdapter(IDmInsightAdapter adapter) {
        mAdapter = adapter;
    }
}
