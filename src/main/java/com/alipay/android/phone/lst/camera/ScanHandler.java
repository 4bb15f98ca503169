package com.alipay.android.phone.lst.camera;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.alipay.android.phone.lst.widget.ScanType;
import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.BQCScanEngine;
import com.alipay.mobile.bqcscanservice.MPaasScanService;

/**
 * Drives the recognition side of a scan session: registers an engine per scan type with the
 * result callback its producer makes, picks the active one, switches scanning on and off, and
 * beeps when a code is read.
 */
public class ScanHandler {

    /** Makes the callback that receives the results of one kind of scan. */
    public interface ScanResultCallbackProducer {
        BQCScanEngine.EngineCallback makeScanResultCallback(ScanType scanType);
    }

    private MPaasScanService bqcScanService;
    private Activity activity;
    private ScanResultCallbackProducer producer;
    private ToneGenerator toneGenerator;

    public void setBqcScanService(MPaasScanService service) {
        this.bqcScanService = service;
    }

    public void setContext(Activity activity, ScanResultCallbackProducer producer) {
        this.activity = activity;
        this.producer = producer;
    }

    public void removeContext() {
        activity = null;
        producer = null;
    }

    /** Registers every scan type's engine; with {@code force} false a registered one is kept. */
    public void registerAllEngine(boolean force) {
        if (bqcScanService == null || producer == null) {
            return;
        }
        for (ScanType type : ScanType.values()) {
            String name = type.getEngineName();
            if (force || !name.equals(bqcScanService.getScanType())) {
                bqcScanService.regScanEngine(name, producer.makeScanResultCallback(type));
            }
        }
    }

    public void setScanType(ScanType type, BQCCameraParam.MaEngineType engineType) {
        if (bqcScanService != null && type != null) {
            bqcScanService.setScanType(type.getEngineName(), engineType);
        }
    }

    public void enableScan() {
        if (bqcScanService != null) {
            bqcScanService.setScanEnable(true);
        }
    }

    public void disableScan() {
        if (bqcScanService != null) {
            bqcScanService.setScanEnable(false);
        }
    }

    public void shootSound() {
        try {
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
            }
            toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
        } catch (RuntimeException e) {
            toneGenerator = null;
        }
    }

    /** Stops scanning until the next enableScan. */
    public void reset() {
        disableScan();
    }

    public void destroy() {
        disableScan();
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
        bqcScanService = null;
    }
}
