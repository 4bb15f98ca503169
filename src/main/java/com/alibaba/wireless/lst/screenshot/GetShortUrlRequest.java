/*
 * Request data object for an MTOP call. API_NAME and VERSION identify the remote API, and content
 * and bizCode are the values sent to it.
 */
package com.alibaba.wireless.lst.screenshot;

import androidx.annotation.Keep;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Keep
public class GetShortUrlRequest implements IMTOPDataObject {
    /**
     * API NAME
     */
    public String API_NAME = "com.taobao.xcode.default.create";

    /**
     * 版本号
     **/
    public String VERSION = "1.0";
    public String content;
    public String bizCode;

}
