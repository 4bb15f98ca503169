package com.taobao.android.pissarro.album.entities;

/**
 * The answer data of a sticker query (StickerOutDo).
 */
public class StickerResultData {
}
