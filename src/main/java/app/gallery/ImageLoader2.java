/*
 * Reads every item of an ImageSource on an AsyncTask worker and hands each non-null item to a
 * LoadListener one at a time. Call load to start; cancel acts only on the task from the latest
 * load.
 */
package app.gallery;

import android.os.AsyncTask;

public class ImageLoader2 {

    public LoadTask loadTask;

    /**
     * 使用异步任务加载
     */
    public void load(ImageSource source, LoadListener loadListener) {
        loadTask = new LoadTask(source, loadListener);
        loadTask.execute();
    }

    public void cancel() {
        if (loadTask != null && !loadTask.isCancelled()) {
            // Passing false lets a running doInBackground finish its loop, but AsyncTask drops
            // publishProgress calls once cancelled, so no further onImagesLoaded arrives.
            loadTask.cancel(false);
        }
    }
    /**
     * 异步加载任务，
     * 中途返回结果，时候调用onProgressUpdate()来实现;
     */
    public static class LoadTask extends AsyncTask<Void, ImageItem2, Void> {

        public LoadListener listener;
        public ImageSource source;

        public LoadTask(ImageSource source, LoadListener listener) {
            this.listener = listener;
            this.source = source;
        }

        @Override
        public Void doInBackground(Void... voids) {

            // A null or empty source reports failure from the worker thread, whereas
            // onImagesLoaded runs on the main thread through onProgressUpdate.
            if (source == null || source.getCount() == 0) {
                if (listener != null) {
                    listener.onLoadFailed();
                }
                return null;
            }
            int size = source.getCount();
            for (int i = 0; i < size; i++) {
                ImageItem2 item2 = source.getItem(i);
                if (item2 != null) {
                    // Each call publishes a one-element array, so the listener receives images
                    // singly, in source order.
                    publishProgress(item2);
                }
            }
            return null;
        }

        @Override
        public void onProgressUpdate(ImageItem2... items) {
            if (listener != null) {
                listener.onImagesLoaded(items);
            }
        }
    }

    public interface LoadListener {
        void onLoadFailed();

        void onImagesLoaded(ImageItem2... items);
    }
}
