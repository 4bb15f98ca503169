package app.core.base.poplayer;

import com.alibaba.poplayer.norm.IModuleSwitchAdapter;

/**
 * The app's pop layer switches: the app domain (popups on app events) is on.
 */
public class DefaultPopLayerConfig implements IModuleSwitchAdapter {

    @Override
    public boolean isAppEvneLorEnable() {
        return true;
    }
}
