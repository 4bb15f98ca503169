package com.alibaba.wireless.lstretailer.main.uiconfig.splash;

import java.util.ArrayList;
import java.util.List;

/**
 * The start-page (splash) config: its version, the lowest app version it applies to and its
 * images. dataList starts empty, never null.
 */
public class SplashModel {
    public String configVersion;
    public String supportMinVersion;
    public List<SplashImageModel> dataList = new ArrayList<>();
}
