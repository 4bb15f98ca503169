/*
 * Adapts the Phenix image library to the ImageLoader2 interface. init wires the pipeline up: the
 * decoder, network loader, disk cache and scheduler are registered before build(), then Pexode
 * gets the byte pool from the built instance, and traffic monitoring, network-quality tracking and
 * the image strategy layer are set up. loadImage and bindImage pass URLs either to a
 * TUrlImageView, which loads them itself, or to a Phenix request for a plain ImageView. bindImage
 * first rewrites the URL for the view's size through loadImageWithSize.
 */
package app.image.phenix;

import android.content.Context;
import android.widget.ImageView;

import anetwork.channel.monitor.Monitor;
import anetwork.channel.monitor.speed.NetworkSpeed;

import com.alibaba.wireless.core.ServiceConfig;
import com.taobao.orange.OrangeConfig;
import com.taobao.pexode.Pexode;
import com.taobao.pexode.decoder.APngDecoder;
import com.taobao.pexode.mimetype.DefaultMimeTypes;
import com.taobao.phenix.chain.DefaultSchedulerSupplier;
import com.taobao.phenix.common.UnitedLog;
import com.taobao.phenix.compat.Alivfs4Phenix;
import com.taobao.phenix.compat.StatMonitor4Phenix;
import com.taobao.phenix.compat.TBNetwork4Phenix;
import com.taobao.phenix.compat.TBScheduler4Phenix;
import com.taobao.phenix.compat.mtop.MtopCertificateException;
import com.taobao.phenix.compat.mtop.MtopConnectTimeoutException;
import com.taobao.phenix.compat.mtop.MtopIndifferentException;
import com.taobao.phenix.compat.mtop.MtopInvalidHostException;
import com.taobao.phenix.compat.mtop.MtopInvalidUrlException;
import com.taobao.phenix.compat.mtop.MtopReadTimeoutException;
import com.taobao.phenix.compat.stat.NetworkAnalyzer;
import com.taobao.phenix.intf.Phenix;
import com.taobao.rxm.common.RxModel4Phenix;
import com.taobao.tao.image.IImageStrategySupport;
import com.taobao.tao.image.ImageInitBusinss;
import com.taobao.tao.util.ImageStrategyDecider;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import app.service2.ImageLoader2;
import app.util3.AppContext;

public class PhenixImageLoader implements ImageLoader2 {

    public PhenixImageLoader(){
    }

    @Override
    public void lazyInit() {

    }

    @Override
    public void loadImage(ImageView imageView, String url) {
        // A TUrlImageView does its own loading, so it gets the raw URL. Any other ImageView gets a
        // one-off Phenix request, which relies on init having built Phenix.
        if (imageView instanceof TUrlImageView) {
            ((TUrlImageView) imageView).setImageUrl(url);
        } else {
            Phenix.instance().load(url).into(imageView);
        }
    }

    @Override
    public void bindImage(ImageView imageView, String path, int viewWidth, int viewHeight) {
        // -1 means no error placeholder here: loadImageWithSize only sets an error image on a
        // TUrlImageView when the id is positive.
        int error = -1;
        loadImageWithSize(imageView, path, error, viewWidth, viewHeight);
    }

