/*
 * Replies to the upload call with the uploaded file's URL under "url", which may be null.
 */
package app.flutter.channel

import io.flutter.plugin.common.MethodChannel

import rx.functions.Action1

class ImageUploadSuccess(private val result: MethodChannel.Result) : Action1<String> {

    override fun call(t: String?) {
        result.success(mapOf("url" to t))
    }
}
