/*
 * Declares one network call that sends the image URL as imgUrl and emits the response string.
 */
package ocr.license.api

import com.alibaba.wireless.service.net.ann.Api
import com.alibaba.wireless.service.net.ann.Param
import rx.Observable

interface LicenseApi {
    @Api("mtop.alibaba.lst.store.licenseinfo.get")
    fun queryLicenseInfo(@Param("imgUrl") imgUrl: String): Observable<String>
}
