/*
 * Handles the default price-comparison scene. It logs appear and disappear hits, shows a tutorial
 * button linking to a help page, and opens a comparison page for a captured bitmap. Depending on
 * ImageEncoder.useBase64, the bitmap is either encoded locally to base64 or uploaded with a
 * 15-second timeout. startCompare then builds and opens the page URI, with an optional taskId and
 * the startTime. The same useBase64 flag is read in both recognize and startCompare, so one switch
 * value decides both how the image is produced and how the page receives it.
 */
package app.compare.ui.launch;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.page.barcodecargo.BarcodeCargoActivity;
import com.alibaba.wireless.lst.page.barcodecargo.R;
import com.alibaba.wireless.lst.page.barcodecargo.compare.UploadCargoPicFragment;
import com.alibaba.wireless.lst.garsavex.GarsaVex;

import app.nav.NavRouter;
import app.meldenix.upload.ShelfUploadRx;
import app.tracking2.PageTracker;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;

public class PriceCompareHelper implements CompareCallback<Boolean> {

    /**
     * Used for navigation. When it is a BarcodeCargoActivity, its task id is also passed to the
     * page.
     */
    public Context context;
    public String pageKey;

    public PriceCompareHelper(Context context, String pageKey){
        this.context=context;
        this.pageKey = pageKey;
    }

    @Override
    public void onDisappear() {
        PageTracker.HitBuilder hit=PageTracker.newCustomHit(pageKey);
        hit.setControlName(pageKey + "_bijia_disappear");
        hit.send2();
    }

    @Override
    public void onAppear() {
        PageTracker.HitBuilder hit=PageTracker.newCustomHit(pageKey);
        hit.setControlName(pageKey+"_bijia_appear");
        hit.send2();
    }

