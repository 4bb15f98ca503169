/*
 * Reports a failed image upload to Dart as a success reply carrying an error payload; errorCode is
 * the throwable's hashCode.
 */
package app.flutter.channel

import io.flutter.plugin.common.MethodChannel

import rx.functions.Action1

class ImageUploadError(private val result: MethodChannel.Result) : Action1<Throwable> {

    override fun call(e: Throwable) {
        result.success(mapOf("errorCode" to e.hashCode(), "errorMessage" to e.message))
    }
}