    @Override
    public void init(Context context, ServiceConfig config) {
        // Everything up to build() configures the Phenix instance. The bytes pool on the following
        // line is read from that instance after build().
        Pexode.installDecoder(new APngDecoder());
        Phenix.instance().with(context);
        TBNetwork4Phenix.setupHttpLoader(context);
        Alivfs4Phenix.setupDiskCache();
        TBScheduler4Phenix.setupScheduler(true, true);
        Phenix.instance().build();

        // Pexode is given the byte pool built by Phenix, so decoding and loading draw buffers from
        // one pool.
        Pexode.setBytesPool(Phenix.instance().bytesPoolBuilder().build());
        Pexode.prepare(context);
        // The analyzer lets the flow monitor sort failures by mapping each Mtop exception type to
        // a category. It also names the extra-data keys under which connection details such as CDN
        // address, response code and server time are read.
        StatMonitor4Phenix.setupFlowMonitor(context, new NetworkAnalyzer() {
            @Override
            public boolean isCertificateException(Throwable throwable) {
                return throwable instanceof MtopCertificateException;
            }

            @Override
            public boolean isInvalidHostException(Throwable throwable) {
                return throwable instanceof MtopInvalidHostException;
            }

            @Override
            public boolean isInvalidUrlException(Throwable throwable) {
                return throwable instanceof MtopInvalidUrlException;
            }

            @Override
            public boolean isConnectTimeoutException(Throwable throwable) {
                return throwable instanceof MtopConnectTimeoutException;
            }

            @Override
            public boolean isReadTimeoutException(Throwable throwable) {
                return throwable instanceof MtopReadTimeoutException;
            }

            @Override
            public boolean isIndifferentException(Throwable throwable) {
                return throwable instanceof MtopIndifferentException;
            }

            @Override
            public boolean isNoNetworkException(Throwable throwable) {
                // No-network has no exception type of its own: it is an MtopIndifferentException
                // whose extra code is -200. Such an error therefore matches both this check and
                // isIndifferentException.
                return throwable instanceof MtopIndifferentException
                        && ((MtopIndifferentException) throwable).getExtraCode() == -200;
            }

            @Override
            public String keyOfCdnIpPort() {
                return "mtop_extra_ip_port";
            }

            @Override
            public String keyOfConnectType() {
                return "mtop_extra_connect_type";
            }

            @Override
            public String keyOfResponseCode() {
                return "mtop_extra_response_code";
            }

            @Override
            public String keyOfSendBefore() {
                return "mtop_extra_send_before";
            }

            @Override
            public String keyOfServerRt() {
                return "mtop_extra_server_rt";
            }

            @Override
            public String keyOfHitCdnCache() {
                return "mtop_extra_hit_cdn_cache";
            }

            @Override
            public String keyOfFirstData() {
                return "mtop_extra_first_data";
            }
        }, 20);
        TBNetwork4Phenix.setupQualityChangedMonitor();
        UnitedLog.i("TBNetwork4Phenix", "network quality monitor setup");

        // WebP support is checked once here, for both plain and alpha WebP. The captured result is
        // what isSupportWebP returns on every later call.
        final boolean supportWebP =
                Pexode.canSupport(DefaultMimeTypes.WEBP) && Pexode.canSupport(DefaultMimeTypes.WEBP_A);
        // The strategy support callback answers config lookups from OrangeConfig. It reports a
        // slow network from the network monitor's speed and returns the WebP flag computed above.
        ImageInitBusinss.newInstance(AppContext.getApplication(), new IImageStrategySupport() {

            @Override
            public String getConfigString(String group, String field, String defaultValue) {
                return OrangeConfig.getInstance().getConfig(group, field, defaultValue);
            }

            @Override
            public boolean isNetworkSlow() {
                return Monitor.getNetworkSpeed() == NetworkSpeed.Slow;
            }

            @Override
            public boolean isSupportWebP() {
                return supportWebP;
            }

        });
        // Pushes the current config into the strategy layer right after it is created.
        ImageInitBusinss.getInstance().notifyConfigsChange();
        TUrlImageView.registerActivityCallback(AppContext.getApplication());
        // Both flags turn on posting to the front of the queue, for Phenix's Rx model and for the
        // default UI scheduler.
        RxModel4Phenix.setUsePostAtFront(true);
        DefaultSchedulerSupplier.setUsePostFrontUI(true);
    }

    /**
     * Asks ImageStrategyDecider for a URL fitted to imgWidth by imgHeight, then loads it. A
     * TUrlImageView gets the error resource only when resId is positive, so 0 or -1 leave its
     * error image untouched. A plain ImageView gets a Phenix request limited to the given size,
     * with resId passed to error() unchanged.
     */
    public void loadImageWithSize(ImageView imageView, String path, int resId, int imgWidth, int imgHeight){
        String decideUrl = ImageStrategyDecider.decideUrl(path, imgWidth, imgHeight, null);
        if (imageView instanceof TUrlImageView) {
            if (resId > 0) {
                ((TUrlImageView) imageView).setErrorImageResId(resId);
            }
            ((TUrlImageView) imageView).setImageUrl(decideUrl);
        } else {
            Phenix.instance().load(decideUrl).limitSize(imageView, imgWidth, imgHeight).error(resId).into(imageView);
        }
    }
}
