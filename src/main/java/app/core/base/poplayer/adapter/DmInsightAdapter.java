package app.core.base.poplayer.adapter;

import com.alibaba.poplayer.track.DmInsightManager;

/**
 * The app's DM insight adapter of the pop layer.
 */
public class DmInsightAdapter implements DmInsightManager.IDmInsightAdapter {
}
