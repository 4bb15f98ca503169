package com.taobao.message.launcher.upload.taopai;

import mtopsdk.mtop.domain.BaseOutDo;

/**
 * The cloud video service's answer to a video query.
 */
public class MtopTaobaoCloudvideoVideoQueryResponse extends BaseOutDo {

	public MtopTaobaoCloudvideoVideoQueryResponseData data;

	@Override
	public MtopTaobaoCloudvideoVideoQueryResponseData getData() {
		return data;
	}

	public void setData(MtopTaobaoCloudvideoVideoQueryResponseData data) {
		this.data = data;
	}
}
