package app.photo.upload;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.wireless.lst.imagebrowser.BrowserActivity;

import app.gallery.BrowserLauncher;
import app.upload.service.ImageUploadClient;

import java.util.List;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Opens the app's image picker for one photo and uploads the picked file through the uploader
 * (default biz type), telling the listener the file's url.
 */
public class PhotoPickManager implements PhotoPicker {

    public static final int REQUEST_PICK_PHOTO = 0x5151;

    public final Activity activity;
    public final UploadListener listener;
    public final CompositeSubscription subscriptions = new CompositeSubscription();

    public PhotoPickManager(Activity activity, UploadListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void addPhoto() {
        try {
            BrowserLauncher.startBrowserForResult(activity, 1, REQUEST_PICK_PHOTO);
        } catch (Exception e) {
            listener.onAddPhotoFailed(e);
        }
    }

    @Override
    public String getResultPath(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != Activity.RESULT_OK || data == null) {
            return null;
        }
        List<String> images = data.getStringArrayListExtra(BrowserActivity.EXTRA_IMAGE_LIST);
        if (images == null || images.isEmpty()) {
            return null;
        }
        return images.get(0);
    }

    @Override
    public void upload(String path) {
        subscriptions.add(ImageUploadClient.uploadFile(path, "jpg").subscribe(new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                listener.onUploadFailed(e);
            }

            @Override
            public void onNext(String url) {
                listener.onUploaded(url);
            }
        }));
    }

    @Override
    public void destroy() {
        subscriptions.clear();
    }
}
