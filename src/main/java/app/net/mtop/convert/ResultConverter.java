/*
 * Copies an MtopResponse's raw bytes, HTTP status, return code, message and parsed data object
 * into a new NetResult, field by field.
 */
package app.net.mtop.convert;

import com.alibaba.wireless.service.net.NetResult;

import net.misalin.Converter2;

import mtopsdk.mtop.domain.MtopResponse;

public class ResultConverter implements Converter2<MtopResponse, NetResult> {
	@Override
	public NetResult to(MtopResponse mtopResponse) {
		NetResult netResult = new NetResult();
		netResult.setBytedata(mtopResponse.getBytedata());
		netResult.setResponseCode(mtopResponse.getResponseCode()); // 支持 Mtop 的 HTTP 错误码返回
		// The return code and message are copied as error code and description whatever the
		// outcome.
		netResult.setErrCode(mtopResponse.getRetCode());
		netResult.setErrDescription(mtopResponse.getRetMsg());
		netResult.setJsonData(mtopResponse.getDataJsonObject());
		return netResult;
	}
}
