package com.taobao.message.zhouyi.mvvm.support.net;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * One MTOP request of a zhouyi model: the API name and version (a kind adds its parameters as
 * fields), the key its response data is kept under in the model, the class the response is read
 * into, and whether it is answered from the app's mock data (assets/zy_mock) instead.
 */
public class MtopApi implements IMTOPDataObject {
    public String API_NAME;
    public String VERSION;
    public boolean NEED_ECODE;
    public boolean NEED_SESSION;
    public transient String RESPONSE_DATA_KEY;
    public transient boolean MOCK_DATA;
    public transient Class<?> responseClass;
}
