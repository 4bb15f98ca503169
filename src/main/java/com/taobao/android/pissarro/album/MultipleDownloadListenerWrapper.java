/*
 * Combines several text downloads into one result. Each finished text is tagged with its URL's
 * index in the original list. When the finish count equals the list size, the texts are sorted
 * back into list order and delivered in a single onFinish. A failure is forwarded at once.
 */
package com.taobao.android.pissarro.album;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultipleDownloadListenerWrapper implements TextDownloader.TextDownloadListener {

    public List<String> mUrls;
    public int mFinishCount;
    public MultipleTextListener mListener;
    public List<TextSortBean> mTextSortBeans = new ArrayList<>();

    public interface MultipleTextListener {
        void onFail(String msg);

        void onFinish(List<String> datas);
    }

    public class TextSortBean implements Comparable<TextSortBean> {
        public String text;
        public int seq;

        @Override
        public int compareTo(@NonNull TextSortBean o) {
            // Example: seq 2 against seq 0 gives 2, so index 0 sorts first. A URL not in the list
            // gets -1 and sorts ahead of all others.
            return seq - o.seq;
        }
    }

    public MultipleDownloadListenerWrapper(List<String> urls, MultipleTextListener listener) {
        mUrls = urls;
        mListener = listener;
    }

    @Override
    public void onFail(String msg) {
        mListener.onFail(msg);
    }

    @Override
    public void onFinish(String url, String text) {
        TextSortBean sortBean = new TextSortBean();
        sortBean.text = text;
        // Duplicate URLs both get the first index, and Collections.sort is stable, so their texts
        // keep arrival order.
        sortBean.seq = mUrls.indexOf(url);
        mTextSortBeans.add(sortBean);

        mFinishCount++;
        // Counts calls, not distinct URLs. Delivery needs exactly mUrls.size() successes, so after
        // any failure onFinish is never reached.
        if (mFinishCount == mUrls.size()) {
            Collections.sort(mTextSortBeans);

            List<String> datas = new ArrayList<>();
            for (TextSortBean bean : mTextSortBeans) {
                datas.add(bean.text);
            }

            mListener.onFinish(datas);
        }
    }
}
