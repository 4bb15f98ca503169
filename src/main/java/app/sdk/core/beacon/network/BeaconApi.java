/*
 * Declares two remote GET calls for an annotation-driven HTTP client. The @API value names each
 * remote method and its version, @Field binds the query parameters, and each call returns an
 * ApiCall wrapping the typed response module.
 */
package app.sdk.core.beacon.network;

import com.tmall.ighw.apicenter.http.API;
import com.tmall.ighw.apicenter.http.Field;
import com.tmall.ighw.apicenter.http.GET;
import com.tmall.ighw.open_beacon.network.BeaconChannelResponse;
import com.tmall.ighw.open_beacon.network.BeaconSearchResponse;

import net.ellazo.ApiCall;

public interface BeaconApi {
    /**
     * 获取渠道
     */
    @API(value = "mtop.alibaba.lst.pos.nfc.getChannel", version = "1.0")
    @GET
    ApiCall<BeaconChannelResponse.ChannelModule> fetchChannel();

    /**
     * 签到
     */
    @API(value = "mtop.alibaba.lst.pos.nfc.checkIn", version = "1.0")
    @GET
    ApiCall<BeaconSearchResponse.SearchModule2> checkIn(@Field("appCode") String appCode, @Field("majorToken") int majorToken,@Field("minorToken") int minorToken);
}
