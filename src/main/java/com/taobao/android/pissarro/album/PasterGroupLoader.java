/*
 * Loads sticker group definitions in three steps. It first obtains the id-to-URL mapping from
 * StickerMappingLoader and picks the entries for the requested ids. It then downloads each entry's
 * text with its own TextDownloader and parses every downloaded JSON text into a PasterGroup. A
 * MultipleDownloadListenerWrapper gathers the per-URL results and reports once to the
 * OnPasterLoaderListener, while a mapping failure goes straight to that listener's failure
 * callback. One instance is shared through getInstance.
 */
package com.taobao.android.pissarro.album;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.android.pissarro.album.entities.PasterGroup;
import com.taobao.android.pissarro.util.Collections;

import java.util.ArrayList;
import java.util.List;

public class PasterGroupLoader {

    /**
     * Shared instance created on the first getInstance call; later calls ignore their context
     * argument.
     */
    public static PasterGroupLoader sInstance;

    public static final String DEFAULT_PASTER_ID = "default";
    public static final String HOT_PASTER_ID = "hot";

    public StickerMappingLoader mMappingLoader;
    public Context mContext;

    public PasterGroupLoader(Context context) {
        // TextDownloaders built later receive this application context, while the mapping loader
        // below gets the context exactly as passed.
        mContext = context.getApplicationContext();
        mMappingLoader = new StickerMappingLoader(context);
    }

    public static PasterGroupLoader getInstance(Context context) {
        if(sInstance == null) {
            sInstance = new PasterGroupLoader(context);
        }

        return sInstance;
    }

    public void start(final List<String> ids, final OnPasterLoaderListener listener) {
        mMappingLoader.start(new StickerMappingLoader.OnMappingCallback() {
            @Override
            public void onMappingSuccess(StickerMappingLoader.Mapping mapping) {
                // urls keeps the order of the selected items, so the downloads below are started
                // in that order.
                List<StickerMappingLoader.MappingItem> items = getMatchMappingItem(ids, mapping.mapping);
                List<String> urls = new ArrayList<>();

                for (StickerMappingLoader.MappingItem item : items) {
                    urls.add(item.url);
                }

                MultipleDownloadListenerWrapper wrapper = new MultipleDownloadListenerWrapper(urls, new MultipleDownloadListenerWrapper.MultipleTextListener() {
                    @Override
                    public void onFail(String error) {
                        listener.onLoaderFail(error);
                    }

                    @Override
                    public void onFinish(List<String> results) {
                        List<PasterGroup> pasterGroups = new ArrayList<PasterGroup>();

                        for (String json : results) {
                            // Each downloaded text is parsed with fastjson as exactly one
                            // PasterGroup.
                            pasterGroups.add(JSON.parseObject(json, PasterGroup.class));
                        }

                        listener.onLoaderSuccess(pasterGroups);
                    }
                });


                for (String url : urls) {
                    // A new downloader per URL, but all of them share TextDownloader's static
                    // single-thread executor for cache reads; the text is decoded as GBK.
                    TextDownloader textDownloader = new TextDownloader(mContext);
                    textDownloader.download(url, "gbk", wrapper);
                }
            }

            @Override
            public void onMappingFailed(String error) {
                listener.onLoaderFail(error);
            }
        });
    }

    /**
     * Matches ids case-insensitively in the order of ids, taking only the first mapping item for
     * each id, so a repeated id adds the same item again. If nothing matched, it falls back to
     * every item whose id is default or hot, in mapping order. Example: ids ["HOT","x"] against
     * items [default, hot] gives [hot]; ids ["x"] gives [default, hot].
     */
    private List<StickerMappingLoader.MappingItem> getMatchMappingItem(List<String> ids, List<StickerMappingLoader.MappingItem> all) {
        List<StickerMappingLoader.MappingItem> result = new ArrayList<StickerMappingLoader.MappingItem>();

        if (!Collections.isEmpty(ids)) {
            for (String id : ids) {
                for (StickerMappingLoader.MappingItem item : all) {
                    if (id.equalsIgnoreCase(item.id)) {
                        result.add(item);
                        break;
                    }
                }
            }
        }

        if (Collections.isEmpty(result)) {
            for (StickerMappingLoader.MappingItem item : all) {
                if(DEFAULT_PASTER_ID.equalsIgnoreCase(item.id)) {
                    result.add(item);
                } else if (HOT_PASTER_ID.equalsIgnoreCase(item.id)) {
                    result.add(item);
                }
            }
        }

        return result;
    }

    public static interface OnPasterLoaderListener {

        void onLoaderFail(String error);

        void onLoaderSuccess(List<PasterGroup> pasterGroups);

    }
}
