/*
 * Response wrapper for an mtop sticker request, holding the StickerResultData payload returned by
 * getData.
 */
package com.taobao.android.pissarro.album.entities;

import mtopsdk.mtop.domain.BaseOutDo;

public class StickerOutDo extends BaseOutDo {
    public StickerResultData data;

    public void setData(StickerResultData data) {
        this.data = data;
    }

    @Override
    public StickerResultData getData() {
        return data;
    }
}
