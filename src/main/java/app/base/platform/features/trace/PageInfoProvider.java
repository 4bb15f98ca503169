package app.base.platform.features.trace;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.wireless.lst.tracker.info.PageInfo;

import app.util.AssetReader;

import java.util.HashMap;
import java.util.Map;

/**
 * The tracker's page config: the page name and spm of each activity, keyed by the activity's
 * class name, read once from the app's asset "lst_tracker_page_infos" (a JSON object). Without the
 * asset there are no entries, and activities that are PageProviders themselves are tracked as such.
 */
public class PageInfoProvider implements d.c.f.e0.pageinfo.PageInfoProvider {

    public final Application application;
    public Map<String, PageInfo> pageInfos;

    public PageInfoProvider(Application application) {
        this.application = application;
    }

    @Override
    public synchronized Map<String, PageInfo> getPageInfos() {
        if (pageInfos == null) {
            pageInfos = new HashMap<>();
            String json = AssetReader.readAsset("lst_tracker_page_infos", application);
            if (!TextUtils.isEmpty(json)) {
                Map<String, PageInfo> read = JSON.parseObject(json, new TypeReference<Map<String, PageInfo>>() {});
                if (read != null) {
                    pageInfos.putAll(read);
                }
            }
        }
        return pageInfos;
    }
}
