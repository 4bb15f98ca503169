/*
 * Loads a remote share template into a view, fills it with share data, and can save that view as
 * an image in the album. The constructor sets up a data renderer whose success callback captures
 * the password and discount price from the rendered JSON. loadView fetches the template named by
 * mParams.templateId and reports either the built view or a failure to mListener. saveImage needs
 * the view produced by loadView: it captures it, appends an instructions image, and saves the
 * result on an io thread. destroy cancels both pending subscriptions and destroys the template
 * container.
 */
package com.alibaba.wireless.lst.share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.share.utils.BitmapUtil;
import com.alibaba.wireless.lst.turbox.core.model.TemplateModel;
import com.taobao.tao.log.TLog;

import app.pelrito.template.PelriToInitializer;
import app.pelrito.template.TemplateLoader;
import app.template.view.DataTemplateView;
import app.template.view.RenderEngineHolder;
import app.template.view.TemplateContainer;
import app.template.view.TemplateViewBuilder;
import app.tracking2.PageTracker;
import app.rx.DefaultErrorSubscriber;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class KeyContentManager {
    /**
     * Preference key and file for the auto-save setting. When the key has never been written,
     * isAutoSaveImage returns true.
     */
    public static final String KEY_AUTO_SAVE = "share_auto_save";
    public static final String CONFIG_NAME = "share_sdk_config";

    public Context mContext;
    public TemplateLoader mTemplateManager;
    public TemplateContainer mTemplateRender;
    public DataTemplateView mDataSourceRender;

    public View mContentView = null;
    public Subscription mTemplateSub, mSaveBitmapSub;
    /**
     * Stops a second save from starting while one is running. It is reset in onCompleted or
     * onError.
     */
    public boolean mIsSavingImage = false;

    public ShareParams mParams = null;
    /**
     * Taken from the password field of the rendered data. An empty value makes isPasswordGood
     * false and savePassword a no-op.
     */
    public String mPassword = null;
    public ViewLoadListener mListener = null;

    public KeyContentManager(Context context) {
        mContext = context.getApplicationContext();
        PelriToInitializer.init5(mContext);
        mTemplateManager = new TemplateLoader();
        mTemplateRender = new TemplateContainer();
        mDataSourceRender = new DataTemplateView();
        // Runs when the data renderer succeeds. A result that is not a JSONObject leaves mPassword
        // unchanged. A discountPrice that is not a String leaves cardDesc unchanged. If the
        // password ends up empty, the listener is told the load failed.
        mDataSourceRender.setSuccessCallback(new Func1<Object, Object>() {
            @Override
            public Object call(Object o) {
                if (o instanceof JSONObject) {
                    JSONObject json = (JSONObject) o;
                    mPassword = json.getString("password");
                    Object discountPrice = json.get("discountPrice");
                    if (mParams != null) {
                        if (discountPrice instanceof String) {
                            mParams.cardDesc = (String) discountPrice;
                        }
                    }
                }
                if (TextUtils.isEmpty(mPassword) && mListener != null) {
                    mListener.onViewLoadFailed(new Exception("empty data"));
                }
                return null;
            }
        });
        mTemplateRender.bindData(mDataSourceRender);
        mTemplateRender.bindData(new TemplateViewBuilder(RenderEngineHolder.getDefaultEngine()));
    }

    public void destroy() {
        // Each subscription is cancelled only if it is still live. The container is destroyed and
        // set to null so it is not destroyed twice.
        if (mTemplateSub != null && !mTemplateSub.isUnsubscribed()) {
            mTemplateSub.unsubscribe();
            mTemplateSub = null;
        }
        if (mSaveBitmapSub != null && !mSaveBitmapSub.isUnsubscribed()) {
            mSaveBitmapSub.unsubscribe();
            mSaveBitmapSub = null;
        }
        if (mTemplateRender != null) {
            mTemplateRender.destroy();
            mTemplateRender = null;
        }
        mContentView = null;
    }

    public boolean isAutoSaveImage() {
        SharedPreferences preferences = mContext.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        // A null preferences object counts as auto-save on, which matches the default of true.
        return preferences == null || preferences.getBoolean(KEY_AUTO_SAVE, true);
    }

    public boolean isPasswordGood() {
        return !TextUtils.isEmpty(mPassword);
    }

    public void loadView(final Activity activity) {
        if (mParams == null || activity == null) {
            return;
        }

        // Stores mParams as JSON in the activity intent's params extra before the template is
        // fetched.
        activity.getIntent().putExtra("params", JSON.toJSONString(mParams));

        // Any fetch still in progress is cancelled, so only the latest template load reaches the
        // listener.
        if (mTemplateSub != null && !mTemplateSub.isUnsubscribed()) {
            mTemplateSub.unsubscribe();
        }
        // The template key is share_ plus the template id, so id 12 gives share_12. Results are
        // delivered on the main thread because they build views.
        mTemplateSub = mTemplateManager.fetchTemplate(mContext, "share_" + mParams.templateId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DefaultErrorSubscriber<TemplateModel>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mListener != null) {
                            mListener.onViewLoadFailed(e);
                        }
                    }

                    @Override
                    public void onNext(TemplateModel model) {
                        // A null model, or a view that createView cannot build, is reported as a
                        // failure. mContentView may then be null, and saveImage returns at once.
                        if (model == null) {
                            if (mListener != null) {
                                mListener.onViewLoadFailed(new Exception("null template"));
                            }
                            return;
                        }
                        mContentView = mTemplateRender.createView(activity, model);
                        if (mContentView == null) {
                            if (mListener != null) {
                                mListener.onViewLoadFailed(new Exception("null remote view"));
                            }
                        } else {
                            if (mListener != null) {
                                mListener.onViewLoaded(mContentView);
                            }
                        }
                    }
                });
    }

    public void saveImage(final boolean alertResult) {
        // Any denied permission stops the save. alertResult only decides whether the user sees a
        // toast.
        if (Utils.getDeniedPermissions(mContext).size() > 0) {
            if (alertResult) {
                Toast.makeText(mContext, R.string.share_sdk_save_image_no_permission, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (mContentView == null) {
            return;
        }
        // If a save is already running, this call returns without queueing another.
        if (mIsSavingImage) {
            return;
        }
        mIsSavingImage = true;
        if (mSaveBitmapSub != null && !mSaveBitmapSub.isUnsubscribed()) {
            mSaveBitmapSub.unsubscribe();
        }
        // Capturing the view, joining the images and writing to the album run on an io thread.
        // Results come back to the main thread for the toasts and the listener.
        mSaveBitmapSub = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                Bitmap bitmap = BitmapUtil.getBitmapFromView(mContentView);
                Bitmap instructions = BitmapFactory.decodeResource(
                        mContext.getResources(),
                        R.drawable.share_img_instructions
                );
                // The instructions image is joined to the captured view bitmap before the result
                // is saved.
                bitmap = BitmapUtil.joinBitmaps(bitmap, instructions);
                String url = BitmapUtil.saveBitmapInAlbum(mContext, bitmap);
                TLog.logd("ShareSDK", "BitmapUtil", "call save Image, url = " + url);
                subscriber.onNext(url);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        mIsSavingImage = false;
                    }

                    @Override
                    public void onError(Throwable e) {
                        mIsSavingImage = false;
                        TLog.loge("ShareSDK.BitmapUtil", "Failed to insert image", e);
                        // On failure, sends a custom tracking hit with the stack trace and
                        // message. A null error is recorded with an empty message.
                        PageTracker.HitBuilder builder = PageTracker.newCustomHit("KeyContentManager");
                        builder.setControlName("SaveImageFailed");
                        builder.putProperty("trace", Log.getStackTraceString(e));
                        builder.putProperty("error", e == null ? "" : e.getMessage());
                        builder.send2();
                        if (alertResult) {
                            Toast.makeText(mContext, R.string.share_sdk_save_image_failed, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onNext(String url) {
                        TLog.logd("ShareSDK", "BitmapUtil", "save Image onNext, url = " + url);
                        // An empty URL from the save shows a failure toast, but the share listener
                        // still receives the password afterward.
                        if (alertResult) {
                            Toast.makeText(
                                    mContext,
                                    TextUtils.isEmpty(url) ? "图片保存失败" : mContext.getString(R.string.share_sdk_image_saved),
                                    Toast.LENGTH_SHORT
                            ).show();
                        }

                        ShareSDK.OnShareListener listener = ShareSDK.getOnShareListener();
                        if (listener != null) {
                            listener.onSaveImagePassword(mPassword);
                        }
                    }
                });
    }

    public void savePassword() {
        // Without a password nothing is copied and the share listener is not called.
        if (TextUtils.isEmpty(mPassword)) {
            return;
        }
        Utils.copyText(mContext, mPassword);
        ShareSDK.OnShareListener listener = ShareSDK.getOnShareListener();
        if (listener != null) {
            listener.onSavePassword(mPassword);
        }
    }

    public void setAutoSaveImage(boolean auto) {
        SharedPreferences preferences = mContext.getSharedPreferences(CONFIG_NAME, Context.MODE_PRIVATE);
        // apply writes the setting in the background, and isAutoSaveImage reads the new value at
        // once.
        if (preferences != null) {
            preferences.edit().putBoolean(KEY_AUTO_SAVE, auto).apply();
        }
    }

    /**
     * Returns this so setParams and setViewLoadListener can be chained before loadView.
     */
    public KeyContentManager setParams(ShareParams params) {
        mParams = params;
        return this;
    }

    public KeyContentManager setViewLoadListener(ViewLoadListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Receives either the view built from the template or the reason loading failed. loadView
     * delivers both on the main thread.
     */
    public interface ViewLoadListener {
        public void onViewLoaded(View view);
        public void onViewLoadFailed(Throwable throwable);
    }

}
