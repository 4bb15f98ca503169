/*
 * Fills each ResourceModel's resJson from its resAddress URL, looking first in an in-memory cache,
 * then in a file on disk named by the URL's MD5, and only then downloading to that same file.
 * batchDownload starts one lookup per model on the io scheduler and zips them back into the
 * original list; async does this for a ResourcePackage. Every failure is turned into the unchanged
 * model, so a package always comes back, possibly without JSON.
 */
package com.taobao.message.container.config.data.node

import android.util.LruCache
import com.taobao.message.container.config.model.ResourceModel
import com.taobao.message.container.config.model.ResourcePackage
import com.taobao.message.kit.cache.CacheConfig
import com.taobao.message.kit.util.FileUtil
import com.taobao.message.kit.util.MD5Util
import com.taobao.message.kit.util.TextUtils
import anetwork.channel.download.DownloadManager
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.io.File

internal object CDNDownloadNode {
    const val DIR_PATH = "msg_config"

    /**
     * Holds up to 50 JSON texts keyed by URL.
     */
    private val cache = LruCache<String, String>(50)

    /**
     * The MD5 of the URL names the file for both the disk read and the download target.
     */
    private fun ofFileDir(url: String): String {
        return touchFileDir(url)
    }

    private fun touchFileDir(configIdentity: String): String {
        return "${CacheConfig.DISK_BASE}${File.separator}$DIR_PATH${File.separator}${MD5Util.getInstance().getMD5String(configIdentity)}"
    }

    fun async(pkg: ResourcePackage): Observable<ResourcePackage> {
        // A package with null models is passed through as is.
        return pkg.models?.let {
            batchDownload(it).map {
                pkg.models = it
                pkg
            }
        } ?: Observable.just(pkg)
    }

    fun batchDownload(models: List<ResourceModel>):Observable<List<ResourceModel>>{
        // The zip combiner ignores the emitted values and returns the original list, which is
        // enough because each download sets resJson on the model object itself.
        val process = { _: Array<Any> -> models }
        // An empty list is answered directly, since zipping no sources would complete without
        // emitting and async would then never emit the package.
        return if(models.isNotEmpty()){
            val list = ArrayList<Observable<ResourceModel>>(models.size)
            for (model in models) {
                list.add(Observable.just(model)
                        .observeOn(Schedulers.io()) //指定线程
                        .flatMap { download(it) })
            }
            return Observable.zip(list, process)
        } else {
            Observable.just(models)
        }
    }

    fun download(model: ResourceModel): Observable<ResourceModel> {
        val dir = ofFileDir(model.resAddress)
        return Observable.create<ResourceModel> { emitter ->
            val json = cache.get(model.resAddress)
            if (!TextUtils.isEmpty(json)) {
                model.resJson = json
                emitter.onNext(model)
                emitter.onComplete()
            } else {
                val byteArray = FileUtil.readFile(dir)
                if (null != byteArray && byteArray.isNotEmpty()) {
                    model.resJson = String(byteArray)
                    cache.put(model.resAddress, model.resJson)
                    emitter.onNext(model)
                    emitter.onComplete()
                } else {
                    // The download target is split into the directory and file name of the same
                    // path read above, so later calls find the file on disk.
                    DownloadManager.getInstance().enqueue(model.resAddress, File(dir).parent, File(dir).name, object : DownloadManager.DownloadListener {
                        override fun onFail(id: Int, errorCode: Int, errorMsg: String?) {
                            emitter.onError(IllegalAccessException("download fail. code: $errorCode. msg:  $errorMsg"))
                        }

                        override fun onSuccess(id: Int, filePath: String?) {
                            val body = FileUtil.readFile(filePath)
                            if (null != body && body.isNotEmpty()) {
                                model.resJson = String(body)
                                cache.put(model.resAddress, model.resJson)
                                emitter.onNext(model)
                                emitter.onComplete()
                            } else {
                                emitter.onError(IllegalAccessException("download empty."))
                            }
                        }

                        override fun onProgress(id: Int, pos: Long, total: Long) {
                        }

                    })
                }

            }
        }.onErrorReturn {
            model
        }
    }
}
