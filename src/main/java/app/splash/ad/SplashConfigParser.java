/*
 * Turns the JSON configuration text into a SplashConfig, with one SplashItem per object in
 * dataList. For each item it gathers the sizes named by keys of the form image_WIDTHxHEIGHT and
 * lets pickBestSize choose one against the screen's pixel size. It then stores the URL under that
 * key, along with the interval, time window, link and tracking code. Any exception during parsing,
 * including a size that is not a number, is caught and the whole result becomes null.
 */
package app.splash.ad;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public class SplashConfigParser {
    public SplashConfig parseConfig(Context context, String configStr) {
        try {
            if (TextUtils.isEmpty(configStr)) {
                return null;
            }
            JSONObject jo = JSON.parseObject(configStr);
            if (jo == null) return null;
            // A document without a dataList array yields null rather than an empty config.
            JSONArray data = jo.getJSONArray("dataList");
            if (data == null) return null;

            SplashConfig splashConfig = new SplashConfig();

            splashConfig.minSupportVersion = jo.getString("supportMinVersion");
            splashConfig.configVersion = jo.getString("configVersion");

            int len = data.size();
            for (int i = 0; i < len; i++) {
                SplashConfig.SplashItem splashItem = new SplashConfig.SplashItem();
                JSONObject item = data.getJSONObject(i);
                // A null entry in the array is skipped, so items can be fewer than the array
                // length.
                if (item != null) {
                    ArrayList<ImageSize> sizes = new ArrayList<>();
                    for (Map.Entry<String, Object> entry : item.entrySet()) {
                        String key = entry.getKey();
                        if (key != null && key.startsWith("image_")) {
                            key = key.substring("image_".length());
                            // "image_1080x1920" gives 1080 and 1920; keys that do not split into
                            // exactly two parts are ignored, while "image_abcx1" makes parseInt
                            // throw and fails the whole parse.
                            String[] widthAndHeight = key.split("x");
                            if (widthAndHeight != null && widthAndHeight.length == 2) {
                                sizes.add(new ImageSize(Integer.parseInt(widthAndHeight[0]), Integer.parseInt(widthAndHeight[1])));
                            }
                        }
                    }

                    // Used when no size key was found or when every size was rejected by
                    // pickBestSize's width filter.
                    String imageKey = "image_720x1280";
                    ImageSize bestSize = pickBestSize(context, sizes);
                    if (bestSize != null) {
                        imageKey = "image_" + bestSize.width + "x" + bestSize.height;
                    }
                    splashItem.imageUrl = item.getString(imageKey);
                    // If the chosen key holds no string, the item falls back to the key 720h; the
                    // URL can still end up null, which the image cache turns into no drawable.
                    if (splashItem.imageUrl == null) {
                        splashItem.imageUrl = item.getString("720h");
                    }

                    // A missing interval leaves 0, which pickAd treats as not showable.
                    Integer interval = item.getInteger("interval");
                    if (interval != null) {
                        splashItem.interval = interval;
                    }
                    splashItem.startTime = item.getString("startTime");
                    splashItem.endTime = item.getString("endTime");
                    splashItem.link = item.getString("link");
                    splashItem.trackingCode = item.getString("lstm");
                    splashConfig.items.add(splashItem);
                }
            }
            return splashConfig;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static class ImageSize {
        public int width;
        public int height;
        public ImageSize(int w, int h) {
            width = w;
            height = h;
        }
    }
    /**
     * An exact match of screen width and height wins at once. Otherwise the size whose
     * width-to-height ratio is closest to the screen's is kept, with ties going to the earlier
     * entry in the map's iteration order. On a screen at least 720 pixels wide, sizes narrower
     * than 720 are never kept, and if that removes every candidate the result is null.
     */
    public ImageSize pickBestSize(Context context, ArrayList<ImageSize> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // 1. check if support width and height exactly
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        int deviceWidth = dm.widthPixels;
        int deviceHeight = dm.heightPixels;

        float deviceRatio = ((float)deviceWidth)/deviceHeight;
        float minT = Float.MAX_VALUE;
        int i = -1;
        for (int index = 0; index < sizes.size(); index++) {
            ImageSize size = sizes.get(index);
            if (size.width == deviceWidth && size.height == deviceHeight) {
                return size;
            }

            // Example: on a 1080x1920 screen (ratio 0.5625), 720x1280 has a difference of 0 and is
            // chosen, while 640x1136 would be skipped for its width even if its ratio were closer.
            float t = Math.abs(((float)size.width)/size.height - deviceRatio);
            if (t < minT) {
                if (deviceWidth >= 720 && size.width < 720) {
                    continue;
                }

                i = index;
                minT = t;
            }
        }
        if (i == -1) {
            return null;
        } else {
            return sizes.get(i);
        }
    }

    public static class SplashConfig {
        public static class SplashItem {
            public String imageUrl;
            public int interval;
            public String startTime;
            public String endTime;
            public String link;
            public String trackingCode;
        }

        /**
         * Starts empty; parseConfig appends each non-null dataList object in order, and pickAd
         * tries them in that order.
         */
        public ArrayList<SplashItem> items = new ArrayList<>();
        public String minSupportVersion;
        public String configVersion;
    }
}
