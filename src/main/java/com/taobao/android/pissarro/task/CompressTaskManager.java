/*
 * Compresses a list of picked images in parallel and hands back one ordered list. startCompress
 * tags each MediaImage with its index and runs a CompressTask per item on a shared pool. It
 * gathers results in onPostExecute under a lock. When the last result arrives, the list is sorted
 * and passed to the listener, and the progress dialog shown at the start is dismissed. In artwork
 * mode no compression or dialog happens.
 */
package com.taobao.android.pissarro.task;

import android.app.Activity;
import android.content.Context;

import com.taobao.android.pissarro.Pissarro;
import com.taobao.android.pissarro.album.entities.MediaImage;
import com.taobao.android.pissarro.external.Image;
import com.taobao.android.pissarro.util.Collections;
import com.taobao.android.pissarro.view.ProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CompressTaskManager {

    public Context mContext;
    public ProgressDialog mProgressDialog;
    public Object mLockObj = new Object();
    /**
     * Shared by all managers; because the queue is unbounded, ThreadPoolExecutor only ever runs
     * the four core threads and queues the rest.
     */
    public final static ExecutorService mExecutor = new ThreadPoolExecutor(4, 200,
            10, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(),
            new NamedThreadFactory("pissarro-compressmanger-pool"));

    public CompressTaskManager(Context context) {
        mContext = context;
        mProgressDialog = new ProgressDialog(context);
    }

    public interface OnCompressListener {
        void onComplete(List<Image> compressed);
    }

    private void dismissProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public void startCompress(List<MediaImage> source, final OnCompressListener onCompressListener) {
        // A null or empty source returns without calling the listener.
        if (Collections.isEmpty(source)) {
            return;
        }
        final List<Image> compressed = new ArrayList<>();
        // Artwork mode returns the original paths synchronously; these Images get no sequence set.
        if (Pissarro.instance().isArtwork()) {
            for (MediaImage mediaImage : source) {
                Image image = new Image();
                image.setPath(mediaImage.getPath());
                compressed.add(image);
            }
            onCompressListener.onComplete(compressed);
            return;
        }
        mProgressDialog.show();
        final int sourceCount = source.size();
        for (int i = 0; i < source.size(); i++) {
            MediaImage mediaImage = source.get(i);
            mediaImage.setSequence(i);
            new CompressTask(mContext) {
                @Override
                public void onPostExecute(Image image) {
                    super.onPostExecute(image);
                    // sourceCount is fixed before any task starts, so the listener fires once,
                    // when the final result is added.
                    synchronized (mLockObj) {
                        compressed.add(image);
                        if (compressed.size() == sourceCount) {
                            java.util.Collections.sort(compressed);
                            onCompressListener.onComplete(compressed);
                            // The dialog is dismissed only for an Activity that is not finishing;
                            // other contexts leave it showing.
                            if (mContext instanceof Activity) {
                                if (!((Activity) mContext).isFinishing()) {
                                    dismissProgressDialog();
                                }
                            }
                        }
                    }
                }
            }.executeOnExecutor(mExecutor, mediaImage);
        }
    }
}
