/*
 * Creates the LicenseApi request for an image URL through the app's net service, subscribing on
 * the IO scheduler and emitting on the main thread.
 */
package ocr.license.upload

import app.service2.Services
import ocr.license.api.LicenseApi
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

object LicenseInfoService {
    fun fetchLicenseInfo(imgUrl: String): Observable<String> {
        return Services.getNetService().api(LicenseApi::class.java)
            .queryLicenseInfo(imgUrl)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
