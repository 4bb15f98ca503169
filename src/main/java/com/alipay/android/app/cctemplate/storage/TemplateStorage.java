/*
 * Looks up templates by id in three tiers, in this order: a process-wide LruCache of JsonWrapper
 * entries, the file store behind TemplateLocalStorage, and bundled asset JSON. A hit in a lower
 * tier is copied upward: a file hit goes into the cache, and an asset hit passes through
 * saveTemplate into both the cache and the file store. Before each lookup, getTemplate compares
 * the current tpl CDN degrade switch with the state saved last time through TemplateSetting. On
 * the first degraded lookup it wipes the cache and the template directory. The cache is static, so
 * every instance shares it.
 */
package com.alipay.android.app.cctemplate.storage;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import com.alipay.android.app.cctemplate.api.ITplProvider;
import com.alipay.android.app.cctemplate.model.Template;
import com.alipay.android.app.cctemplate.utils.DrmUtil;
import com.alipay.android.app.safepaylog.utils.LogUtils;
import com.alipay.android.app.safepaylogv2.api.StatisticCollector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 模板存储类
 * 
 */

public class TemplateStorage {
	public final ITplProvider mProvider;
	public final TemplateLocalStorage mLocalStorage;

	public TemplateStorage(ITplProvider provider) {
		this.mProvider = provider;
		this.mLocalStorage = TemplateLocalStorage.getInstance();
	}

	/**
	 * 删除某个模板，目前仅从内存删除，始终返回 false
	 */
	public boolean deleteTemplate(String tplId) {

		// Only the cache entry is removed. The file copy stays, so a later getTemplate loads it
		// back into the cache.
		if (removeInMemTpl(tplId) == false) {// 从内存删除模板
			return false;
		}

		return false;
	}

	/**
	 * 
	 * 获取模板
	 * 
	 * @param tplId
	 *            模板id
	 * @return 模板实体
	 */
	public Template getTemplate(String tplId) {

		// retriveFile is true here, so the lookup falls back to assets and saves what it finds
		// there.
		return getTemplate(tplId, true);
	}

	public Template getTemplate(String tplId, boolean retriveFile) {

		if (TextUtils.isEmpty(tplId)) {
			return null;
		}

        // CDN降级处理
        try {
            boolean cdnIsDegraded = DrmUtil.isDrmDegraded(this.mProvider.getContext(), "degrade_tpl_cdn", false, true);
            Long lastCdnIsDegradedLong = TemplateSetting.getLong(this.mProvider.getContext(), TemplateSetting.KEY_LAST_TPL_CDN_IS_DEGRADED, 0L);
            if (lastCdnIsDegradedLong == null) {
                lastCdnIsDegradedLong = 0L;
            }
            // Example: the stored flag is 0 (never written) or 1 (not degraded last time) and the
            // switch is now on, so both stores are cleared. A stored -1 means an earlier degraded
            // call already cleared them, so they are not cleared again.
            if (cdnIsDegraded && lastCdnIsDegradedLong.longValue() != -1L) {
                // 这次是首次降级，清除本地模板存储
                LogUtils.record(2, "TemplateStorage::getTemplate", "degrade_tpl_cdn 首次降级，清除本地模板存储...");
                clearInMemTpls();
                clearFileTpls();
            }
            // 写当次的降级状态
            TemplateSetting.putLong(this.mProvider.getContext(), TemplateSetting.KEY_LAST_TPL_CDN_IS_DEGRADED, (long) (cdnIsDegraded ? -1 : 1));
        } catch (Throwable t) {
            // A failure in the degrade check is only reported, and the lookup goes on.
            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "TplLocalCdnDegradeEx", t);
        }
        
		// 内存取
		// 采用LRUCache做过期处理
		JsonWrapper jw = tplMemCache.get(tplId);
		// Each cache hit builds a new Template. data comes from html when the format is HTML and
		// from json otherwise. tag and html are not kept in the wrapper, so they stay unset on a
		// cache hit.
		if (jw != null) {
			LogUtils.record(2, "TemplateStorage::getTemplate", "template hit mem:" + tplId);
			Template t = new Template();
			t.tplId = tplId;
			String format = t.format = jw.format;
			t.publishVersion = jw.publishVersion;
			t.time = jw.time;
			t.name = jw.name;
			t.tplVersion = jw.tplVersion;
			t.data = JsonWrapper.HTML.equals(format) ? jw.html : jw.json;
			return t;
		}
		// 文件取
		Template t = mLocalStorage.getTemplate(this.mProvider.getContext(), tplId);

