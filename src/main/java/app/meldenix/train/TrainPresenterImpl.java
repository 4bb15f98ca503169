/*
 * Submits a training item. Each picture without an ossKey is uploaded to image storage, then the
 * barcode and all the pictures' keys go out in one request, and the outcome is reported to the
 * UploadCallback. Local picture files are deleted once the request returns a response. The whole
 * chain runs on the io scheduler, times out after 130 seconds, and delivers to the callback on the
 * main thread; destroy cancels it.
 */
package app.meldenix.train;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.snapshelf.train.CreateTrainItemBacodeAndPicRequest;
import com.alibaba.wireless.lst.snapshelf.train.TrainItem;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.meldenix.api.MeldeNixRequests;
import app.shelf.repo.ShelfManager;
import d.c.f.e0.ocr.NetworkChecker;
import app.tracking2.PageTracker;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TrainPresenterImpl implements TrainPresenter {

    /**
     * Holds every upload chain so destroy can cancel them. After destroy, chains added by upload
     * are unsubscribed at once.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private UploadCallback uploadCallback;
    private Context context;

    public TrainPresenterImpl(UploadCallback resultCallback, Context context) {
        this.uploadCallback = resultCallback;
        this.context = context;
    }

    @Override
    public void destroy() {
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    public void upload(final TrainItem trainItem) {
        // When there is no connection, the call fails at once through the callback without
        // touching the pictures.
        if (!NetworkChecker.isConnected(context)) {
            uploadCallback.uploadFailue("网络");
            return;
        }

        subscriptions.add(
                Observable.from(trainItem.trainPics)
                        .filter(new Func1<TrainItem.Entity, Boolean>() {
                            @Override
                            public Boolean call(TrainItem.Entity entity) {
                                // Pictures that already carry an ossKey are skipped, so a second
                                // call re-uploads only the missing ones. Keys written below stay
                                // on the shared entities.
                                return TextUtils.isEmpty(entity.ossKey);
                            }
                        })
                        .flatMap(new Func1<TrainItem.Entity, Observable<TrainItem.Entity>>() {
                            @Override
                            public Observable<TrainItem.Entity> call(final TrainItem.Entity entity) {
                                // flatMap subscribes to every upload without waiting for the
                                // previous one, so results can arrive in any order. Each key is
                                // written onto the same entity object that trainItem.trainPics
                                // holds.
                                return ShelfManager.uploadImageTo(entity.path, "shelfeye-trainset")
                                        .map(new Func1<Pair<String, String>, TrainItem.Entity>() {
                                            @Override
                                            public TrainItem.Entity call(Pair<String, String> pair) {
                                                // A null pair leaves the entity's ossKey as it was,
                                                // and that value still goes into the request.
                                                if (pair != null) {
                                                    entity.ossKey = pair.second;
                                                }
                                                return entity;
                                            }
                                        });
                            }
                        })
                        .toList()
                        .flatMap(new Func1<List<TrainItem.Entity>, Observable<JSONObject>>() {
                            @Override
                            public Observable<JSONObject> call(List<TrainItem.Entity> trainPics) {
                                // This runs once after all uploads finish, even when none were
                                // needed, since toList then emits an empty list. The loop reads
                                // trainItem.trainPics, so keys follow the original picture order
                                // and include those uploaded earlier.
                                CreateTrainItemBacodeAndPicRequest createTrainItemBacodeAndPicRequest = new CreateTrainItemBacodeAndPicRequest();
                                createTrainItemBacodeAndPicRequest.imgPathArrayParam = new LinkedList<String>();
                                createTrainItemBacodeAndPicRequest.barcode = trainItem.barcode;
                                for (TrainItem.Entity trainPic : trainItem.trainPics) {
                                    createTrainItemBacodeAndPicRequest.imgPathArrayParam.add(trainPic.ossKey);
                                }
                                return MeldeNixRequests.requestTrainItem(createTrainItemBacodeAndPicRequest);
                            }
                        }).map(new Func1<JSONObject, JSONObject>() {
                    @Override
                    public JSONObject call(JSONObject jsonObject) {
                        // Files are deleted only after a response arrives, before its code is
                        // checked, so a non-200 reply also removes them. An upload, request or
                        // timeout error leaves them on disk.
                        cleanUp(jsonObject);
                        return jsonObject;
                    }

                    private JSONObject cleanUp(JSONObject jsonObject) {
                        deleteLocalFiles(trainItem);
                        return jsonObject;
                    }
                })
                .timeout(130L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (uploadCallback != null) {
                            // Every error, including the timeout, is tracked with its message and
                            // reported to the callback as a network failure.
                            PageTracker.HitBuilder hitbuilder = PageTracker.newCustomHit("TrainTakePhotoPresenter");
                            hitbuilder.setControlName("excep");
                            hitbuilder.putProperty("excep", e.getLocalizedMessage());
                            hitbuilder.send2();
                            uploadCallback.uploadFailue("网络");
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            String code = jsonObject.getString("code");
                            String message = jsonObject.getString("message");
                            // Only a code of exactly "200" counts as success. Any other code
                            // passes the server's message, which may be null, to uploadFailue, and
                            // a null response calls neither method.
                            if (TextUtils.equals(code, "200")) {
                                if (uploadCallback != null) {
                                    uploadCallback.uploadSuccess();
                                }
                            } else {
                                if (uploadCallback != null) {
                                    uploadCallback.uploadFailue(message);
                                }
                            }
                        }
                    }
                }));
    }

    private static void deleteLocalFiles(TrainItem trainItem) {
        try {
            // Locking on the class makes concurrent calls delete one at a time. Any exception,
            // such as from an entity with a null path, is caught and only tracked.
            synchronized (TrainPresenterImpl.class) {
                if (trainItem != null) {
                    if (trainItem.trainPics != null) {
                        for (TrainItem.Entity entity : trainItem.trainPics) {
                            File file = new File(entity.path);
                            if (file.exists()) {
                                // The result of delete is not checked.
                                file.delete();
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            PageTracker.HitBuilder hitbuilder = PageTracker.newCustomHit("TrainTakePhotoPresenter");
            hitbuilder.setControlName("deleteLocalFile");
            hitbuilder.send2();
        }
    }
}
