/*
 * Keeps one page configuration per key and builds renderers from its named components. load first
 * tries the config stored in preferences and falls back to the bundled asset file; the first
 * non-null result becomes pageConfig. A separate network request parses the remote response and,
 * when it has components, writes it to preferences, so it takes effect on a later load rather than
 * the current one. createDxManager looks up a component by name and tracks each DxManager it
 * makes, so destroy, reached through release, can tear them down along with the pending load
 * subscription.
 */
package cargo.dx.config

import android.content.Context
import app.core.SharedPrefsUtils
import app.card.CardRenderer
import app.ui.helper.StreamUtils
import app.rx.DefaultErrorSubscriber
import app.service2.Services
import app.common.core.util.subscribeEmpty
import app.common.core.util.unsubscribeSafely
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.wireless.lst.page.newcargo.data.OpsConfigApi
import com.alibaba.wireless.lst.page.newcargo.dx.DxManager
import com.alibaba.wireless.lst.page.newcargo.dx.model.DxModel
import com.alibaba.wireless.lst.page.newcargo.dx.model.DxPageConfig
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.functions.Func1
import rx.schedulers.Schedulers

class DxPageCache {

    companion object {

        /**
         * Shared registry keyed by any caller-chosen object; entries stay until release removes
         * them.
         */
        private val instances: HashMap<Any, DxPageCache> =
            HashMap()

        /**
         * Returns the existing cache for key or creates, stores and returns a new one, so repeated
         * calls with an equal key share one instance and its config.
         */
        fun getOrCreate(key: Any): DxPageCache {
            return instances[key] ?: DxPageCache().also { instances[key] = it }
        }

        /**
         * A null key is ignored, and an unknown key does nothing because remove returns null and
         * destroy is skipped.
         */
        fun release(key: Any?) {
            if (key == null) return
            instances.remove(key)?.destroy()
        }

    }

    /**
     * Every DxManager made by createDxManager, kept so destroy can destroy each of them.
     */
    private val managers = HashSet<CardRenderer>()
    /**
     * Set by load or directly through setPageConfig; while it is null, createDxManager returns
     * null.
     */
    private var pageConfig: DxPageConfig? = null
    private var subscription: Subscription? = null

    fun setPageConfig(pageConfig: DxPageConfig?) {
        this.pageConfig = pageConfig
    }

    // Takes the first non-null config from the local cache or the bundled asset;
    // the network request only refreshes the local cache.
    fun load(context: Context, file: String) {
        // Cancels an earlier load still in flight so its result cannot overwrite the config chosen
        // by this one.
        subscription?.let {
            it.unsubscribeSafely()
        }
        val cache = loadFromLocalCache(context, file)
        val fromFile = loadFromFile(context, file)
        // concat subscribes to the asset source only after the cache source completes, and take(1)
        // stops at the first non-null config, so the asset is not read on a cache hit.
        subscription = Observable.concat(cache, fromFile)
            .filter { it != null }
            .take(1)
            .subscribe(object : DefaultErrorSubscriber<DxPageConfig?>() {
                override fun onNext(pageConfig: DxPageConfig?) {
                    pageConfig?.let { setPageConfig(pageConfig) }
                }
            })
        val network = loadFromNetwork(context, file)
        network.subscribeEmpty()
    }

    private fun loadFromLocalCache(context: Context, fileName: String): Observable<DxPageConfig?> =
        Observable.create<DxPageConfig?>(LocalConfigLoader)

    class FileConfigLoader(private val context: Context, private val fileName: String) :
        Observable.OnSubscribe<DxPageConfig?> {
        // Reads fileName plus .json from the app assets and parses it; a missing asset emits null,
        // which load's filter then drops.
        override fun call(t: Subscriber<in DxPageConfig?>) {
            val asset = StreamUtils.readAsset(context, "$fileName.json")
            val value = asset?.let { asset -> JSON.parseObject(asset, DxPageConfig::class.java) }
            t.onNext(value)
            t.onCompleted()
        }
    }

    private fun loadFromFile(context: Context, fileName: String) =
        Observable.create<DxPageConfig?>(FileConfigLoader(context, fileName))

    private fun loadFromNetwork(context: Context, fileName: String): Observable<DxPageConfig?> {
        val request = Services.getNetService().api(OpsConfigApi::class.java)
            .requestContent(fileName, false)
        // subscribeOn moves both the request and the parsing in map, including its preference
        // write, onto the IO scheduler.
        val onIo = request.subscribeOn(Schedulers.io())
        val parsed = onIo.map(ConfigParser)
        return parsed
    }

    /**
     * Returns null when no config is loaded or no component has this name; e.g. with components
     * named a and b, createDxManager("c") returns null and adds nothing to managers.
     */
    fun createDxManager(name: String): CardRenderer? {
        val dxModel = findComponent(name)
        if (dxModel != null) {
            val manager = DxManager(dxModel).also {
                managers.add(it)
            }
            return manager
        }
        return null
    }

    private fun findComponent(componentKey: String): DxModel? {
        // find returns the first component with a matching name, so any later duplicate is never
        // used.
        return pageConfig?.components?.find { it.name == componentKey }
    }

    /**
     * Reached through release after the instance has left the registry.
     */
    fun destroy() {
        managers.forEach { it.destroy() }
        subscription?.apply { unsubscribeSafely() }
    }


    private object LocalConfigLoader : Observable.OnSubscribe<DxPageConfig?> {
        override fun call(t: Subscriber<in DxPageConfig?>) {
            // Reads from one fixed preference group and key, whatever file name load was given.
            val data = SharedPrefsUtils.getPrefString(
                DxConstants.dxPageConfigType,
                DxConstants.configKey
            )
            var config: DxPageConfig? = data?.let { string ->
                JSON.parseObject(string, DxPageConfig::class.java)
            }
            // A config whose components are null or empty counts as a miss and is emitted as null,
            // so load falls through to the asset file.
            val size = config?.components?.size ?: 0
            if (size <= 0) {
                config = null
            }
            t.onNext(config)
            t.onCompleted()
        }
    }

    // Parses the first template of the response and stores it as the local cache.
    private object ConfigParser : Func1<String?, DxPageConfig?> {
        /**
         * Expects an object shaped like {"tpls":[{"tpl":{...}}]}; a null response, one without
         * tpls or one with an empty tpls array yields null and leaves the stored config untouched.
         */
        override fun call(t: String?): DxPageConfig? {
            var config: DxPageConfig? = null
            val json: JSONArray? = t?.let {
                val container = JSON.parseObject(it)
                if (container != null && container.get("tpls") != null)
                    container.getJSONArray("tpls")
                else null
            }
            var data: String? = null
            if (json != null && json.size > 0) {
                data = json.getJSONObject(0).getJSONObject("tpl").toJSONString()
                config = JSON.parseObject(data, DxPageConfig::class.java)
            }
            // Saves only when the parsed config has a components list; that list may still be
            // empty, which LocalConfigLoader then treats as a miss.
            if (config?.components != null && data != null)
                SharedPrefsUtils.putPrefString(
                    DxConstants.dxPageConfigType,
                    DxConstants.configKey,
                    data!!
                )
            return config
        }
    }
}