		if (t != null) {
			// Data whose first character is neither '{' nor '<' is reported with its first 2048
			// characters, but it is still cached and returned.
			if (t.data != null && t.data.length() > 0 && '{' != t.data.charAt(0) && '<' != t.data.charAt(0)) {
				String digest = t.data.length() > 2048 ? t.data.substring(0, 2048) : t.data;
				StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "TplLocalGetIllegal", "digest:"+digest);
			}
		}
		
		if (t != null) {
			jw = JsonWrapper.valueOf(t);
			tplMemCache.put(t.tplId, jw);
			return t;
		}

		// With retriveFile false, the lookup stops after the file tier and never reads assets.
		if(!retriveFile){
			return null;
		}

		// 预置资源库取
		t = getTemplateFromResource(tplId);
		// A null from assets is rejected and logged by saveTemplate. A valid asset template is
		// written to the file store, so the next miss is served from the file tier.
		saveTemplate(t);

		return t;
	}

	/**
	 * 移除一个模板（内存中）
	 */
	public boolean removeInMemTpl(String tplId) {
		// LruCache.remove returns the previous value, or null when the id was absent.
		JsonWrapper jw = tplMemCache.remove(tplId);
		if (jw == null) {
			return false;
		}
		return true;
	}

	/**
	 * 保存一个模板
	 * 
	 */
	public boolean saveTemplate(Template template) {
		if (template == null) {
			LogUtils.record(2, "TemplateStorage::saveTemplate", "template == null");
			return false;
		}

		// Rejecting empty data here keeps JsonWrapper from calling length() on null.
		if (TextUtils.isEmpty(template.tplId) || TextUtils.isEmpty(template.tplVersion)
				|| TextUtils.isEmpty(template.data)) {
            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "TplLocalSaveIllegal",
                    "tplId="+template.tplId+",tplVersion="+template.tplVersion+",tplDataLen="+(template.data == null? -1:template.data.length()));
			return false;
		}

		LogUtils.record(2, "TemplateStorage::saveTemplate", "tplId=" + template.tplId + ",tplVersion=" + template.tplVersion);
		JsonWrapper jw = JsonWrapper.valueOf(template);
		// The cache is updated before the file write, so it holds the template even if the write
		// fails.
		tplMemCache.put(template.tplId, jw);

		// 存储降级处理
        boolean result = false;
        // The degrade switch chooses a synchronous write; otherwise the file write is
        // asynchronous.
        if (DrmUtil.isDrmDegraded(this.mProvider.getContext(), "degrade_tpl_save_async", false, true)) {
            // 降级，同步存一份
            LogUtils.record(2, "TemplateStorage::saveTemplate", "degrade_tpl_save_async 降级，同步存储模板");
            result = this.mLocalStorage.saveTemplate(this.mProvider.getContext(), template.tplId, template);
        } else {
            // 不降级，异步存一份
            LogUtils.record(2, "TemplateStorage::saveTemplate", "degrade_tpl_save_async 不降级，模板存储异步化");
            result = this.mLocalStorage.saveTemplateAsync(this.mProvider.getContext(), template.tplId, template);
        }
        LogUtils.record(2, "TemplateStorage::saveTemplate", "result:" + result);
        // The write result is only logged, so any template that passes the checks above returns
        // true.
        return true;
	}

	/* 批量保存模板 */
	public Map<String, Boolean> saveTemplate(List<Template> templates) {
		// A null or empty list gives null, not an empty map.
		if (templates == null || templates.isEmpty()) {
			LogUtils.record(2, "TemplateStorage::saveTemplate(List<Template>)", "templates is null or empty");
			return null;
		}

		Map<String, Boolean> savedResults = new HashMap<String, Boolean>();

		for (Template template : templates) {
			boolean saveed = saveTemplate(template);
			// If two templates share a tplId, the later result overwrites the earlier one in the
			// map.
			savedResults.put(template.tplId, saveed);
		}

		return savedResults;
	}

	/**
	 * 内存缓存中的模板包装对象
	 */
	public static class JsonWrapper {
	    public static final String JSON = "JSON";
        public static final String HTML = "HTML";

        public String json;
        public int size;
        public String html;
        public String format;
        public String publishVersion;
        public String time ;
        public String tplVersion;
        public String name;

        /**
         * size estimates bytes as characters × 3. For example, 10,000 characters give 30,000,
         * which sizeOf counts as 29 KB.
         */
        public JsonWrapper(Template t) {
            if (t == null) {
                throw new IllegalArgumentException("template is null");
            }

            if (TextUtils.equals(t.format, HTML)) {
                html = t.data;
            } else {
                json = t.data;
            }
            
            size = t.data.length() * AVG_BYTES_PER_CHAR;
            format = t.format;
            publishVersion = t.publishVersion;
            time = t.time;
            tplVersion = t.tplVersion;
            name= t.name;
        }

        /**
         * Entries built from a raw string are always tagged JSON and carry no version, time or
         * name.
         */
        public JsonWrapper(String jsonStr) {
	        if (TextUtils.isEmpty(jsonStr)) {
                throw new IllegalArgumentException("json is empty!");
            }

	        json = jsonStr;
	        size = jsonStr.length() * AVG_BYTES_PER_CHAR;
	        format = JSON;
	    }

	    public static JsonWrapper valueOf(String jsonStr) {
	        return new JsonWrapper(jsonStr);

        }

        public static JsonWrapper valueOf(Template t) {
            return new JsonWrapper(t);

        }

        @Override
        public String toString() {
            // The non-empty fields are joined with no separators. When all four are empty the
            // result is "".
            String t = "";
            if (!TextUtils.isEmpty(publishVersion)) {
                t += publishVersion;
            }
            if (!TextUtils.isEmpty(tplVersion)) {
                t += tplVersion;
            }
            if (!TextUtils.isEmpty(time)) {
                t += time;
            }
            if (!TextUtils.isEmpty(format)) {
                t += format;
            }
            return t;
        }
    }

    /**
	 * 内存中模板的缓存size LRUCache以KB为大小单位
	 */
	// 这里分配的是模板可用内存的1/40
	public static final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
	/**
	 * The budget is in KB. For example, a 256 MB heap gives 262144 KB, so cacheSize is 6553.
	 */
	public static final int cacheSize = maxMemory / 40;
	// 平均每个char占用的bytes数
	public static final int AVG_BYTES_PER_CHAR = 3;

	// 模板内存缓存
	public static final LruCache<String, JsonWrapper> tplMemCache = new LruCache<String, JsonWrapper>(cacheSize) {
		// Integer division means data under 342 characters (under 1024 estimated bytes) counts as
		// 0 KB toward the limit.
		@Override
		public int sizeOf(String s, JsonWrapper t) {
			// size是LRUCache中每条记录所含内容的大小，当总数大于最大值时会主动清除旧记录
			return t.size/1024;
		}
	};

    /**
     * 清空所有内存模板缓存.
     */
	private void clearInMemTpls() {
	    // The cache is static, so this clears the entries of every TemplateStorage instance.
	    tplMemCache.evictAll();
	    LogUtils.record(2, "TemplateStorage::clearInMemTpls", String.format("清空所有内存模板缓存, 当前大小：%s", tplMemCache.size()));
	}
	
	/**
	 * 清空本地所有用户模板缓存
	 */
	private void clearFileTpls() {
	    this.mLocalStorage.clearTemplateDir(this.mProvider.getContext());
	    LogUtils.record(2, "TemplateStorage::clearFileTpls", "清空所有文件模板缓存");
	}
	
	/**
	 * 获取预置资源库中的模板
	 */
	public Template getTemplateFromResource(String tplId) {
		if (TextUtils.isEmpty(tplId)) {
			LogUtils.record(2, "TemplateStorage::getTemplateFromResource", "tplId is empty");
			return null;
		}		
		String templateString = readAssets(tplId);

		Template t = null;
		// An empty or missing asset is counted as a statistic, not an error, and null is returned.
		if (TextUtils.isEmpty(templateString) ) {
		    StatisticCollector.addCount(StatisticCollector.GLOBAL_AGENT, "tpl", "TplAssetsGetNull",
		            "tplId="+tplId+",templateString="+templateString);
		    return t;
		}

		t = parseTemplateFromResource(templateString);
		return t;
	}
	
	/**
	 * 读取assets资源文件模板
	 */
	public String readAssets(String tplId) {
		String templateString = TemplateAssetsStorage.readAssetsFile(tplId, this.mProvider.getResources().getAssets());
		return templateString;
	}

	/**
	 * 从json文件中读取模板信息，并封装为Template对象
	 */
	private Template parseTemplateFromResource(String templateString) {
		Template t = null;
		try {
			// optString gives "" for absent keys, so missing fields become empty strings rather
			// than null. Malformed JSON is reported and yields null.
			JSONObject jO = new JSONObject(templateString);
			t = new Template();
			t.tplId = jO.optString("tplId");
			t.time = jO.optString("time");
			t.tag = jO.optString("tag");
			t.data = jO.optString("data");
			t.html = jO.optString("html");
			t.name = jO.optString("name");
			t.tplVersion = jO.optString("tplVersion");
			t.format = jO.optString("format");
			t.publishVersion = jO.optString("publishVersion");
		} catch (Throwable e) {
            StatisticCollector.addError(StatisticCollector.GLOBAL_AGENT, "tpl", "TplAssetsParseEx", e);
            return null;
		}
		return t;
	}
}
