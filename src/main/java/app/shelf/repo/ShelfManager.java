/*
 * Drives shelf capture uploads. A shelf is saved in the local ShelfCache, its images are uploaded
 * through ShelfImageUploader, and once every image is uploaded the shelf is sent to
 * ShelfRepository for recognition and then removed from the cache. Each status change is written
 * to the cache and then announced by a local broadcast carrying the shelf id. init must run first,
 * since it sets the context that the cache and the broadcasts use. Query and upload methods return
 * Observables that work only when subscribed, while uploadShelfImages and submitShelf subscribe
 * themselves on the io scheduler.
 */
package app.shelf.repo;

import android.content.Context;
import android.content.Intent;
import android.taobao.windvane.jsbridge.WVPluginManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.wireless.lst.meldenix.bridge.AdvancedTakePhotoBridge;
import com.alibaba.wireless.lst.meldenix.bridge.MeldeNixBridgePlugin;
import com.alibaba.wireless.lst.meldenix.bridge.VideoRecordPlugin;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.ShelfImageUploader;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ImageModel;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ShelfListModel;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.ShelfModel;
import com.alibaba.wireless.lst.snapshelf.shelfmanager.model.Status;
import com.alibaba.wireless.lst.snapshelf.train.bridge.MeldeNixTrainWvPlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import meldenix.shelf.ShelfRepository;

public class ShelfManager {

    /**
     * Supplies the user and session ids that submitShelf passes to recognition. A null provider or
     * a null session leaves both ids null.
     */
    public interface SessionProvider {
        Session getSession();

        class Session {
            public String userId;
            public String sessionId;
        }
    }

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static ShelfManager instance;
    public Context context;
    public SessionProvider sessionProvider;
    /**
     * Owned by this manager. It has no context until init runs, so it cannot read or write before
     * then.
     */
    public ShelfCache cache = new ShelfCache();

