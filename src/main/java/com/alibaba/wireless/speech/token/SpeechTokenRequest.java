/*
 * Request object that names only the API and version for a speech-auth token call.
 */
package com.alibaba.wireless.speech.token;

import com.alibaba.lst.business.pojo.Pojo;

import mtopsdk.mtop.domain.IMTOPDataObject;

@Pojo
public class SpeechTokenRequest implements IMTOPDataObject {
    // 必须指定好ApiName和Version号
    public String API_NAME = "mtop.alibaba.lstviot.nls.auth";
    public String VERSION = "1.0";
}