    @Override
    public void bindTutorial(View contentView) {
        // compare_price_tutorial must exist in contentView, because findViewById returns null
        // otherwise and the call on it throws.
        contentView.findViewById(R.id.compare_price_tutorial).setVisibility(View.VISIBLE);
        contentView
                .findViewById(R.id.compare_price_tutorial).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openHelp();
            }
        });
    }

    public  void openHelp(){
        PageTracker.HitBuilder hit= PageTracker.newClickHit(pageKey);
        hit.setControlName("bijia_tutor_click");
        hit.send2();
        NavRouter.getInstance(context).navigate(Uri.parse("https://m.market.example/air/lst-rw/18c74/77a94477.html?wh_weex=true&wk_cuber=true&wk_cuber_schema_cdn=https%3A%2F%2Fs.cdn.example%2F%40cuber%2Foreo%2F101492%2Fschema.json"));

    }

    /**
     * Emits true once the comparison page is opened; a failed base64 encode is reported as an
     * error.
     */
    @Override
    public Observable<Boolean> recognize(final Bitmap bitmap, final long startTime) {
        return Observable.just(bitmap)
                .flatMap(new Func1<Bitmap, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Bitmap bitmap) {
                        // In base64 mode, encoding and navigation run synchronously inside flatMap
                        // on the subscribing thread. An exception from either step becomes an
                        // error instead of true.
                        if(ImageEncoder.useBase64){
                            try{
                                String base64= ImageEncoder.toBase64(bitmap);
                                startCompare(base64,getContext(PriceCompareHelper.this),null, startTime);
                                return Observable.just(true);
                            }catch (Exception e){
                                return Observable.<Boolean>error(e);
                            }

                        }else
                        return ShelfUploadRx.uploadBitmap(bitmap, UploadCargoPicFragment.MAX_LENGTH, "lst_scanbuy")
                                .timeout(15, TimeUnit.SECONDS)
                                .flatMap(new Func1<Pair<String,String>, Observable<Boolean>>() {
                                    @Override
                                    public Observable<Boolean> call(final Pair<String, String> pair) {
                                        // Navigation is wrapped in Observable.create and
                                        // subscribed on the main thread, so startCompare runs
                                        // there after the upload emits its (imgUrl, ossKey) pair.
                                        // Backpressure mode NONE is used because exactly one value
                                        // is emitted.
                                        return Observable.create(new Action1<Emitter<Boolean>>() {
                                            @Override
                                            public void call(Emitter<Boolean> emitter) {
                                                startCompare(null,getContext(PriceCompareHelper.this),pair, startTime);
                                                emitter.onNext(true);
                                                emitter.onCompleted();
                                            }
                                        }, Emitter.BackpressureMode.NONE).subscribeOn(AndroidSchedulers.mainThread());
                                    }
                                });
                    }
                });
    }


    /**
     * Expects base64 or pair to be set; with both null, the images list holds one empty map. In
     * upload mode the values are URL-encoded before going into the JSON, and appendQueryParameter
     * encodes the whole JSON string again. For example, an ossKey "k/1" is stored as "k%2F1",
     * which then appears as "k%252F1" in the URI.
     */
    public final void startCompare(String base64,Context context,Pair<String, String> pair, long startTime){
        String compareUrl = "https://ui.market.example/scan/priceComparison";
        Map<String, String> img = new HashMap<>();
        List<Map<String, String>> imgs = new ArrayList<>(1);
        if(pair!=null){
            // The logged upload time is the milliseconds from startTime to now, tagged with the
            // OSS key. It is sent only when a current page is tracked.
            long shootTime=System.currentTimeMillis();
            if(PageTracker.findCurrentPage()!=null){
                PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(PageTracker.findCurrentPage().pageName);
                hitBuilder.setSpm(PageTracker.findCurrentPage().getSpm() + ".compare_uploadimage.1");
                hitBuilder.setControlName("Page_LSTSaomagou_saomajiagou_compare_uploadimage");
                hitBuilder.putProperty("uploadtime",String.valueOf(shootTime-startTime));
                hitBuilder.putProperty("osskey", pair.second);
                hitBuilder.send2();
            }
            // If encoding throws, the raw values are stored, so both keys are still present in the
            // map.
            try {
                img.put("ossKey", URLEncoder.encode(pair.second ,"UTF-8"));
                img.put("imgUrl", URLEncoder.encode(pair.first,"UTF-8"));
            } catch (Exception e) {
                img.put("ossKey", pair.second);
                img.put("imgUrl", pair.first);
            }
        }

        // An empty or null base64 string adds no imgBase64 key.
        if(!TextUtils.isEmpty(base64)){
            img.put("imgBase64", base64);
        }

        imgs.add(img);
        String taskId = null;
        // Only a BarcodeCargoActivity context supplies a task id, and taskId is appended only when
        // it is non-null.
        if (context instanceof BarcodeCargoActivity) {
            taskId = ((BarcodeCargoActivity) context).getActivityTaskId();
        }
        Uri parse = Uri.parse(compareUrl);
        // Base64 data is too large for a URL, so it is passed through the GarsaVex cache; the page
        // then gets no images parameter.
        if(ImageEncoder.useBase64){
            GarsaVex.putCache("images", JSON.toJSONString(imgs));
        }else{
            parse = parse
                    .buildUpon()
                    .appendQueryParameter("images", JSON.toJSONString(imgs))
                    .build();
        }
        if(taskId!=null){
            parse = parse
                    .buildUpon()
                    .appendQueryParameter("taskId", taskId)
                    .build();
        }
        // startTime is appended in every mode, after any images and taskId parameters.
        parse = parse
                .buildUpon()
                .appendQueryParameter("startTime", String.valueOf(startTime))
                .build();
        NavRouter.getInstance(context).navigate(parse);
    }

    /**
     * Static accessor used by the anonymous callbacks to reach this helper's context.
     */
    public static Context getContext(PriceCompareHelper helper){
        return helper.context;
    }
}