    public static ShelfManager getInstance() {
        if (instance == null) {
            instance = new ShelfManager();
        }

        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void init(Context context,
                     String bizId,
                     String miniAppId,
                     ShelfImageUploader.Environment environment,
                     SessionProvider sessionProvider) {
        // Keeping the application context rather than the passed one stops this long-lived
        // singleton from holding on to an activity.
        this.context = context.getApplicationContext();
        this.sessionProvider = sessionProvider;
        ShelfImageUploader.getInstance().initialize(context, bizId, environment);
        ShelfRepository.getInstance()
                .init(context, miniAppId);

        cache.setContext(context.getApplicationContext());

        // On an io thread, reads the cached shelves and marks any still in UPLOADING as failed.
        // Upload jobs live only in this process, so none started in an earlier run can still be in
        // progress.
        Observable.create(new Action1<Emitter<List<ShelfModel>>>() {
            @Override
            public void call(Emitter<List<ShelfModel>> listEmitter) {
                listEmitter.onNext(cache.getShelves());
                listEmitter.onCompleted();
            }
        }, Emitter.BackpressureMode.NONE)
                .flatMap(new Func1<List<ShelfModel>, Observable<ShelfModel>>() {
                    @Override
                    public Observable<ShelfModel> call(List<ShelfModel> shelves) {
                        // A missing cache file yields no items instead of an error.
                        if (shelves == null) {
                            return Observable.empty();
                        }

                        return Observable.from(shelves);
                    }
                })
                .filter(new Func1<ShelfModel, Boolean>() {
                    @Override
                    public Boolean call(ShelfModel shelfModel) {
                        // The filter is used only for this side effect and lets every item
                        // through. The bare subscribe consumes nothing.
                        if (shelfModel != null && shelfModel.status == Status.UPLOADING) {
                            markUploadFailed(shelfModel);
                        }
                        return true;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();

        // Registers the bridge plugin classes under these names. Web pages call the bridges by
        // these exact names, so renaming one breaks those calls.
        WVPluginManager.registerPlugin("WVMeldeNix", MeldeNixBridgePlugin.class);
        WVPluginManager.registerPlugin("SnapCollect", MeldeNixTrainWvPlugin.class);
        WVPluginManager.registerPlugin("AdvancedCamera", AdvancedTakePhotoBridge.class);
        WVPluginManager.registerPlugin("CustomCamera", VideoRecordPlugin.class);
    }

    /**
     * Sets the status, persists it, and only then broadcasts, so a receiver that rereads the cache
     * sees the failed state.
     */
    public final void markUploadFailed(ShelfModel shelfModel) {
        if (shelfModel == null||cache==null) {
            return;
        }

        shelfModel.status = Status.UPLOADFAILED;
        cache.saveShelf(shelfModel);
        broadcastProgress(shelfModel.shelfId);
    }

    public Observable<ArrayList<ShelfModel>> getCachedShelves() {
        return Observable.create(new Action1<Emitter<ArrayList<ShelfModel>>>() {
            @Override
            public void call(Emitter<ArrayList<ShelfModel>> arrayListEmitter) {
                // Copies into a new ArrayList so callers get a list separate from the cache's own,
                // although the ShelfModel objects are shared. With nothing cached it completes
                // without emitting.
                List<ShelfModel> shelves = cache.getShelves();
                if (shelves != null) {
                    ArrayList<ShelfModel> retShelf = new ArrayList<>();
                    retShelf.addAll(shelves);
                    arrayListEmitter.onNext(retShelf);
                }
                arrayListEmitter.onCompleted();
            }
        }, Emitter.BackpressureMode.NONE);
    }

    public Observable<ShelfModel> getShelf(String shelfId) {
        return Observable.just(shelfId).flatMap(new Func1<String, Observable<ShelfModel>>() {
            @Override
            public Observable<ShelfModel> call(String shelfId) {

                // Checks the local cache first and queries the repository only when the id is not
                // cached. The query runs on the subscriber's thread, and a thrown exception
                // becomes onError.
                ShelfModel shelfModel = cache.getShelf(shelfId);
                if (shelfModel == null) {
                    try {
                        shelfModel = ShelfRepository.getInstance().queryShelfDetail(shelfId);
                    } catch (Exception e) {
                        return Observable.error(e);
                    }
                }


                return Observable.just(shelfModel);
            }
        });
    }

    public Observable<ShelfListModel> getShelfPage(int page){
        return fetchShelfPage(page);
    }

    //先存储商架，然后上传图片；已上传的商架直接提交识别
    public Observable<ShelfModel> uploadShelf(ShelfModel shelfModel) {
        // Nothing runs until subscribed. A shelf already UPLOADED goes straight to recognition.
        // Any other shelf is marked UPLOADING and saved before its images upload, so an
        // interrupted run leaves it flagged for init to mark failed.
        return Observable.just(shelfModel)
                // 上传图片
                .map(new Func1<ShelfModel, ShelfModel>() {
                    @Override
                    public ShelfModel call(ShelfModel shelfModel) {
                        process(shelfModel);
                        return shelfModel;
                    }

                    public ShelfModel process (ShelfModel shelfModel){
                        if (shelfModel.status == Status.UPLOADED) {
                            //识别
                            submitShelf(shelfModel);
                        } else {
                            shelfModel.status = Status.UPLOADING;
                            cache.saveShelf(shelfModel);
                            uploadShelfImages(shelfModel);
                        }
                        return shelfModel;
                    }
                });
    }

    /**
     * Returns at once and does the uploads on io threads. Only images not yet UPLOADED are sent:
     * for lists [[a, b], [c]] with b already uploaded, a and c are sent. Each result is written
     * back to its ImageModel before the shelf's overall outcome is decided.
     */
    public final void uploadShelfImages(final ShelfModel shelfModel) {
        if (shelfModel == null) {
            return;
        }
        if(shelfModel.arrArrImageList==null||shelfModel.arrArrImageList.isEmpty()){
            return;
        }
        final ShelfModel shelf = shelfModel;
        Observable.from((shelf.arrArrImageList))
            .flatMap(new Func1<ArrayList<ImageModel>, Observable<ImageModel>>() {
                @Override
                public Observable<ImageModel> call(ArrayList<ImageModel> list) {
                    return Observable.from(list);
                }
            })
            .filter(new Func1<ImageModel, Boolean>() {
                @Override
                public Boolean call(ImageModel imageModel) {
                    // An image with no local path has nothing to upload, so it is counted as
                    // uploaded and does not block submission.
                    if(TextUtils.isEmpty(imageModel.path)){
                        imageModel.status = Status.UPLOADED;
                        return false;
                    }
                    return imageModel.status != Status.UPLOADED;
                }
            })
            .flatMap(new Func1<ImageModel, Observable<Pair<ImageModel, Pair<String, String>>>>() {
                @Override
                public Observable<Pair<ImageModel, Pair<String, String>>> call(final ImageModel imageModel) {
                    // Pairs each upload result with its ImageModel so the result can be written
                    // back to that image.
                    return uploadImage(imageModel.path).map(new Func1<Pair<String, String>, Pair<ImageModel, Pair<String, String>>>() {
                        @Override
                        public Pair<ImageModel, Pair<String, String>> call(Pair<String, String> stringStringPair) {
                            return new Pair<ImageModel, Pair<String, String>>(imageModel, stringStringPair);
                        }
                    });
                }
            })
            .map(new Func1<Pair<ImageModel, Pair<String, String>>, Boolean>() {
            @Override
            public Boolean call(Pair<ImageModel, Pair<String, String>> stringStringPair) {
                // A null item, which uploadImage emits on error, or an empty value in the result
                // pair marks the image failed.
                if (stringStringPair == null
                        || stringStringPair.first == null
                        || stringStringPair.second == null
                        || TextUtils.isEmpty(stringStringPair.second.first)
                        || TextUtils.isEmpty(stringStringPair.second.second) ) {
                    stringStringPair.first.status = Status.UPLOADFAILED;
                } else {
                    // On success the pair's first value is stored as url and its second as
                    // ossObjectKey.
                    stringStringPair.first.url = stringStringPair.second.first;
                    stringStringPair.first.ossObjectKey = stringStringPair.second.second;
                    stringStringPair.first.status = Status.UPLOADED;
                }
                // Saving after each image keeps per-image progress on disk if the process stops
                // mid-upload. shelfModel is the same object as shelf.
                cache.saveShelf(shelfModel);

                // 有没有成功
                return stringStringPair.first.status == Status.UPLOADED;
            }
        }).filter(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean) {
                broadcastProgress(shelf.shelfId);
                return aBoolean;
            }



        }).toList()
                .observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<List<Boolean>>() {
                    @Override
                    public void call(List<Boolean> booleans) {
                    // Any image not UPLOADED fails the whole shelf and stops here, so recognition
                    // starts only when every image succeeded. For [[a, b], [c]] with b failed, the
                    // shelf becomes UPLOADFAILED and is not submitted.
                    for(int i=0,l=shelf.arrArrImageList.size();i<l;i++){
                        ArrayList<ImageModel> imageModels = shelf.arrArrImageList.get(i);
                            for (int j = 0; j < imageModels.size(); j++) {
                                if (imageModels.get(j).status != Status.UPLOADED) {
                                    shelf.status = Status.UPLOADFAILED;
                                    cache.saveShelf(shelf);
                                    broadcastProgress(shelf.shelfId);
                                    return;
                                }
                            }
                        }
                    // 商架所有图片上传完成就开始识别
                    cache.saveShelf(shelf);
                    submitShelf(shelf);
                    broadcastProgress(shelf.shelfId);
                    }
                },new Action1<Throwable>() {
                    // Any error raised in the chain also marks the shelf failed, saves it and
                    // notifies listeners.
                    @Override
                    public void call(Throwable throwable) {
                        shelf.status = Status.UPLOADFAILED;
                        cache.saveShelf(shelf);
                        broadcastProgress(shelf.shelfId);
                    }
                });
    }

    /**
     * Sends the shelf for recognition on an io thread, and only a non-null task id counts as
     * success. On success the local files of uploaded images are deleted and the shelf leaves the
     * cache. A null id or an error leaves the shelf cached with its current status.
     */
    public final void submitShelf(final ShelfModel shelf) {
        if (shelf == null) {
            return;
        }

        Observable.just(shelf)
                .map(new Func1<ShelfModel, String>() {
                    @Override
                    public String call(ShelfModel shelfModel) {
                        String userId = null;
                        String sessionId = null;
                        if (sessionProvider != null) {
                            SessionProvider.Session session = sessionProvider.getSession();
                            if (session != null) {
                                userId = session.userId;
                                sessionId = session.sessionId;
                            }
                        }

                        return ShelfRepository.getInstance()
                                        .recognizeShelf(shelfModel, userId, sessionId);

                    }
                })
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        return s != null;
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String taskId) {
                        // 识别成功，删除本地图片
                        for (int i = 0, l = shelf.arrArrImageList.size(); i < l; i++) {
                            ArrayList<ImageModel> imageModels = shelf.arrArrImageList.get(i);
                            for (int j = 0; j < imageModels.size(); j++) {
                                // Only images marked UPLOADED have their files deleted. A bad path
                                // is caught per image, so the loop continues with the others.
                                if (imageModels.get(j).status == Status.UPLOADED) {
                                    try {
                                        File imageFile = new File(imageModels.get(j).path);
                                        if (imageFile.exists()) {
                                            imageFile.delete();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                        cache.removeShelf(shelf);
                        // A null id sends the broadcast without a shelf_id extra, which signals a
                        // change to the list rather than to one shelf.
                        broadcastProgress((String)null);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });

    }

    /**
     * The broadcast stays inside this app. The shelf_id extra is left out for a null or empty id.
     * It needs the context set by init.
     */
    public final void broadcastProgress(String shelfId) {
        Intent intent = new Intent("action.meldenix.image.upload.progress");
        if (!TextUtils.isEmpty(shelfId)) {
            intent.putExtra("shelf_id", shelfId);
        }

        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(intent);
    }

    /**
     * Wraps the callback-based upload in an Observable that emits one item and then completes. On
     * success the item pairs the image path with the object key; on error it is null, so failures
     * reach the caller as a null item rather than as onError. Progress callbacks are ignored.
     */
    public static Observable<Pair<String, String>> uploadImage(final String imagePath) {
        return Observable.create(new Action1<Emitter<Pair<String, String>>>() {
            @Override
            public void call(final Emitter<Pair<String, String>> pairEmitter) {
                ShelfImageUploader.getInstance().upload(imagePath, new ShelfImageUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String url, String objectKey) {
                        pairEmitter.onNext(new Pair<String, String>(imagePath, objectKey));
                        pairEmitter.onCompleted();
                    }

                    @Override
                    public void onError() {
                        pairEmitter.onNext(null);
                        pairEmitter.onCompleted();
                    }

                    @Override
                    public void onProgress(int i) {

                    }
                });
            }
        }, Emitter.BackpressureMode.NONE);
    }

    /**
     * Same as uploadImage, but also passes a category to the uploader.
     */
    public static Observable<Pair<String, String>> uploadImageTo(final String imagePath, final String category) {
        return Observable.create(new Action1<Emitter<Pair<String, String>>>() {
            @Override
            public void call(final Emitter<Pair<String, String>> pairEmitter) {
                ShelfImageUploader.getInstance().upload(imagePath, new ShelfImageUploader.UploadCallback() {
                    @Override
                    public void onSuccess(String url, String objectKey) {
                        pairEmitter.onNext(new Pair<String, String>(imagePath, objectKey));
                        String message = "url:" + url;
                        pairEmitter.onCompleted();
                    }

                    @Override
                    public void onError() {
                        pairEmitter.onNext(null);
                        pairEmitter.onCompleted();
                    }

                    @Override
                    public void onProgress(int i) {

                    }
                }, category);
            }
        }, Emitter.BackpressureMode.NONE);
    }

    public final Observable<ShelfListModel> fetchShelfPage(final int page) {
        return Observable.create(new Action1<Emitter<ShelfListModel>>() {
            @Override
            public void call(Emitter<ShelfListModel> emitter) {
                // Queries on the subscriber's thread and tags the result with the requested page.
                // A null result throws when page is set, so it reaches the subscriber as onError.
                try {
                    ShelfListModel shelfListModel = ShelfRepository.getInstance().queryShelfList(page);
                    shelfListModel.page = page;
                    emitter.onNext(shelfListModel);
                } catch (Exception e) {
                    emitter.onError(e);
                }
                emitter.onCompleted();
            }
        }, Emitter.BackpressureMode.NONE);
    }
}
